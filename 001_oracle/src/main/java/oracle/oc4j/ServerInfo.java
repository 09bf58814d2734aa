package oracle.oc4j;

/**
 * This class represents the current Oracle Containers for J2EE
 * server type static information.
 */

public class ServerInfo 
{
    public enum ExecutionEnvironment
    {
      CLIENT,                /* Client (such as OJC) running in non-PCS env. */
      STANDALONE_SERVER,     /* Server running in non-PCS env. */
      MAS_MANAGED_SERVER 		 /* Server running in PCS env. */			
    }
    
    /**
     * Computed once when the class loads, so property changes made later are not seen by
     * isMASManaged.
     */
    private static ExecutionEnvironment executionEnvironment = 
      getExecutionEnvironment();
    
    /**
     * Returns whether Oracle Containers for J2EE is running as
     * Managed Server within Oracle Application Server.
     * 
     * @return flag indicating whether Oracle Containers for J2EE is
     * running as Managed Server 
     */    
    public static boolean isMASManaged()
    {
      return executionEnvironment == ExecutionEnvironment.MAS_MANAGED_SERVER;
    }

    /**
     * Determine the Server ExecutionEnvironment (CLIENT, STANDALONE_SERVER, or 
     * MAS_MANAGED_SERVER)
     * 
     * @return flag indicating whether execution environment is CLIENT, 
     *          STANDALONE_SERVER, or MAS_MANAGED_SERVER
     */
    static ExecutionEnvironment getExecutionEnvironment() 
    {
      ExecutionEnvironment result = null;
      
      // The match is exact and case-sensitive. A missing property gives null, which fails the test
      // and selects CLIENT.
      if ("true".equals(System.getProperty("oracle.containers.for.j2ee"))) 
      {     
        // Application server is running within PCS only if
        // "oracle.containers.for.j2ee" and "PCS" are "true"
        if ("true".equals(System.getProperty("PCS"))) 
        {
          result = ExecutionEnvironment.MAS_MANAGED_SERVER;
        } 
        else 
        {
          result = ExecutionEnvironment.STANDALONE_SERVER;
        }
      } 
      else 
      {
        // No server.  Running as client.
        result = ExecutionEnvironment.CLIENT;
      }
      
      return result;
    }
    
    /**
     * Returns the name of the server.
     */
    public static final String        PRODUCT_NAME = "Oracle Containers for J2EE";
	/**
	 * Returns the version string, e.g. 10.1.2.0.0 for identification purposes.
	 */
    public static final String        VERSION = "11.1.1.0.0";
	/**
	 * Returns the meaningful name of the version string, e.g. 10g (10.1.2.0.0).
	 */
    public static final String MEANINGFUL_VERSION = " 11g (" + VERSION + ") ";
	/**
	 * Returns name/version string, e.g. Oracle Containers for J2EE 10g (10.1.2.0.0). 
	 */
    public static final String INFO = PRODUCT_NAME + MEANINGFUL_VERSION;
    
    /**
     * Only static members exist, so instances are prevented.
     */
    private ServerInfo()
    {
    }
}
