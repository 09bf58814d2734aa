/*
 * Builds proxy classes at run time. For a class loader and a list of interfaces it collects the
 * distinct interface methods and emits class bytes with one ProxyMethodData and one static Method
 * field per entry. It then loads the class through a per-loader DynamicClassLoader and caches its
 * InvocationHandler constructor. Instances route calls to their handler, and toString and equals
 * go through the handler too. Cache reads and writes are serialized on LOCK, and the static method
 * list is published only while a class is being generated and loaded.
 */
package com.dorbevel.reflect;

import com.dorbevel.bytecode.ClassData;
import com.dorbevel.bytecode.ClassSerialization;
import com.dorbevel.bytecode.ConstructorMethodData;
import com.dorbevel.bytecode.FieldData;
import com.dorbevel.bytecode.MethodData;
import com.dorbevel.bytecode.ProxyInitializationCodeAttribute;
import com.dorbevel.bytecode.ProxyMethodData;
import com.dorbevel.net.DynamicClassLoader;
import com.dorbevel.util.ByteString;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.j2ee.util.DynamicClassLoaderAction;

public class Proxy
{
    /**
     * Internal, slash-separated name of this class, passed to ClassData along with each generated
     * class name.
     */
    private static final ByteString
        COM_DORBEVEL_REFLECT_PROXY = new ByteString( "com/dorbevel/reflect/Proxy" );

    private static final ByteString JAVA_LANG_REFLECT_METHOD
        = new ByteString( "Ljava/lang/reflect/Method;" );

    private static final ByteString VOID_SIGNATURE = new ByteString( "()V" );
    private static final ByteString CLINIT         = new ByteString( "<clinit>" );
    /**
     * Parameter list of the constructor that each generated class is looked up by, matching
     * Proxy(InvocationHandler).
     */
    private static final Class[]    INVOCATIONHANDLER_ARG = new Class[] { InvocationHandler.class };
    /**
     * Public methods of Object, including final ones such as getClass and wait; interface methods
     * with the same name and parameters are not generated.
     */
    private static final Method[]   OBJECT_METHODS = Object.class.getMethods();

    /**
     * Returns null instead of throwing. For the three Object methods below the lookups succeed, so
     * those constants are non-null.
     */
    private static Method getMethod( Class type, String method, Class[] args )
    {
        try
        {
            return type.getMethod( method, args );
        }
        catch ( NoSuchMethodException e )
        {
            return null;
        }
    }

    public static final Method JAVA_LANG_OBJECT_HASHCODE 
        = getMethod( Object.class, "hashCode", new Class[] {} );

    public static final Method JAVA_LANG_OBJECT_EQUALS
        = getMethod( Object.class, "equals", new Class[] { Object.class } );

    public static final Method JAVA_LANG_OBJECT_TOSTRING
        = getMethod( Object.class, "toString",   new Class[] {} );

    // This is needed by the generated proxy class
    protected InvocationHandler handler;


    public Proxy( InvocationHandler h )
    {
        this.handler = h;
    }

    private static List __currentMethods; // methods of the proxy class being generated; set by getClassBinary(),
                                          // cleared once the generated class has been loaded

    public static final Method __getCurrentMethod( int iIndex )
    {
        // The index is the position given to ProxyMethodData and to the METHOD_ field of the same
        // number; calling this when no class is being generated fails because the list is null.
        return (Method) __currentMethods.get( iIndex );
    }


    // ********** static to create proxy classes and instances ********

    private static final Object LOCK = new Object();
    /**
     * Incremented for each generated class so that each one gets a new name: __Proxy0, __Proxy1,
     * and so on.
     */
    private static int classID;
    /**
     * Maps each InterfaceType key to the equal instance that holds the loaded constructor.
     */
    private static Map proxies = new WeakHashMap();

    public static boolean isProxyClass(Class c) 
    {
	// Any subclass of Proxy counts, not only generated classes.
	return Proxy.class.isAssignableFrom( c );
    }

