/*
 * Keeps a user identity in memory, with a password that can be changed and an authenticated flag
 * that is fixed at construction. authenticate compares the stored password with the given one. On
 * a match it returns a new copy flagged as authenticated and leaves this object unchanged.
 * getSubject builds a read-only Subject from the user's principal followed by each group's
 * principal.
 */
package oracle.oc4j.security.idm;

import java.security.Principal;
import java.util.Iterator;

/**
 * Simple implementation class for UserIdentity interface based on SimpleIdentityImpl base
 * class.
 */
public class SimpleUserIdentityImpl
extends     SimpleIdentityImpl
implements  UserIdentity {

  private char[]  _pwd;
  private final boolean _authenticated;

  public SimpleUserIdentityImpl (String uniqueName) {
    this (uniqueName, false);
  }

  /**
   * Protected, so only subclasses and same-package code can set the flag directly; the public
   * String constructor always starts unauthenticated.
   */
  protected SimpleUserIdentityImpl (String uniqueName, boolean authenticated) {
    super (uniqueName);
    _authenticated = authenticated;
  }

  /**
   * The array reference is stored as given, so later changes the caller makes to that array also
   * change the stored password.
   */
  public SimpleUserIdentityImpl (String uniqueName, char[] pwd) {
    this (uniqueName);
    _pwd = pwd;
  }

  public SimpleUserIdentityImpl (SimpleUserIdentityImpl another) {
    this (another, another._authenticated);
  }

  protected SimpleUserIdentityImpl (SimpleUserIdentityImpl another, boolean authenticated) {
    super (another);
    _pwd = another.getPassword ();
    _authenticated = authenticated;
  }

  public SimpleUserIdentityImpl (IdentityAttributeBuilder attrs) {
    super (attrs);
    _pwd = attrs.getPassword ();
    _authenticated = false;
  }

  protected UserIdentity authenticate (char[] pwd)
      throws IdmException {
    // Fails when no password is stored, even if the given one is also null, because equals on its
    // own treats two nulls as a match.
    AuthenticatorResult ares = new AuthenticatorResultImpl (_pwd != null && equals (_pwd, pwd));
    if (!ares.isSuccessfulLogin ())
      throw new IdmException (ares);
    return new SimpleUserIdentityImpl (this, true);
  }

  public char[] getPassword () {
    return _pwd;
  }

  public void setPassword (char[] pwd) {
    _pwd = pwd;
  }

  public void setPassword (String pwd) {
    _pwd = (null == pwd) ? null : pwd.toCharArray ();
  }

  protected Principal createUserPrincipal (String name) {
    return IdmHelper.getPrincipalFactory ().createUserIdentityPrincipal (name);
  }

  @Override
  public Principal getIdPrincipal () {
    return createUserPrincipal (getDN ());
  }

  public boolean isAuthenticated () {
    return _authenticated;
  }

  public javax.security.auth.Subject getSubject () {
    // create Subject from Identity
    java.util.LinkedHashSet elements = new java.util.LinkedHashSet ();
    // The LinkedHashSet keeps the user principal first and drops group principals that are equal
    // to one already added.
    elements.add (getIdPrincipal ());
    for (Iterator it = getGroups ().iterator (); it.hasNext ();) {
      GroupIdentity gid = (GroupIdentity) it.next ();
      elements.add (gid.getIdPrincipal ());
    }
    // The first argument makes the Subject read-only, so its principal and credential sets cannot
    // be changed afterwards.
    javax.security.auth.Subject subject = new javax.security.auth.Subject (
            true,
            elements,
            java.util.Collections.EMPTY_SET,        // Immutable emptySet
            java.util.Collections.EMPTY_SET);       // Immutable emptySet
    return subject;
  }

}
