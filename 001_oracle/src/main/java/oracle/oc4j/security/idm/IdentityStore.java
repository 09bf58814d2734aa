package oracle.oc4j.security.idm;

/**
 * A store of user identities, with a reader and a writer for its groups.
 */
public interface IdentityStore
extends IdentityStoreWriter<UserIdentity> {
  IdentityStoreReader<GroupIdentity> getGroupReader ();

  IdentityStoreWriter<GroupIdentity> getGroupWriter ();

  /** The number of users. */
  Integer size ();

  SystemUserIdentity getAdminIdentity ();

  SystemUserIdentity getSystemIdentity ();

  SystemUserIdentity getAnonymousIdentity ();

  /**
   * Returns an authenticated copy of the identity, or throws if the password is wrong.
   */
  UserIdentity authenticate (UserIdentity id, char[] pwd) throws IdmException;

  /** Creates a user identity that is not stored until added. */
  UserIdentity createIdentity (IdentityAttributeBuilder attrs) throws IdmException;

  /** Creates a group identity that is not stored until added to the group writer. */
  GroupIdentity createGroupIdentity (IdentityAttributeBuilder attrs) throws IdmException;
}
