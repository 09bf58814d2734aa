/*
 * Supplies fallback system identities and default user names for stores that have none of their
 * own. The admin and system identities are built lazily and cached in static fields that are
 * assigned under s_lock. Each is built by creating an in-memory system user and setting its
 * password from the system credential accessor. init clears both caches, so the next call to each
 * getter builds a new identity with the current credentials. isDefaultPassword checks a password
 * against a fixed set of values.
 */
package oracle.oc4j.security.idm;

import java.util.HashSet;

import oracle.oc4j.security.CredentialAccessorI;

public final class SystemUserIdentityDefaults {
  public static final String ADMIN_USERNAME_DEFAULT = "oc4jadmin";

  public static final String SYSTEM_USERNAME_DEFAULT = "systemuser";

  // special case for JTA user.
  public static final String JTA_USERNAME_DEFAULT = "systemuser";

  // special case for JMX user.
  public static final String JMX_USERNAME_DEFAULT = "systemuser";

  // special case for ANONYMOUS user.
  public static final String ANONYMOUS_USERNAME_DEFAULT = "anonymous";

  
  private static final HashSet<String>  PASSWORD_DEFAULTS = new HashSet<String>();
  static {
    PASSWORD_DEFAULTS.add (null);
    PASSWORD_DEFAULTS.add ("");
    PASSWORD_DEFAULTS.add ("welcome");
    PASSWORD_DEFAULTS.add ("welcome1");
    PASSWORD_DEFAULTS.add ("defaultJtaPassword");
    PASSWORD_DEFAULTS.add ("defaultsystemuserPassword");
  }

  public static boolean isDefaultPassword (char[] pwd) {
    // A null array looks up the null element in the set, so a missing password counts as a
    // default.
    return PASSWORD_DEFAULTS.contains (null == pwd ? null : new String (pwd));
  }

  private static final Object s_lock = new Object();
  private static SystemUserIdentity s_admin;
  private static SystemUserIdentity s_system;

  public static SystemUserIdentity getAdminIdentity () {
    if (null == s_admin) {
      synchronized (s_lock) {
        s_admin = createSystemIdentity (ADMIN_USERNAME_DEFAULT);
      }
    }
    return s_admin;
  }
  
  public static SystemUserIdentity getSystemIdentity () {
    if (null == s_system) {
      synchronized (s_lock) {
        s_system = createSystemIdentity (SYSTEM_USERNAME_DEFAULT);
      }
    }
    return s_system;
  }
  
  public static SystemUserIdentity getAnonymousIdentity () {
    return null;
  }

  static void init (CredentialAccessorI sysCa) {
    synchronized (s_lock) {
      s_admin = null;
      s_system = null;
    }
  }

  /**
   * The DN is also the key passed to the credential accessor, and the credential it returns
   * becomes the password.
   */
  private static SystemUserIdentity createSystemIdentity (String dn) {
    SimpleSystemUserIdentityImpl sysUserId = new SimpleSystemUserIdentityImpl (dn);
    sysUserId.setPassword (IdmHelper.getSysCredentialAccessor ().getCredential (dn));
    return sysUserId;
  }
}
