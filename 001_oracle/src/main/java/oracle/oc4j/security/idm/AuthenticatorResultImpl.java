/*
 * Passes only the credential check flag to the base result class and adds the identity store
 * result type.
 */
package oracle.oc4j.security.idm;

import com.dorbevel.security.BasicAuthenticationResult;

public class AuthenticatorResultImpl
extends     BasicAuthenticationResult
implements  AuthenticatorResult {
  public AuthenticatorResultImpl (boolean validCredentialCheck) {
    super (validCredentialCheck);
  }
}
