package oracle.oc4j.configuration;

import java.net.URI;

/**
 * The shown implementation returns null when it has neither a fixed URI nor a current endpoint.
 */
public interface ServiceAddress
{  
  /**
   * Returns a physical address that can be used to contact a
   * Service that implements a service corresponding to the service address
   * on which this <code>ServiceAddress</code> is based.
   * @return A physical address that maps to the service corresponding to the
   * service address on which this instance is based.
   */
  URI getPhysicalAddress();  
}
