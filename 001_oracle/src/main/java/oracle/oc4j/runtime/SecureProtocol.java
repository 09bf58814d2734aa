package oracle.oc4j.runtime;

/**
 * The secure protocols that have an SSL configuration of their own.
 */
public enum SecureProtocol
{
  ORMIS, IIOPS
}
