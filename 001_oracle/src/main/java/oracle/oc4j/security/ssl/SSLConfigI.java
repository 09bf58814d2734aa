package oracle.oc4j.security.ssl;

import java.io.IOException;

import oracle.oc4j.security.SecurityContextI;

/**
 * Adds a backlog value and a copy operation that may take another security context, which may be
 * null.
 */
public interface SSLConfigI extends SSLConfigValues
{
  /**
   * @return the backlog
   */
  Integer getBacklog();
  /**
   * Return a copy of this object.
   * @param ctx another security context optional. Could be null.
   * @throws IOException
   */
  SSLConfigI clone(SecurityContextI ctx) throws IOException;

}
