package oracle.oc4j.security.idm;

import com.dorbevel.security.BasicAuthenticationResult;

/**
 * Base class of identity stores, with the checks their operations share.
 */
public abstract class IdentityStoreImpl
implements  IdentityStore, IdentityStoreInternal {
  /**
   * Refuses a null identity, one without a name, and one of a type the store cannot take.
   */
  public static void checkIdentity (IdentityStoreInternal store, Identity id, boolean isGroup)
      throws IdmException {
    if (null == id || null == id.getName ())
      throw new IdmException ("identity without a name");
    if (isGroup ? !store.internal_isValidType ((GroupIdentity) id)
                : !store.internal_isValidType ((UserIdentity) id))
      throw new IdmException ("identity of an invalid type: " + id.getClass ().getName ());
  }

  protected void checkIdentity (UserIdentity id)
      throws IdmException {
    checkIdentity (this, id, false);
  }

  public static char[] toCharArray (String val) {
    return BasicAuthenticationResult.toCharArray (val);
  }

  public static String toString (char[] arr) {
    return BasicAuthenticationResult.toString (arr);
  }
}
