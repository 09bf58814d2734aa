package oracle.oc4j.security.idm;

/**
 * Interface for a System User Identity implementation class descendant.
 */
public interface SystemUserIdentity
extends UserIdentity {

  /**
   * Gets the password associated with this system user identity.
   *
   * @return the password for this system user identity
   *
   * @see #setPassword(char[])
   */
  char[] getPassword ();
  
  /**
   * Sets the password associated with this system user identity.
   *
   * @param pwd the password for the system user identity
   *
   * @see #getPassword()
   */
  public void setPassword (char[] pwd);

}
