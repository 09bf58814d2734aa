package oracle.oc4j.security.idm;

/**
 * An identity store operation failed.
 */
public class IdmException extends Exception {
  public IdmException (String message) {
    super (message);
  }

  public IdmException (String message, Throwable cause) {
    super (message, cause);
  }

  /**
   * A failed authentication, with its result.
   */
  public IdmException (AuthenticatorResult result) {
    super ("authentication failed: " + result.getResult ());
  }
}
