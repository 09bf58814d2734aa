package oracle.j2ee.naming.ldap.lb;

/**
 * Represents the load balancing policies that can be configured for use with
 * {@link LocalServiceAddressQuery}.
 */
public enum LoadBalancingPolicy {
    /**
     * A {@link LocalServiceAddressQuery.RoundRobinLbHandler} that will select servers in a simple repeating
     * cycle.
     */
    ROUND_ROBIN(LocalServiceAddressQuery.RoundRobinLbHandler.class),
    /**
     * A {@link LocalServiceAddressQuery.RandomLbHandler} that will randomly select servers from the list of
     * valid servers.
     */
    RANDOM(LocalServiceAddressQuery.RandomLbHandler.class);

    /** 
     * The {@link LocalServiceAddressQuery.LbHandler} implementation class that backs this policy 
     */
    private Class policyClass;
    
    /**
     * Gets the {@link LocalServiceAddressQuery.LbHandler} implementation class that backs this policy.
     */
    public Class getPolicyClass() {
        return policyClass;
    }
    
    /**
     * Instantiates and returns an instance of the {@link LocalServiceAddressQuery.LbHandler} 
     * implementation for this policy.
     */
    public LocalServiceAddressQuery.LbHandler createHandler() throws InstantiationException{
        try {
            // Class.newInstance needs an accessible no-argument constructor. Both handler classes
            // are public static nested classes with implicit ones. IllegalAccessException is
            // rethrown as InstantiationException, so callers handle one checked type.
            return (LocalServiceAddressQuery.LbHandler) policyClass.newInstance();
        } catch (IllegalAccessException iae) {
            throw new InstantiationException(iae.getMessage());
        }
    }
    
    /**
     * Each constant keeps its handler class; a new handler is created on every createHandler call.
     */
    private LoadBalancingPolicy(Class c) {
        policyClass = c;
    }
}