    public static Object newProxyInstance(ClassLoader loader,
					  Class[] interfaces,
					  InvocationHandler h)
	throws IllegalArgumentException
    {
	synchronized (LOCK) {
	    // A throwaway key. Equality ignores the constructor, so the null here does not prevent a
	    // cached match.
	    InterfaceType interfaceType = new InterfaceType(interfaces, loader, null);
	    InterfaceType proxyType = (InterfaceType) proxies.get(interfaceType);
	    if (proxyType == null) {
		proxyType = getProxyType( interfaceType );
	    }
	    try {
		// Failures during instantiation, including exceptions thrown by the constructor, surface
		// as a RuntimeException that carries only the message text.
		return proxyType.getProxyConstructor().newInstance( new Object[] { h } );
	    } catch (Exception e) {
		throw new RuntimeException("Unable to create proxy: " + e);
	    }
	}
    }

    public static Class getProxyClass( ClassLoader loader, Class[] interfaces )
	throws IllegalArgumentException
    {
	// The generated class is the declaring class of its cached constructor.
	return getProxyConstructor( loader, interfaces ).getDeclaringClass();
    }

    public static Constructor getProxyConstructor( ClassLoader loader, Class[] interfaces )
	throws IllegalArgumentException
    {
	synchronized ( LOCK ) {
	    InterfaceType interfaceType = new InterfaceType( interfaces, loader, null );
	    InterfaceType proxyInterfaceType = (InterfaceType) proxies.get( interfaceType );
	    if (proxyInterfaceType != null)
		return proxyInterfaceType.getProxyConstructor();

	    // getProxyType checks the cache again itself, then registers this same key object once it
	    // holds the constructor.
	    interfaceType = getProxyType( interfaceType );
            
            if(interfaceType.getProxyConstructor() == null)
            {
                throw new NullPointerException("constructor was null" );
            }
            
	    return interfaceType.getProxyConstructor();
	}
    }

    /**
     * Maps a caller's class loader (null is allowed as a key) to a weak reference to the
     * DynamicClassLoader that holds its generated classes.
     */
    private static Map loaders = new java.util.WeakHashMap();
    public static InterfaceType getProxyType(InterfaceType interfaceType)
    {
	synchronized (LOCK) {
	    InterfaceType proxyInterfaceType = (InterfaceType) proxies.get(interfaceType);
	    if (proxyInterfaceType != null)
		return proxyInterfaceType;

	    try {
                // The name is taken before generation, so a failed attempt still uses up its
                // number.
                String className = "__Proxy" + (classID++);

                ByteString data = getClassBinary(className, interfaceType);

                
                DynamicClassLoader loader = null;
                // All interface sets that share one class loader share one DynamicClassLoader,
                // which is why each class needs a unique name.
                loader = getDynamicClassLoader(interfaceType);
                
                loader.addClass( className, data );

                try {
                    // Initialization is requested here while __currentMethods still holds the list
                    // from getClassBinary; the list is cleared only after this returns.
                    Class compiledProxy=Class.forName( className, true, loader );
                    __currentMethods = null;
                    // Only the public constructor taking an InvocationHandler is looked up. It is
                    // stored on the key before the key goes into the cache.
                    interfaceType.setProxyConstructor(compiledProxy.getConstructor( INVOCATIONHANDLER_ARG ));
                    proxies.put(interfaceType, interfaceType);
                    return interfaceType;
                }
                catch(VerifyError ve){
                    // On a verification failure the rejected bytes are written to className.class
                    // in the working directory, and then the error is rethrown.
                    try {
                        OutputStream fOut = new java.io.FileOutputStream( className+".class" );
                        fOut.write( data.data, data.offset, data.length );
                        fOut.close();
                    }
                    catch(java.io.IOException ioe){
                        ioe.printStackTrace();
                    }

                    throw ve;
                }
	    } catch(Throwable t) {
                // Everything ends up here, including the rethrown VerifyError and the
                // IllegalArgumentException for clashing methods; it is printed to standard output
                // and rewrapped.
                t.printStackTrace( System.out );
		throw new RuntimeException("Unable to create proxy: " + t);
	    }
	}
    }

