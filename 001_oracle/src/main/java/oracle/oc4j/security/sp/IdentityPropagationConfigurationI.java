package oracle.oc4j.security.sp;

/**
 * This interface provide configuration of identity impersonation or propagation.
 */
public interface IdentityPropagationConfigurationI extends SubjectPropagationConfigurationI
{
  /**Operation name*/
  public static final String OPERATION_IDENTITY_PROPAGATION = "subject.propagation";

  /** Returns <code>true</code> if identity propagation is enabled. */
  boolean isIdentityPropagationEnabled();
}
