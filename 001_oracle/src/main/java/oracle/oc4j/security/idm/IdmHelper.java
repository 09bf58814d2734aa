package oracle.oc4j.security.idm;

import com.dorbevel.security.UserManager;

import java.security.Permission;
import java.security.Permissions;
import java.util.Enumeration;

import oracle.oc4j.security.CredentialAccessorI;

/**
 * Helpers of the identity stores, and the principal factory and system credential accessor that
 * the security services install (through a subclass) when they initialize.
 */
public class IdmHelper {
  /**
   * Used while no accessor is installed (client mode): no system credential is known.
   */
  private static final CredentialAccessorI NO_CREDENTIALS = new CredentialAccessorI () {
    public char[] getCredential (String name) {
      return null;
    }
  };

  private static volatile PrincipalFactory s_principalFactory;
  private static volatile CredentialAccessorI s_sysCa = NO_CREDENTIALS;

  protected static void init (PrincipalFactory pFactory, CredentialAccessorI sysCa) {
    s_principalFactory = pFactory;
    s_sysCa = null == sysCa ? NO_CREDENTIALS : sysCa;
    SystemUserIdentityDefaults.init (sysCa);
  }

  public static PrincipalFactory getPrincipalFactory () {
    return s_principalFactory;
  }

  public static CredentialAccessorI getSysCredentialAccessor () {
    return s_sysCa;
  }

  /**
   * Returns the identity store view of the user manager; null for null.
   */
  public static IdentityStore toIdentityStore (UserManager um) {
    return null == um ? null : new UserManagerAdaptorIdentityStoreImpl (um);
  }

  /**
   * Refuses attributes without a distinguished name.
   */
  public static void checkIdentity (IdentityAttributeBuilder attrs)
      throws IdmException {
    if (null == attrs || null == attrs.getDN () || 0 == attrs.getDN ().length ())
      throw new IdmException ("identity without a name");
  }

  /**
   * Returns a copy of the permissions (none for null), read-only if asked.
   */
  public static Permissions clone (Permissions perms, boolean readOnly) {
    Permissions copy = new Permissions ();
    if (null != perms) {
      for (Enumeration<Permission> e = perms.elements (); e.hasMoreElements ();)
        copy.add (e.nextElement ());
    }
    if (readOnly)
      copy.setReadOnly ();
    return copy;
  }
}
