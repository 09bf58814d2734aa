package oracle.oc4j.security.idm;

import java.security.Principal;

/**
 * Makes the principals that stand for user and group identities.
 */
public interface PrincipalFactory {
  Principal createUserIdentityPrincipal (String name);

  Principal createGroupIdentityPrincipal (String name);
}
