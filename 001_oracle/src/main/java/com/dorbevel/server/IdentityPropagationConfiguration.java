/*
 * Offers one shared identity propagation configuration whose setting follows subject propagation,
 * which is read again from the security properties on each call.
 */
package com.dorbevel.server;

import oracle.oc4j.security.sp.IdentityPropagationConfigurationI;

/**
 * The global identity propagation configuration: identities propagate when subjects do.
 */
public class IdentityPropagationConfiguration
  extends SubjectPropagationConfiguration
  implements IdentityPropagationConfigurationI
{
  /**
   * Created when the class loads; getConfiguration always returns this same instance.
   */
  private static final IdentityPropagationConfiguration s_configuration = new IdentityPropagationConfiguration();

  public static IdentityPropagationConfigurationI getConfiguration()
  {
    return s_configuration;
  }

  public boolean isIdentityPropagationEnabled()
  {
    return isSubjectPropagationEnabled();
  }
}
