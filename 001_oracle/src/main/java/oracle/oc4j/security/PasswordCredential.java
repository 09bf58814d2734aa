package oracle.oc4j.security;

/**
 * A user name and password that a component holds for its connections.
 */
public interface PasswordCredential
{
}
