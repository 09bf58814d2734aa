/*
 * A javax.net.ssl.SSLSocketFactory whose sockets follow an SSLConfigI. Key material, the
 * SSLContext, cipher lists and client-auth flags all come from an SSLSocketFactoryHelper built in
 * the constructor. Each createSocket variant takes a socket factory from the helper's SSLContext,
 * creates the socket, and passes it through configureSocket to set cipher suites and client
 * authentication. Any failure is logged and rethrown as an IOException that carries the original
 * cause. A socket that fails configuration is closed before the error propagates.
 */
package oracle.oc4j.security.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.SecurityContextI;

public class SSLSocketFactory
  extends javax.net.ssl.SSLSocketFactory
{
  private static final Logger s_logger = TraceLogger.getLogger(SSLSocketFactory.class);

  private final SSLSocketFactoryHelper m_helper;
  
  public
  SSLSocketFactory(final SecurityContextI ctx,
                   final SSLConfigI sslConfig,
                   final char[] ksPassword,
                   final char[] tsPassword)
  {
   // The passwords are handed to the helper as given; this class keeps no other reference to them.
   m_helper = new SSLSocketFactoryHelper(ctx, sslConfig, ksPassword, tsPassword);
  }
  
  public Logger
  getLogger()
  {
    return s_logger;
  }

  
  /**
   * There are three cipher cases. If suites are configured, the helper's supported list is
   * enabled. If none are configured and the keystore or truststore is missing, an anonymous suite
   * is made available. Otherwise the socket keeps the suites it was created with.
   */
  private Socket
  configureSocket(Socket socket)
    throws Exception
  {
    try
    {

    final SSLConfigI sslConfig = m_helper.getConfig();

    if (null != sslConfig &&
        m_helper.hasCipherSuites())
    {
      final String[] supportedSuites = getSupportedCipherSuites();
      ((SSLSocket)socket).setEnabledCipherSuites(supportedSuites);
    }
    else if (null == m_helper.getKeyStore() ||
             null == m_helper.getTrustStore())
    {
      //
      // if no cipher suites are configured and either the key or
      // trust store is missing then attempt to enable anonymous
      // cipher suites
      //
      final SSLSocket sslSocket = (SSLSocket)socket;
      final String[]  enabledCiphers = sslSocket.getEnabledCipherSuites();

      // Nothing is changed if an anonymous suite is already enabled.
      if (!m_helper.hasAnonymousCipher(enabledCiphers))
      {
        final String[] supportedAnonCiphers =
          m_helper.getSupportedAnonymousCipherSuites(getSupportedCipherSuites());

        try
        {
          // Anonymous suites go ahead of the JVM defaults. setEnabledCipherSuites throws
          // IllegalArgumentException if any name in the list is not supported by this socket.
          sslSocket.setEnabledCipherSuites(appendCipherSuitesToDefault(supportedAnonCiphers));
        }
        catch (IllegalArgumentException e)
        {
          //
          // if we've ended up here because we can't accurately determine the
          // complete set of ciphers supported by the JVM then try to reset the set with
          // the union of various cipher sets that should be supported
          //
          getLogger().log(Level.FINER, "problem setting ciphers based on JVM supported set", e);
          // The fallback keeps the socket's current suites and adds the anonymous ones through
          // SSLSocketFactoryHelper.merge.
          final String[] unionCiphers =
            SSLSocketFactoryHelper.merge(enabledCiphers, supportedAnonCiphers);
          sslSocket.setEnabledCipherSuites(unionCiphers);
        }
      }
    }

    // A null flag leaves the socket's own client-auth setting as it is.
    final Boolean wantsClientAuth = m_helper.getWantClientAuth();
    
    if (null != wantsClientAuth)
    {
      ((SSLSocket)socket).setWantClientAuth(wantsClientAuth.booleanValue());
    }
    
    // Applied after the want flag, and in JSSE setNeedClientAuth overrides any earlier
    // setWantClientAuth. So if want is TRUE and need is FALSE, the socket ends up requesting no
    // client authentication.
    final Boolean needsClientAuth = m_helper.getNeedClientAuth();
    
    if (null != needsClientAuth)
    {
      ((SSLSocket)socket).setNeedClientAuth(needsClientAuth.booleanValue());
    }
    
    }
    catch (Exception e)
    {
      // This catch also covers a ClassCastException from the SSLSocket casts. The socket is
      // closed, a close failure is only logged at FINER, and the original exception is rethrown.
      try
      {
        socket.close();
      }
      catch (IOException ce)
      {
        getLogger().log(Level.FINER, "problem closing socket", ce);
      }
      throw e;
    }

    return socket;
  }

  protected static String[]
  appendCipherSuitesToDefault(String[] suites)
  {
    // Uses the JVM default factory, not this factory's SSLContext, so a suite in the result can be
    // unknown to the socket; the caller catches the resulting IllegalArgumentException.
    final javax.net.ssl.SSLSocketFactory factory =
      (javax.net.ssl.SSLSocketFactory)javax.net.ssl.SSLSocketFactory.getDefault();
    final String[] defaultSuites = factory.getDefaultCipherSuites();
    // Example: suites {A1, A2} and defaults {D1, D2, D3} give {A1, A2, D1, D2, D3}, of length 5;
    // duplicates are not removed.
    final String[] newSuites = new String[defaultSuites.length + suites.length];
    System.arraycopy(suites, 0, newSuites, 0, suites.length);
    System.arraycopy(defaultSuites, 0, newSuites, suites.length, defaultSuites.length);
    return newSuites;
  }

  private SocketFactory
  getSocketFactory()
    throws Exception
  {
    // A new socket factory is taken from the helper's SSLContext each time a socket is created.
    final SSLContext sslContext = m_helper.getSSLContext();
    return sslContext.getSocketFactory();
  }
  
  @Override
  public Socket
  createSocket(final String hostName,
               final int port)
    throws IOException, UnknownHostException
  {
    // Throwable is caught, so Errors and runtime exceptions also reach the caller as an
    // IOException. Its message ends with the original message, and its cause is the original
    // throwable.
    try
    {
      final SocketFactory socketFactory = getSocketFactory();
      return configureSocket(socketFactory.createSocket(hostName, port));
    }
    catch (Throwable e)
    {
      getLogger().throwing(getClass().getName(), "createServerSocket", e);
      final IOException ioe = new IOException("ssl socket factory failure: " + e.getMessage());
      ioe.initCause(e);
      throw ioe;
    }
  }
         
  @Override
  public Socket
  createSocket(final InetAddress address,
               final int port) 
    throws IOException
  {
    try
    {
      final SocketFactory socketFactory = getSocketFactory();
      return configureSocket(socketFactory.createSocket(address, port));
    }
    catch (Throwable e)
    {
      getLogger().throwing(getClass().getName(), "createServerSocket", e);
      final IOException ioe = new IOException("ssl socket factory failure: " + e.getMessage());
      ioe.initCause(e);
      throw ioe;
    }
  }
         
  @Override
  public Socket
  createSocket(final String hostName,
               final int port,
               final InetAddress localAddress,
               final int localPort)
    throws IOException, UnknownHostException
  {
    try
    {
      final SocketFactory socketFactory = getSocketFactory();
      return configureSocket(socketFactory.createSocket(hostName, port, localAddress, localPort));
    }
    catch (Throwable e)
    {
      getLogger().throwing(getClass().getName(), "createServerSocket", e);
      final IOException ioe = new IOException("ssl socket factory failure: " + e.getMessage());
      ioe.initCause(e);
      throw ioe;
    }
  }
         
  @Override
  public Socket
  createSocket(final InetAddress address,
               final int port,
               final InetAddress localAddress,
               final int localPort)
    throws IOException
  {
    try
    {
      final SocketFactory socketFactory = getSocketFactory();
      return configureSocket(socketFactory.createSocket(address, port, localAddress, localPort));
    }
    catch (Throwable e)
    {
      getLogger().throwing(getClass().getName(), "createServerSocket", e);
      final IOException ioe = new IOException("ssl socket factory failure: " + e.getMessage());
      ioe.initCause(e);
      throw ioe;
    }
  }
         
  @Override
  public String[]
  getDefaultCipherSuites()
  {
    // Both cipher lists come from the helper; configureSocket also enables the supported list when
    // suites are configured.
    return m_helper.getDefaultCipherSuites();
  }

  @Override
  public String[]
  getSupportedCipherSuites()
  {
    return m_helper.getSupportedCipherSuites();
  }

  
  @Override
  public Socket
  createSocket(final Socket socket,
               final String host,
               final int port,
               final boolean autoClose)
    throws IOException
  {
    try
    {
      // The cast holds because SSLContext.getSocketFactory returns a
      // javax.net.ssl.SSLSocketFactory, which has this layering createSocket. autoClose decides
      // whether closing the SSL socket also closes the wrapped one.
      javax.net.ssl.SSLSocketFactory socketFactory =
        (javax.net.ssl.SSLSocketFactory)getSocketFactory();
      return configureSocket(socketFactory.createSocket(socket, host, port, autoClose));
    }
    catch (Throwable e)
    {
      getLogger().throwing(getClass().getName(), "createServerSocket", e);
      IOException ioe = new IOException("ssl socket factory failure: " + e.getMessage());
      ioe.initCause(e);
      throw ioe;
    }
  }
         
  
}
