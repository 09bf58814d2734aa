/*
 * Process-wide access point for creating SSL sockets, contexts and hostname verifiers. An
 * implementation is installed with setImpl. getInstance then returns a new wrapper that records a
 * protocol or service name and points at the installed runtime. Every public operation on a
 * wrapper forwards to that runtime through getDelegate. Calling getInstance before setImpl fails
 * with a RuntimeException.
 */
package oracle.oc4j.security.ssl;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import oracle.oc4j.runtime.SecureProtocol;

public class SSLRuntime
{
  /**
   * A null name selects the default; getInstance() and getInstance((SecureProtocol) null) both
   * pass it.
   */
  public static final String DEFAULT = null;
  
  private static SSLRuntime s_instance;
  
  /**
   * The runtime a wrapper forwards to, captured from s_instance when the wrapper is made; a later
   * setImpl does not change wrappers that already exist.
   */
  private final SSLRuntime instance;
  private final String protocolOrServiceName;
  
  public static SSLRuntime
  getInstance()
  {
    return getInstance(DEFAULT);
  }
  
  public static SSLRuntime
  getInstance(String protocolOrServiceName)
  {
    // internalError always throws, so newSSLRuntime is never called on a null s_instance.
    if (null == s_instance)
    {
      internalError();
    }
    
    // Called on the installed runtime, so an installed subclass that overrides newSSLRuntime
    // decides which wrapper type is returned.
    return s_instance.newSSLRuntime(protocolOrServiceName);
  }
  
  public static SSLRuntime
  getInstance(SecureProtocol protocol)
  {
    return getInstance(null == protocol? DEFAULT: protocol.toString());
  }

  protected
  SSLRuntime()
  {
    // With instance null, getDelegate uses whatever s_instance holds at the time of each call.
    instance = null;
    protocolOrServiceName = null;
  }
  
  protected
  SSLRuntime(final SSLRuntime instance,
             final String protocolOrServiceName)
  {
    this.instance = instance;
    this.protocolOrServiceName = protocolOrServiceName;
    return;
  }

  protected SSLRuntime
  newSSLRuntime(final String protocolOrServiceName)
  {
    return new SSLRuntime(s_instance, protocolOrServiceName);
  }
  
  public SSLRuntime
  getDelegate()
  {
    // Prefers the captured runtime, otherwise uses the current global one, and throws if neither
    // is set.
    SSLRuntime delegate = null == instance? s_instance: instance;

    if (null == delegate)
    {
      internalError();
    }
    
    return delegate;
  }
  
  protected static void
  setImpl(final SSLRuntime impl)
  {
    // Replaces the global runtime for later getInstance calls and for objects whose instance field
    // is null; wrappers made earlier keep the runtime they captured.
    s_instance = impl;
    return;
  }

  static void
  internalError()
  {
    throw new RuntimeException("security sub-system not available");
  }

  /**
   * Lets the delegate see which protocol or service this wrapper was obtained for; null means
   * DEFAULT.
   */
  protected String getSecureProtocolOrServiceName()
  {
    return protocolOrServiceName;
  }
  
  public void
  init(final SSLConfigValues sslConfig)
  {
    getDelegate().init(sslConfig);
    return;
  }

  public SSLServerSocket
  createServerSocket(final InetAddress host,
                     final int port,
                     final SSLConfigValues sslConfig)
    throws IOException
  {
    return getDelegate().createServerSocket(host, port, sslConfig);
  }

  public SSLServerSocket
  createServerSocket(final InetAddress host,
                     final int port,
                     final boolean clientAuth)
    throws IOException
  {
    return getDelegate().createServerSocket(host, port, clientAuth);
  }

  public SSLSocket
  createSocket(final InetAddress host,
               final int port,
               final SSLConfigValues sslConfig)
    throws IOException
  {
    return getDelegate().createSocket(host, port, sslConfig);
  }

  public SSLSocket
  createSocket(final InetAddress host,
               final int port,
               final boolean clientAuth)
    throws IOException
  {
    return getDelegate().createSocket(host, port, clientAuth);
  }

  public SSLContext
  getSSLContext(final SSLConfigValues sslConfig)
    throws IOException
  {
    return getDelegate().getSSLContext(sslConfig);
  }
  
  public javax.net.ssl.SSLSocketFactory
  getSSLSocketFactory(final SSLConfigValues sslConfig)
    throws IOException
  {
    return getDelegate().getSSLSocketFactory(sslConfig);
  }
  
  public HostnameVerifier
  getHostnameVerifier(final SSLConfigValues sslConfig)
    throws IOException
  {
    return getDelegate().getHostnameVerifier(sslConfig);
  }
  
}
