package oracle.oc4j.configuration;

/**
 * Defines interface to create service address instances
 */
public interface ServiceAddressQueryFactory
{
  /**
   * May return null. The shown implementation treats a null connectionUri as unset.
   */
  ServiceAddressQuery create(String serviceName, String connectionUri);  
}
