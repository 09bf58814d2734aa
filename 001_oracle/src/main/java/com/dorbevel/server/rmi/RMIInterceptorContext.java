/*
 * Supplies the trusted-sender check that applies to a given JNDI name.
 */
package com.dorbevel.server.rmi;

import oracle.oc4j.security.TrustedSenderCheckI;

public interface RMIInterceptorContext {
  
  public TrustedSenderCheckI getTrustedSenderCheck(String jndiName);
  
}
