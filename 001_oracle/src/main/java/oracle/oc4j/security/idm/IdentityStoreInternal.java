package oracle.oc4j.security.idm;

/**
 * What the store's helpers need to know of the store.
 */
public interface IdentityStoreInternal {
  /** True if the identity is of a type this store can take. */
  boolean internal_isValidType (UserIdentity id);

  boolean internal_isValidType (GroupIdentity id);
}