    private static DynamicClassLoader getDynamicClassLoader(InterfaceType interfaceType)
    {
        // A cached loader whose reference has been cleared is treated as absent and replaced.
        WeakReference ref = (WeakReference)loaders.get(interfaceType.getClassLoader());
        Object cached = (ref != null) ? ref.get() : null;
        if(cached != null)
        {
            return (DynamicClassLoader)cached;
        }
        else {
            // The loader is created inside a privileged action, with the caller's class loader as
            // its argument.
            DynamicClassLoader loaderToReturn = (DynamicClassLoader) AccessController.doPrivileged
            (new DynamicClassLoaderAction(interfaceType.getClassLoader()));
            // Held weakly so that this map alone does not keep the DynamicClassLoader and its
            // classes alive.
            loaders.put(interfaceType.getClassLoader(), new WeakReference(loaderToReturn));
            return loaderToReturn;
        }
    }

    

    public String toString()
    {
        try
        {
            // RuntimeExceptions from the handler pass through unchanged. Any other Throwable,
            // Errors included, is wrapped with its class name as the message.
            return (String) handler.invoke( this, JAVA_LANG_OBJECT_TOSTRING, null );
        }
        catch ( RuntimeException e )
        {
            throw e;
        }
        catch ( Throwable t )
        {
            throw new UndeclaredExceptionTypeException( t.getClass().getName(), t );
        }
    }

    public int hashCode()
    {
        // Unlike toString and equals, this does not go through invoke; the result is the handler's
        // own hash code.
        return handler.hashCode();
    }

    public boolean equals( Object o )
    {
        try
        {
            // The handler must return a Boolean. A null or another type causes a RuntimeException
            // here, which passes straight through.
            return ((Boolean) handler.invoke( this, JAVA_LANG_OBJECT_EQUALS, new Object[] { o } )).booleanValue();
        }
        catch ( RuntimeException e )
        {
            throw e;
        }
        catch ( Throwable t )
        {
            throw new UndeclaredExceptionTypeException( t.getClass().getName(), t );
        }
    }

    /**
     * Replaces the handler of an existing instance, and later calls use the new one.
     */
    public void setInvocationHandler(com.dorbevel.reflect.InvocationHandler handler)
    {
	this.handler = handler;
    }

    public String __getHandlerDescriptor()
    {
        return handler.toString();
    }

