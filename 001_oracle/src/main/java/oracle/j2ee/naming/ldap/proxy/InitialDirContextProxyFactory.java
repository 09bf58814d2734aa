package oracle.j2ee.naming.ldap.proxy;

import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashSet;

import javax.naming.Context;

import oracle.j2ee.naming.ldap.JndiLdapMessages;
import oracle.ucp.UniversalConnectionPool;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnection;

/**
 * Creates applicaton connection proxies for directory context objects.
 * As a required transformation on the application connection, the proxy
 * must implement the interfaces implemented by the underlying connection.
 * Otherwise, a class cast exception is thrown when casting the connection
 * to an implementation specific interface.
 * <p>
 * 
 * For modifying the connection, this factory uses the dynamic proxy
 * implementation. The creation and {@link java.lang.reflect.InvocationHandler}
 * setup happens in the {@link #createInitialContextProxy} method, and the getting of the
 * interfaces happens in {@link #createInterfaces(Object)}.
 * <p>
 * 
 * <pre>
 * 
 * Take Note:
 *  - The connection returned is a Proxy instance and if the
 * 	  getProxyClass() method is invoked, a new proxy class is 
 *    dynamically created and returned.
 *   
 *  - The getInvocationHandler() method on the returned 
 *    proxy will return an instance of 
 *    DirContextProxy, which determines the interfaces supported by the proxy. 
 * 
 * @see DirContextProxy
 * 
 * </pre>
 * 
 */

public class InitialDirContextProxyFactory {

    /**
     * Returns an array of interfaces implemented by the connection.
     */
    public static Class[] createInterfaces(Object object) {
        // A set drops interfaces declared by both a class and its superclass, so each one is
        // passed to Proxy only once.
        HashSet interfacesSet = new HashSet();
        addInterfaces(interfacesSet, object.getClass());
        Class []interfaces = new Class[interfacesSet.size()];
        return (Class[]) (interfacesSet.toArray(interfaces));
    }

    private static void addInterfaces(HashSet interfaces, Class type) {
        if (type == null)
            return;
        // getInterfaces lists only directly declared interfaces. The proxy still implements their
        // super-interfaces. Non-public interfaces are skipped, because Proxy rejects them unless
        // they share the proxy's package and class loader.
        Class proxyInterfaces[] = type.getInterfaces();
        for (int i = 0; i < proxyInterfaces.length; i++) {
            Class proxyInterface = proxyInterfaces[i];
            if (Modifier.isPublic(proxyInterface.getModifiers())) {
                interfaces.add(proxyInterface);
            }
        }
        // Walks up to Object, whose null superclass ends the recursion.
        addInterfaces(interfaces, type.getSuperclass());
    }

    /**
     * Create an instance of connectionProxy. The invocation handler for the
     * connectionProxy will be an instance of {@link DirContextProxy}.
     * 
     * @param universalConnectionPool
     *            The UCP for heartbeating the underlying connection.
     * @param universalPooledConnection
     *            The UCP pooled connection for returning the connection to the
     *            pool.
     * @throws oracle.ucp.UniversalConnectionPoolException
     *             If there exists a problem creating the proxy.
     */
    public static Object createInitialContextProxy(UniversalConnectionPool universalConnectionPool, UniversalPooledConnection universalPooledConnection) throws UniversalConnectionPoolException {
        Object proxiedConnection = universalPooledConnection.getPhysicalConnection();
        // Every collected interface must be visible from this loader, or Proxy.newProxyInstance
        // throws IllegalArgumentException.
        ClassLoader classLoader = universalPooledConnection.getClass().getClassLoader();

        DirContextProxy proxy = new DirContextProxy(proxiedConnection, universalConnectionPool, universalPooledConnection);
        Object connectionProxy = Proxy.newProxyInstance(classLoader, createInterfaces(proxiedConnection), proxy);
        JndiLdapMessages.fineProxyCreated(connectionProxy);
        return connectionProxy;
    }

    public static Object createInitialContextProxy(Context ctx) throws UniversalConnectionPoolException {      
        // The context must be a DirContext; otherwise the constructor throws ClassCastException.
        // No pool is involved, so close closes ctx itself.
        DirContextProxy proxy = new DirContextProxy(ctx);
        Object connectionProxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), createInterfaces(ctx), proxy);
        JndiLdapMessages.fineThinProxyCreated(connectionProxy);
        return connectionProxy;
    }
}
