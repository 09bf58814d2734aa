/*
 * Adapts a UserManager to the identity store interfaces. Users and groups read from the manager
 * are wrapped in UserManIdentity, SystemUserManIdentity or GroupManIdentity. These wrappers pass
 * names, passwords, groups and permission checks through to the wrapped objects. Writes go the
 * other way: add copies an in-memory identity into new manager records, then reads the stored
 * entry back to return a wrapper. Admin and system identities fall back to
 * SystemUserIdentityDefaults when the manager has no such user.
 */
package oracle.oc4j.security.idm;

import com.dorbevel.security.AuthenticationResult;
import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;

import java.security.Permission;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * internal opaque implementation class of the IdentityStore interface for the
 * OC4J+ UserManager adaptor.
 */
public class UserManagerAdaptorIdentityStoreImpl
extends     IdentityStoreImpl {

  private final UserManager _umgr;

  /* package */ UserManagerAdaptorIdentityStoreImpl (UserManager umgr) {
    _umgr = umgr;
  }

  /**
   * Each create helper turns a null lookup result into null, so the getters return null for
   * unknown names instead of failing.
   */
  protected UserIdentity createIdentity (User user) {
    return (null == user) ? null : new UserManIdentity (user);
  }
  protected SystemUserIdentity createSystemIdentity (User user) {
    return (null == user) ? null : new SystemUserManIdentity (user);
  }
  protected Identity createIdentity (Group group) {
    return (null == group) ? null : new GroupManIdentity (group);
  }

  public IdentityStoreReader<GroupIdentity> getGroupReader () {
    return new GroupReader (this, _umgr);
  }

  public IdentityStoreWriter<GroupIdentity> getGroupWriter () {
    return new GroupWriter (this, _umgr);
  }

  /**
   * Counts users only; groups are not included.
   */
  public Integer size () {
    return (_umgr.getUserCount ());
  }

  public SystemUserIdentity getAdminIdentity () {
    User user = _umgr.getAdminUser ();
    return (null == user) ?
        SystemUserIdentityDefaults.getAdminIdentity () :
        createSystemIdentity (user);
  }

  public SystemUserIdentity getSystemIdentity () {
    User user = _umgr.getSystemUser ();
    return (null == user) ?
        SystemUserIdentityDefaults.getSystemIdentity () :
        createSystemIdentity (user);
  }

  /**
   * Returns null when the manager has no anonymous user, because the default anonymous identity is
   * null.
   */
  public SystemUserIdentity getAnonymousIdentity () {
    User user = _umgr.getAnonymousUser ();
    return (null == user) ?
        SystemUserIdentityDefaults.getAnonymousIdentity () :
        createSystemIdentity (user);
  }

  public Object internal_physicalStore () {
    return _umgr;
  }
  public Object internal_lock () {
    return _umgr;
  }

  public boolean internal_containsUser (IdentityKey key) {
    return (null != _umgr.getUser (key.getDN ()));
  }
  public boolean internal_containsGroup (IdentityKey key) {
    return (null != _umgr.getGroup (key.getDN ()));
  }

  /**
   * Accepts this store's own wrappers and in-memory SimpleUserIdentityImpl instances, and returns
   * false for any other implementation.
   */
  public boolean internal_isValidType (UserIdentity id) {
    return (id instanceof UserManIdentity || id instanceof SimpleUserIdentityImpl);
  }
  public boolean internal_isValidType (GroupIdentity id) {
    return (id instanceof GroupManIdentity || id instanceof SimpleGroupIdentityImpl);
  }

  public UserIdentity getIdentity (String dn) {
    return createIdentity (_umgr.getUser (dn));
  }

  public UserIdentity getIdentity (IdentityKey key) {
    return (null == key) ? null : getIdentity (key.getDN ());
  }

  public UserIdentity add (final UserIdentity id)
      throws  IdmException {
    checkIdentity (id);
    // Only in-memory identities are written. For any other UserIdentity the write is skipped, and
    // the method returns whatever the manager already holds under that name, or null.
    if (id instanceof SimpleUserIdentityImpl) {
      try {
        User user = _umgr.createUser (
                id.getKey ().getDN (),
                toString (((SimpleUserIdentityImpl) id).getPassword ()));
        // The CN is stored as the user's description, which is where UserManIdentity.getCN reads
        // it back from.
        user.setDescription (id.getKey ().getCN ());
        for (Iterator it = id.getGroups ().iterator (); it.hasNext ();) {
          Identity group = (GroupIdentity) it.next ();
          // A group missing from the manager is created under its DN so the membership can be
          // recorded; a group that already exists is reused.
          Group umGroup = _umgr.getGroup (group.getKey ().getDN ());
          if (null == umGroup)
            umGroup = _umgr.createGroup (group.getKey ().getDN ());
          user.addToGroup (umGroup);
        }
      } catch (Exception exc) {
        throw new IdmException (exc.getMessage (), exc);
      }
    }
    // Reading back by name returns a UserManIdentity around the stored user, not the object that
    // was passed in.
    return getIdentity (id.getName ());
  }

  public void remove (String dn)
      throws  IdmException {
    User user = _umgr.getUser (dn);
    // Removing an unknown DN does nothing.
    if (null != user) {
      try {
        _umgr.remove (user);
      } catch (Exception e) {
        throw new IdmException ("unable to remove user", e);
      }
    }
  }

  public void remove (IdentityKey key)
      throws  IdmException {
    if (null != key) {
      remove (key.getDN ());
    }
  }

  public UserManIdentity authenticate (UserIdentity id, char[] pwd)
      throws  IdmException {
    checkIdentity (id);
    // The cast means only UserManIdentity instances can be authenticated here; any other type
    // throws ClassCastException.
    AuthenticationResult ares = ((UserManIdentity) id).user.authenticate2 (pwd);
    if (!ares.isSuccessfulLogin ())
      throw new IdmException (new AuthenticatorResultImpl (false));
    // Returns a new wrapper flagged as authenticated around the same User, and leaves the passed
    // identity unchanged.
    return new UserManIdentity ((UserManIdentity) id, true);
  }

  public UserIdentity createIdentity (IdentityAttributeBuilder attrs)
      throws  IdmException {
    IdmHelper.checkIdentity (attrs);
    return new SimpleUserIdentityImpl (attrs);
  }

  public GroupIdentity createGroupIdentity (IdentityAttributeBuilder attrs)
      throws  IdmException {
    IdmHelper.checkIdentity (attrs);
    return new SimpleGroupIdentityImpl (attrs);
  }

  static class GroupReader
  implements IdentityStoreReader<GroupIdentity> {

    protected final IdentityStoreInternal store;
    protected final UserManager           userManager;

    GroupReader (IdentityStoreInternal store, UserManager userManager) {
      this.store = store;
      this.userManager = userManager;
    }

    public GroupIdentity getIdentity (String uid) {
      Group group = userManager.getGroup (uid);
      return (null == group) ? null : new GroupManIdentity (group);
    }
    public GroupIdentity getIdentity (IdentityKey key) {
      return (null == key) ? null : getIdentity (key.getDN ());
    }
  }


  static class GroupWriter
  extends GroupReader
  implements IdentityStoreWriter<GroupIdentity> {
    GroupWriter (IdentityStoreInternal store, UserManager userManager) {
      super (store, userManager);
    }

    public GroupIdentity add (GroupIdentity gId) 
        throws IdmException {
      IdentityStoreImpl.checkIdentity (store, gId, true);
      // A group whose name already exists is refused before anything is created.
      if (null != userManager.getGroup (gId.getName ()))
        throw new IdmException ("identity already exists");
      // Other group types pass the checks but nothing is created for them, so the read-back at the
      // end returns null.
      if (gId instanceof SimpleGroupIdentityImpl) {
        try {
          Group group = userManager.createGroup (gId.getName ());
          java.util.Enumeration<java.security.Permission> perms =
            ((SimpleGroupIdentityImpl) gId).getPermissions ().elements ();
            while (perms.hasMoreElements ())
              group.addPermission (perms.nextElement ());
        } catch (java.lang.InstantiationException e) {
          throw new IdmException ("unable to create group", e);
        }
      }
      return getIdentity (gId.getName ());
    }

    public void remove (String name)
        throws IdmException {
      Group group = userManager.getGroup (name);
      if (null != group)
        userManager.remove (group);
    }

    public void remove (IdentityKey key)
        throws IdmException {
      remove (null == key ? null : key.getDN ());
    }
  }

  static class UserManIdentity
  extends     SimpleIdentityKeyImpl
  implements  UserIdentity, Authorizer {

    private final User      user;
    private final boolean   authenticated;

    public UserManIdentity (User user) {
      this (user, false);
    }

    /* package */ UserManIdentity (User user, boolean authed) {
      // The User's name becomes the DN and its description the CN; getCN turns a failed
      // description lookup into a null CN.
      super (user.getName (), getCN (user));
      this.user = user;
      authenticated = authed;
    }

    public UserManIdentity (UserManIdentity other) {
      this (other, other.authenticated);
    }

    /* package */ UserManIdentity (UserManIdentity other, boolean auth) {
      super (other);
      this.user = other.user;
      authenticated = auth;
    }

    /**
     * Catches any exception from getDescription, so a wrapper can still be built when the
     * description cannot be read.
     */
    public static String getCN (User user) {
      try {
        return user.getDescription ();
      } catch (Exception e) {
        return null;
      }
    }

    /**
     * Password reads and writes go straight to the wrapped User, converting between char arrays
     * and strings on each call.
     */
    public char[] getPassword () {
      return IdentityStoreImpl.toCharArray (user.getPassword ());
    }

    public void setPassword (char[] pwd) {
      user.setPassword (null == pwd ? null : new String (pwd));
    }

    public String getName () {
      return getKey ().getDN ();
    }

    public IdentityKey getKey () {
      return this;
    }

    public Collection<GroupIdentity> getGroups () {
      // Builds a new collection of new group wrappers on every call and skips null entries, so
      // changes to the returned collection do not affect the user's memberships.
      Collection<GroupIdentity> c = new ArrayList<GroupIdentity> ();
      if (null != user.getGroups ()) {
        for (Group group : user.getGroups ()) {
          if (null != group) {
            c.add (new GroupManIdentity (group));
          }
        }
      }
      return c;
    }

    public Principal getIdPrincipal () {
      return user;
    }

    public boolean isAuthenticated () {
      return authenticated;
    }

    public Subject getSubject () {
      return user.getSubject ();
    }

    public Authorizer getAuthorizer () {
      return this;
    }

    public boolean implies (Permission perm) {
      return user.hasPermission (perm);
    }

  }

  static class SystemUserManIdentity
  extends     UserManIdentity
  implements  SystemUserIdentity {

    public SystemUserManIdentity (User user) {
      // A system wrapper is always marked as authenticated.
      super (user, true);
    }

  }

  static class GroupManIdentity
  extends     SimpleIdentityKeyImpl
  implements  GroupIdentity, Authorizer {
    private final Group group;

    public GroupManIdentity (Group group) {
      super (group.getName (), group.getDescription ());
      this.group = group;
    }

    public String getName () {
      return getKey ().getDN ();
    }

    public IdentityKey getKey () {
      return this;
    }

    /**
     * Returns null rather than an empty collection, so callers that iterate a group's groups must
     * check for null first.
     */
    public Collection<GroupIdentity> getGroups () {
      // not applicable (!)
      return null;
    }

    public Authorizer getAuthorizer () {
      return this;
    }

    public Principal getIdPrincipal () {
      return group;
    }

    public boolean implies (Permission perm) {
      return group.hasPermission (perm);
    }
  }

}
