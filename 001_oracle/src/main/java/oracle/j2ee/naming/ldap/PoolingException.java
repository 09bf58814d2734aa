/*
 * Wraps a pooling failure as a NamingException, recording the cause.
 */
package oracle.j2ee.naming.ldap;

import javax.naming.NamingException;

public class PoolingException extends NamingException
{
  public PoolingException(Throwable cause)
  { 
    initCause(cause); 
  }
}
