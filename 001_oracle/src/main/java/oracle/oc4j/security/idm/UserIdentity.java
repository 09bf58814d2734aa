package oracle.oc4j.security.idm;

import javax.security.auth.Subject;

/**
 * Interface for an User Identity implementation class descendant.
 */
public interface UserIdentity
extends Identity {

  /**
   * Returns a flag indicating whether or not this is an authenticated user identity.
   *
   * @return <code>true</code> if this user identity is authenticated
   */
  public boolean isAuthenticated ();

  /**
   * Returns a subject for this user identity.
   *
   * @return a subject instance for this user identity
   */
  public Subject getSubject ();

}
