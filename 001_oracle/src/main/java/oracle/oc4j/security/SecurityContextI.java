package oracle.oc4j.security;

import java.util.Hashtable;

import oracle.oc4j.runtime.SecureProtocol;

/**
 * What a security service call is made for: an application or a secure protocol, with the
 * caller's environment and class loader.
 */
public interface SecurityContextI
{
  String getApplicationName();

  SecureProtocol getSecureProtocol();

  Hashtable getEnvironment();

  ClassLoader getClassLoader();
}
