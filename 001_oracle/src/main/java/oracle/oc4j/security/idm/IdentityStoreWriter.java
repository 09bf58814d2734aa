package oracle.oc4j.security.idm;

/**
 * Adds and removes identities of one kind.
 */
public interface IdentityStoreWriter<T extends Identity>
extends IdentityStoreReader<T> {
  /**
   * Stores the identity and returns it as stored.
   */
  T add (T id) throws IdmException;

  void remove (String dn) throws IdmException;

  void remove (IdentityKey key) throws IdmException;
}
