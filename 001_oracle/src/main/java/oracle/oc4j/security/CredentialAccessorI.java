package oracle.oc4j.security;

/**
 * Gives the stored credential (password) of a named user.
 */
public interface CredentialAccessorI
{
  /** Returns the credential, or null if none is known. */
  char[] getCredential(String name);
}
