/*
 * Holds a DN and an optional CN as an identity key. Equality and hash code depend only on the DN,
 * so keys that differ only in CN are equal, and so is any IdentityKey with the same DN.
 */
package oracle.oc4j.security.idm;

/**
 * Simple IdentityKey implementation class.
 */
public class SimpleIdentityKeyImpl
implements IdentityKey {

  private final String _dn;
  private final String _cn;

  public SimpleIdentityKeyImpl (String dn, String cn) {
    _dn = dn;
    _cn = cn;
  }

  public SimpleIdentityKeyImpl (IdentityKey key) {
    this (key.getDN (), key.getCN ());
  }

  public boolean equals (Object another) {
    return another instanceof IdentityKey
        && IdentityAttributeBuilder.equals (_dn, ((IdentityKey) another).getDN ());
  }

  public int hashCode () {
    return (null == getDN ()) ? 0 : getDN ().hashCode ();
  }

  /**
   * Renders as "dn, cn", or as just the DN when the CN is null; a null DN is appended as the text
   * null.
   */
  public String toString () {
    StringBuilder buf = new StringBuilder ();
    buf.append (getDN ());
    if (null != getCN ())
      buf.append (", ").append (getCN ());
    return buf.toString ();
  }

  public String getDN () {
    return _dn;
  }

  public String getCN () {
    return _cn;
  }

}
