package oracle.oc4j.security;

import java.io.IOException;

/**
 * A key exchange or cipher operation failed.
 */
public class CryptoException extends IOException
{
  public CryptoException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
