package oracle.oc4j.security.idm;

import java.security.Permission;

/**
 * Decides whether an identity holds a permission.
 */
public interface Authorizer {
  boolean implies (Permission perm);
}
