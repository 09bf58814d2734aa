package oracle.oc4j.rmi;

import java.io.IOException;

/**
 * The server dropped the state of this client (a failover or restart): the connection has to be
 * made again.
 */
public class RmiServerResetException extends IOException
{
  public RmiServerResetException(String message)
  {
    super(message);
  }
}
