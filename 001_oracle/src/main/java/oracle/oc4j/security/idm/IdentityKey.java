package oracle.oc4j.security.idm;

/**
 * Key of an identity: its distinguished (unique) name and its common name.
 */
public interface IdentityKey {
  String getDN ();

  String getCN ();
}
