package oracle.oc4j.security.sp;

import oracle.oc4j.security.AccessRegionSetI;

/**
 * This interface provide configuration of subject impersonation or propagation.
 */
public interface SubjectPropagationConfigurationI
{
  /**Operation name*/
  public static final String OPERATION_SUBJECT_PROPAGATION = "subject.propagation";

  /** Returns <code>true</code> if subject propagation is enabled. */
  boolean isSubjectPropagationEnabled();

  /** Returns <code>true</code> if user based check is enabled. */
  boolean isUserBasedChecksEnabled();
  
  /**
   * Returns the access region set configured for subject propagation.
   */
  AccessRegionSetI getSubjectPropagationAccessRegionSet();
}
