package oracle.oc4j.security.idm;

/**
 * Interface for a Group Identity implementation class descendant.
 */
public interface GroupIdentity
extends Identity {
}
