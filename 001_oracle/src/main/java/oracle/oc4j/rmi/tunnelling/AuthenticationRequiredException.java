package oracle.oc4j.rmi.tunnelling;

import java.io.IOException;

/**
 * The HTTP server answered with an authentication challenge; the message is the value of its
 * WWW-Authenticate header.
 */
public class AuthenticationRequiredException extends IOException
{
  public AuthenticationRequiredException(String challenge)
  {
    super(challenge);
  }
}
