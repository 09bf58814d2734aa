/*
 * Fluent builder that gathers the attributes of an identity before a store creates it. The setters
 * and adders return the builder itself so calls can chain. Because it implements IdentityKey, it
 * can be passed wherever a key is expected.
 */
package oracle.oc4j.security.idm;

import java.security.Permission;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Collects the attributes of an identity to create: its names, password, groups and permissions.
 */
public class IdentityAttributeBuilder
implements IdentityKey {
  /**
   * The DN is fixed at construction; the common name and password stay null until set.
   */
  private final String _dn;
  private String _cn;
  private char[] _pwd;
  private final Collection<GroupIdentity> _groups = new ArrayList<GroupIdentity> ();
  private final Permissions _perms = new Permissions ();

  public IdentityAttributeBuilder (String dn) {
    _dn = dn;
  }

  /**
   * Null-aware string equality: two nulls are equal.
   */
  public static boolean equals (String s1, String s2) {
    // For example, equals(null, null) is true and equals(null, "a") is false, with no
    // NullPointerException.
    return null == s1 ? null == s2 : s1.equals (s2);
  }

  public IdentityAttributeBuilder setCN (String cn) {
    _cn = cn;
    return this;
  }

  /**
   * The array is stored, not copied, so clearing it afterwards also clears what the builder holds.
   */
  public IdentityAttributeBuilder setPassword (char[] pwd) {
    _pwd = pwd;
    return this;
  }

  public IdentityAttributeBuilder addGroup (GroupIdentity group) {
    _groups.add (group);
    return this;
  }

  public IdentityAttributeBuilder addPermission (Permission perm) {
    _perms.add (perm);
    return this;
  }

  public String getDN () {
    return _dn;
  }

  public String getCN () {
    return _cn;
  }

  public char[] getPassword () {
    return _pwd;
  }

  /**
   * This getter and getPermissions return the builder's own collections, so a caller's changes go
   * into the builder.
   */
  public Collection<GroupIdentity> getGroups () {
    return _groups;
  }

  public Permissions getPermissions () {
    return _perms;
  }
}