    public static ByteString getClassBinary( String className, InterfaceType interfaceType )
        throws NoSuchMethodException
    {
	try {
            List methods = new ArrayList();
            // The order of this array fixes the order of the generated methods and of the
            // interfaces the class declares.
            Class[] interfaces = interfaceType.interfaces;	
            for ( int i = 0; i < interfaces.length; i++ ) 
            {
                int oldCount = methods.size();
                Class[] parents = interfaces[i].getInterfaces();
            	// True unless the interface extends nothing or extends only Remote: parents [] or
            	// [Remote] give false, and [Remote, Serializable] gives true.
            	boolean hasNonRemoteSuperInterfaces = (parents.length !=0
                                && (
                                    parents.length != 1
                                    || parents[0] != Remote.class
                                    )
                                );
                Method[] thisMethods = interfaces[i].getMethods();
                for(int j=0; j<thisMethods.length; j++)
                {
                    Method testMethod = thisMethods[j];
                    List types = Arrays.asList(testMethod.getParameterTypes());
                    
                    boolean found = false;
                    
                    // A method with the same name and parameters as a public Object method is left
                    // out, and a differing return type is rejected.
                    for(int k=0; k<OBJECT_METHODS.length; k++)
                    {
                        Method m = OBJECT_METHODS[k];
                        
                        if(!m.getName().equals(testMethod.getName()))
                        {
                            continue;
                        }
                        
                        List paramTypes = Arrays.asList(m.getParameterTypes());
                        
                        if(types.equals(paramTypes))
                        {
                            found = true;
                            
                            if(m.getReturnType() != testMethod.getReturnType())
                            {throw new IllegalArgumentException("Incompatible interface methods: "+ m + " and " + thisMethods[j]);}
                            break;
                        }
                    }
                    
                    // skip methods already collected from earlier interfaces,
                    // or from this one too when it has super-interfaces
                    if(!found)
                    {
                        // Example: for interfaces X and Y that both declare close(), X's close is
                        // stored at index 0. While Y is scanned, oldCount is 1, so Y's close
                        // matches index 0 and is skipped. When there are non-Remote
                        // super-interfaces, the scan also covers methods already added from this
                        // interface, since getMethods on an interface lists inherited methods too.
                        for(int k=0; k<(hasNonRemoteSuperInterfaces ? methods.size() : oldCount); k++)
                        {
                            Method m = (Method)methods.get(k);
                            
                            if(!m.getName().equals(testMethod.getName()))
                            {
                                continue;
                            }
                            
                            List paramTypes = Arrays.asList(m.getParameterTypes());
                            
                            if(types.equals(paramTypes))
                            {
                                found = true;

                                if(m.getReturnType() != thisMethods[j].getReturnType())
                                {throw new IllegalArgumentException("Incompatible interface methods: "+ m + " and " + thisMethods[j]);}
                                break;
                            }
                        }
                    }
                                        
                    if(!found)
                    {
                        // The position in this list becomes the method's index for
                        // ProxyMethodData, the METHOD_ field and __getCurrentMethod.
                        methods.add(testMethod);
                    }
                }
            }

	    ClassData proxyClassData = new ClassData( new ByteString(className), COM_DORBEVEL_REFLECT_PROXY );
            // Gives the generated class a constructor with the same InvocationHandler parameter,
            // which getProxyType looks up later.
            ConstructorMethodData constructor=new ConstructorMethodData( Proxy.class.getConstructor( INVOCATIONHANDLER_ARG ) );
	    proxyClassData.addMethod(constructor);

	    for ( int idx = 0; idx < methods.size(); idx++ )
            {
		ProxyMethodData md = new ProxyMethodData( (Method) methods.get( idx ), idx );
		proxyClassData.addMethod( md );
                // One static field per method. Flag 24 is ACC_STATIC (8) plus ACC_FINAL (16); with
                // three methods the fields are METHOD_0 to METHOD_2.
                proxyClassData.addField( new FieldData( new ByteString( "METHOD_" + idx ), 
							JAVA_LANG_REFLECT_METHOD, 
							24 /* static final */ ) );
	    }
	    // Flag 9 is ACC_PUBLIC (1) plus ACC_STATIC (8). The initializer is built from the same
	    // method list as the fields.
	    MethodData cinit = new MethodData( CLINIT, VOID_SIGNATURE, 9 /* public static */ );
	    cinit.add( new ProxyInitializationCodeAttribute( methods ));
	    proxyClassData.addMethod( cinit );

            for ( int idx = 0; idx < interfaces.length; idx++ )
		proxyClassData.addInterface( new ByteString( interfaces[idx].getName().replace( '.', '/' ) ) );
            // Set just before returning so that the class loaded next by getProxyType sees this
            // list.
            __currentMethods = methods;
	    return proxyClassData.getBinary( new ClassSerialization() );
	} catch (com.dorbevel.compiler.CompilationException ce) {
	    // Compilation failures become an InternalError, which the Throwable handler in
	    // getProxyType rewraps.
	    throw new InternalError("Error compiling proxy: "+ce.getMessage());
	}
    }

    public InvocationHandler getInvocationHandler()
    {
        return handler;
    }

    public static void clearProxies()
    {
        synchronized(LOCK)
        {
            // This only forgets cached entries. Classes already generated stay loaded, and the
            // next request builds a new class with a new name.
            proxies.clear();
            loaders.clear();
        }
    }
    
    public static void cleanupProxyClasses(ClassLoader parentLoader)
    {
        synchronized(LOCK)
        {
            // Removes the loaders cached for class loaders whose parent is the given one; the null
            // key is skipped.
            Iterator elements = loaders.keySet().iterator();
            
            while(elements.hasNext())
            {
                ClassLoader ekey = (ClassLoader)elements.next();
                if(ekey != null && ekey.getParent()==parentLoader)
                {
                    elements.remove();
                }
            }
            
            
            // Then drops proxy entries keyed by such loaders, removing them through the iterator
            // so the map is not modified while it is being traversed.
            elements = proxies.keySet().iterator();
            while(elements.hasNext())
            {
                InterfaceType it = (InterfaceType)elements.next();
                ClassLoader ekeyLoader = it.getClassLoader();
                
                if(ekeyLoader != null && ekeyLoader.getParent()==parentLoader)
                {
                    elements.remove();
                }
            }
        }    
    }
}
