package oracle.oc4j.security.idm;

import com.dorbevel.security.AuthenticationResult;

/**
 * Outcome of an identity store authentication.
 */
public interface AuthenticatorResult
extends AuthenticationResult {
}
