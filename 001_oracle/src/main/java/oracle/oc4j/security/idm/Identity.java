package oracle.oc4j.security.idm;

import java.security.Principal;
import java.util.Collection;

/**
 * An identity of an identity store: a user or a group.
 */
public interface Identity {
  String getName ();

  IdentityKey getKey ();

  /**
   * The groups the identity belongs to; may be null where groups do not apply.
   */
  Collection<GroupIdentity> getGroups ();

  Authorizer getAuthorizer ();

  Principal getIdPrincipal ();
}
