package oracle.oc4j.security.idm;

import java.security.Permission;
import java.security.Principal;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Simple base Identity Interface implementation class.
 */
public abstract class SimpleIdentityImpl
extends     SimpleIdentityKeyImpl
implements  Identity, Authorizer {

  /**
   * Starts empty so that when a template has no groups, getGroups and implies can still iterate it
   * without a null check.
   */
  private List<GroupIdentity> _groups = new java.util.ArrayList<GroupIdentity> ();
  private final java.security.Permissions _perms;

  /**
   * Constructs a new <code>SimpleIdentityImpl</code> instance.
   *
   * @param uniqueName the uniqueName for this new identity
   */
  public SimpleIdentityImpl (String uniqueName) {
    // The unique name becomes the DN and the CN stays null, so toString prints only the name.
    super (uniqueName, null);
    _perms = new java.security.Permissions ();
  }

  /**
   * Constructs a new <code>SimpleIdentityImpl</code> instance using another instance as a template.
   *
   * @param another another instance of a <code>SimpleIdentityImpl</code>
   */
  public SimpleIdentityImpl (SimpleIdentityImpl another) {
    super (another);
    // getGroups may return null (group wrappers in the store adaptor do), so the copy is skipped
    // and the empty list is kept.
    if (null != another.getGroups ())
      _groups = new java.util.
          ArrayList<GroupIdentity> (another.getGroups ());
    _perms = IdmHelper.clone (another._perms, true);
  }

  /**
   * Constructs a new <code>SimpleIdentityImpl</code> instance using a <code>IdentityAttributeBuilder</code> instance
   * as a template.
   *
   * @param attrs an instance of a <code>IdentityAttributeBuilder</code>
   */
  public SimpleIdentityImpl (IdentityAttributeBuilder attrs) {
    super (attrs);
    if (null != attrs.getGroups ())
      _groups = new java.util.ArrayList<GroupIdentity> (attrs.getGroups ());
    _perms = IdmHelper.clone (attrs.getPermissions (), true);
  }

  /**
   * Null-aware, element-by-element comparison: two nulls are equal, exactly one null is not, and
   * the lengths must match.
   */
  public static boolean equals (char[] c1, char[] c2) {
    if ((null == c1) && (null == c2))
      return true;
    if ((null == c1) || (null == c2))
      return false;
    if (c1.length != c2.length)
      return false;
    for (int i = 0; i < c1.length; i++) {
      if (c1 [i] != c2 [i])
        return false;
    }
    return true;
  }

  public java.security.Permissions getPermissions () {
    return IdmHelper.clone (_perms, true);
  }

  public String getName () {
    return getKey ().getDN ();
  }

  public IdentityKey getKey () {
    return this;
  }

  /**
   * Read-only view, so groups cannot be added or removed through the returned collection.
   */
  public Collection<GroupIdentity> getGroups () {
    return Collections.unmodifiableCollection (_groups);
  }

  public abstract Principal getIdPrincipal ();

  public Authorizer getAuthorizer () {
    return this;
  }

  /**
   * A null permission is never implied. The identity's own permissions are checked first, then
   * each group's authorizer in list order. Groups with no authorizer are skipped.
   */
  public boolean implies (Permission perm) {
    if (null == perm)
      return false;
    if (_perms.implies (perm))
      return true;
    for (Iterator it = _groups.iterator (); it.hasNext ();) {
      Identity gId = (GroupIdentity) it.next ();
      Authorizer authorizer = gId.getAuthorizer ();
      if (null != authorizer && authorizer.implies (perm))
        return true;
    }
    return false;
  }

}
