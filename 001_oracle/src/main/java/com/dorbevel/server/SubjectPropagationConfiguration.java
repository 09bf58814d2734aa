package com.dorbevel.server;

import com.dorbevel.util.SecurityProperties;

import oracle.oc4j.security.AccessRegionSetI;
import oracle.oc4j.security.sp.SubjectPropagationConfigurationI;

/**
 * The global subject propagation configuration: propagation is enabled when the subject
 * propagation property (SecurityProperties.getSubjectPropagation()) is "true". No user based
 * checks and no access regions are configured.
 */
public class SubjectPropagationConfiguration
  implements SubjectPropagationConfigurationI
{
  private static final SubjectPropagationConfiguration s_configuration = new SubjectPropagationConfiguration();

  public static SubjectPropagationConfigurationI getConfiguration()
  {
    return s_configuration;
  }

  public boolean isSubjectPropagationEnabled()
  {
    return Boolean.parseBoolean(SecurityProperties.getSubjectPropagation());
  }

  public boolean isUserBasedChecksEnabled()
  {
    return false;
  }

  public AccessRegionSetI getSubjectPropagationAccessRegionSet()
  {
    return null;
  }
}
