/*
 * Keeps a growable table that maps small integer ids, handed out in order, to sets of remote
 * interface names received from the server. addReceivedType registers a name set and returns its
 * new id. getCachedType later turns that id into an RMIInterfaceType for a given class loader: it
 * loads the interfaces and the proxy constructor on first use and caches the result per loader.
 * getCachedType and addReceivedType both synchronize on the cache object.
 */
package oracle.oc4j.rmi;

import com.dorbevel.reflect.InvocationHandler;
import com.dorbevel.reflect.Proxy;
import com.dorbevel.server.rmi.RMIInterfaceType;
import com.dorbevel.server.rmi.RemoteInvocationHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.WeakHashMap;

import oracle.j2ee.rmi.RMIMessages;

/**
 * Client-side cache of received RMI interface types, creating the proxy
 * constructors that take an InvocationHandler.
 */

public class ClientRmiTypeCache {
  private static final int NUM_RECEIVED_TYPES = 10;

  /**
   * Count of ids issued so far; only ids 0 to receivedTypesLength-1 resolve.
   */
  private int receivedTypesLength = 0;

  private InterfaceTypeCache receivedTypes[] =
    new InterfaceTypeCache[ NUM_RECEIVED_TYPES ];

  /**
   * Drops every entry and restarts ids at 0 with a fresh 10-slot array, so ids issued earlier no
   * longer resolve to their old name sets.
   */
  public void clear() {
    receivedTypesLength = 0;
    receivedTypes = new InterfaceTypeCache[ NUM_RECEIVED_TYPES ];
  }

  public synchronized RMIInterfaceType getCachedType(
      final int typeIndex, ClassLoader classLoaderInUse)
    throws OracleRemoteException
  {
    if ( typeIndex >= receivedTypesLength )
    {
      throw new OracleRemoteException(RMIMessages.excUnknownRMITypeId()); // RMI type ID is unknown in this context
    }

    try
    {
      return receivedTypes[ typeIndex ].getInterfaceType(classLoaderInUse);
    }
    catch ( ClassNotFoundException e )
    {
      throw new OracleRemoteException(RMIMessages.excCannotCreateInterfaceType(e.getMessage()));                           // RMI Interface type cannot be created
    }
    catch ( NoSuchMethodException e )
    {
      throw new OracleRemoteException(RMIMessages.excCannotCreateInterfaceType(e.getMessage()));                           // RMI Interface type cannot be created
    }
  }

  /**
   * When an equal name set is already held, the same InterfaceTypeCache object is stored again
   * under a new id, so both ids share one set of loaded types. Either way the caller receives a
   * newly issued id.
   */
  public synchronized int addReceivedType( String interfaceNames[] )
    throws OracleRemoteException
  {
    for (int i = 0;
         i < receivedTypesLength;
         i++ )
    {
      if ( receivedTypes[ i ].matchesInterfaces( interfaceNames ))
      {
        return addNewReceivedType( receivedTypes[ i ] );
      }
    }

    return addNewReceivedType( new InterfaceTypeCache( interfaceNames ));
  }

  private int addNewReceivedType(InterfaceTypeCache newType)
  {
    // Grows by doubling when full: the 11th registration finds a length of 10, copies into a
    // 20-slot array and returns id 10.
    if ( receivedTypesLength >= receivedTypes.length )
    {
      InterfaceTypeCache temp[] = receivedTypes;

      receivedTypes = new InterfaceTypeCache[ temp.length * 2 ];

      System.arraycopy( temp, 0, receivedTypes, 0, temp.length );
    }

    receivedTypes[ receivedTypesLength ] = newType;

    return receivedTypesLength++;
  }

  private static class InterfaceTypeCache {

    private String[] m_interfaceNames;
    private WeakHashMap<ClassLoader,WeakReference<RMIInterfaceType>>m_rmiInterfaces;

    public InterfaceTypeCache(String[] interfaceNames) {
      m_rmiInterfaces = new WeakHashMap<ClassLoader,WeakReference<RMIInterfaceType>>();
      m_interfaceNames = interfaceNames;
    }

    /**
     * Compares the names as multisets: [A, B] matches [B, A], but a cached [A] does not match [A,
     * A], because one A is still left in the list after removal.
     */
    boolean matchesInterfaces( String interfaceNames[] )
    {
      // same set of interface names, regardless of order
      ArrayList list = new ArrayList( Arrays.asList( interfaceNames ));

      for (int i = 0;
           i < m_interfaceNames.length;
           i++ )
      {
        if ( !list.remove( m_interfaceNames[ i ] ))
          return false;
      }

      return list.isEmpty();
    }

    RMIInterfaceType getInterfaceType(final ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException
    {
      // Keys are held weakly and values are weak references, so an entry can vanish once the
      // loader or the type is unreachable elsewhere; a cleared reference falls through to a
      // rebuild.
      WeakReference<RMIInterfaceType> ref = m_rmiInterfaces.get(classLoader);
      RMIInterfaceType cached = (ref != null) ? ref.get() : null;
      if(cached != null)
      {
        return cached;
      }
      // A missing interface raises ClassNotFoundException, and a proxy class without an
      // InvocationHandler constructor raises NoSuchMethodException; getCachedType turns both into
      // OracleRemoteException.
      final Class[] interfaces = getNamedInterfaces(m_interfaceNames, classLoader);
      RMIInterfaceType result = new RMIInterfaceType(interfaces, Proxy.getProxyClass(
          classLoader,
          interfaces)
      .getConstructor(INVOCATIONHANDLER_ARG));
      m_rmiInterfaces.put(classLoader, new WeakReference<RMIInterfaceType>(result));
      return result;

    }

    /**
     * Extracts an array of classes representing the given (named) interfaces. Using
     * the supplied classloader.
     */
    private Class[] getNamedInterfaces
                    (String[] interfaceNames,
                     ClassLoader loaderInUse)
      throws ClassNotFoundException {
      // Load each of the interfaces named in our array
      Class[] interfaces = new Class[interfaceNames.length + 1];
      for (int i = 0; i < interfaceNames.length; i++) {
        interfaces[ i ] =
            Class.forName(interfaceNames[ i ],
                          true, // run the class loader
                          loaderInUse);
      }

      // ...and after those, add one extra default DorbevelRemote interface
      interfaces[interfaceNames.length] =
          RemoteInvocationHandler.COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE;

      // Names [A, B] give a three-element array with the RemoteInvocationHandler interface at
      // index 2, so every proxy also implements that interface.
      return interfaces;
    }
  }

  /**
   * Parameter types for the proxy constructor lookup, which is a single InvocationHandler.
   */
  private static final Class[] INVOCATIONHANDLER_ARG = new Class[]{InvocationHandler.class};
}
