package oracle.oc4j.security;

/**
 * The security services as the container's own code reaches them through
 * <code>SecurityServices.getSPI()</code>.
 */
public interface SecurityServicesInternalI
  extends SecurityServicesI
{
}
