package oracle.oc4j.security.idm;

/**
 * Finds identities of one kind by name or key; null when there is none.
 */
public interface IdentityStoreReader<T extends Identity> {
  T getIdentity (String dn);

  T getIdentity (IdentityKey key);
}
