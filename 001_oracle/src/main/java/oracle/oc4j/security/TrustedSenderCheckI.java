package oracle.oc4j.security;

/**
 * Decides whether the sender of a request may have an operation done for it.
 */
public interface TrustedSenderCheckI
{
  /** True if the sender is trusted for the operation. */
  boolean isTrustedSender(String operation);

  /** True if the sender is trusted for the operation on behalf of the named principal. */
  boolean isTrustedSender(String operation, String principalName);
}
