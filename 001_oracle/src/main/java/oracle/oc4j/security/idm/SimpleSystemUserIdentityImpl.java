package oracle.oc4j.security.idm;

/**
 * Implementation class for SystemUserIdentity interface based on SimpleIdentityImpl base
 * class.
 */
public class SimpleSystemUserIdentityImpl
extends     SimpleUserIdentityImpl
implements  SystemUserIdentity {

  /**
   * System identities are always marked authenticated, with no password check.
   */
  public SimpleSystemUserIdentityImpl (String uniqueName) {
    super (uniqueName, true);
  }

  /**
   * The copy is authenticated even when the source was not.
   */
  public SimpleSystemUserIdentityImpl (SimpleSystemUserIdentityImpl another) {
    super (another, true);
  }

}
