/*
 * Runs in-memory directory servers on loopback ports, each holding dc=example,dc=com and a uid=bob
 * entry, and builds JNDI contexts through LdapInitialContextFactory from a space-separated list of
 * provider URLs. When a pool name is given, env turns on pooling with round-robin balancing. The
 * tests then read the named pool's borrowed and available counts through LdapPoolLocator to check
 * several behaviors: closing returns a connection, connections are reused, servers alternate,
 * failover happens, and a maximum size is enforced. Every started server is kept in servers and
 * shut down after each test.
 */
package oracle.j2ee.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.StartTlsRequest;
import javax.net.ssl.SSLSocketFactory;

import oracle.j2ee.naming.ldap.PoolingException;
import oracle.j2ee.naming.ldap.config.LdapPoolLocator;
import oracle.j2ee.naming.ldap.ucp.LdapConnectionPool;

import oracle.j2ee.naming.ldap.ucp.LdapConnectionRetrievalInfo;
import org.junit.After;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SelfSignedCertificateGenerator;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

/**
 * LDAP contexts from LdapInitialContextFactory against in-memory directory servers on loopback.
 */
public class LdapInitialContextFactoryTest
{
  /**
   * Servers started by the current test, in start order; the failover test picks one by its index.
   */
  private final List<InMemoryDirectoryServer> servers = new ArrayList<InMemoryDirectoryServer>();

  private String startServer(SSLSocketFactory startTls) throws Exception
  {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    // No schema is set, so entries are added without schema checks.
    config.setSchema(null);
    // Port 0 lets the listener pick a free port; a non-null startTls factory lets the plain
    // listener accept StartTLS.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, startTls));
    InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
    server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
    server.add("dn: uid=bob,dc=example,dc=com", "objectClass: account", "uid: bob", "description: baggage");
    server.startListening();
    servers.add(server);
    return "ldap://127.0.0.1:" + server.getListenPort();
  }

  @After
  public void stopServers()
  {
    for (InMemoryDirectoryServer server : servers)
    {
      server.shutDown(true);
    }
  }

  /**
   * With pool null the contexts are unpooled; otherwise pool(name) finds the pool by the same
   * name.
   */
  private static Hashtable<String, String> env(String urls, String pool)
  {
    Hashtable<String, String> env = new Hashtable<String, String>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, LdapInitialContextFactory.class.getName());
    env.put(LdapInitialContextFactory.PROVIDER_URLS, urls);
    if (pool != null)
    {
      env.put(LdapInitialContextFactory.LDAP_POOL_CONFIG_NAME, pool);
      env.put("oracle.j2ee.naming.ldap.PoolingEnabled", "true");
      env.put(LdapInitialContextFactory.LB_POLICY, "ROUND_ROBIN");
    }
    return env;
  }

  private static String bobsDescription(DirContext ctx) throws NamingException
  {
    SearchControls controls = new SearchControls();
    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    NamingEnumeration<SearchResult> results = ctx.search("dc=example,dc=com", "(uid=bob)", controls);
    // Takes the first result only, so bob must exist, and closes the enumeration before returning.
    String description = (String) results.next().getAttributes().get("description").get();
    results.close();
    return description;
  }

  /**
   * Reads the server a context ended up on from its environment.
   */
  private static String server(DirContext ctx) throws NamingException
  {
    return (String) ctx.getEnvironment().get(Context.PROVIDER_URL);
  }

  /**
   * Locates the pool by name, passing null for the other two arguments.
   */
  private static LdapConnectionPool pool(String name) throws NamingException
  {
    return LdapPoolLocator.locatePool(name, null, null).getLdapConnectionPool();
  }

  @Test
  public void unpooledContextSearchesAnEntry() throws Exception
  {
    DirContext ctx = new InitialDirContext(env(startServer(null), null));
    assertEquals("baggage", bobsDescription(ctx));
    ctx.close();
  }

  @Test
  public void pooledContextGoesBackToThePoolOnCloseAndIsReused() throws Exception
  {
    Hashtable<String, String> env = env(startServer(null), "reuse");
    DirContext first = new InitialDirContext(env);
    assertEquals("baggage", bobsDescription(first));
    // While first is open its connection counts as borrowed; close moves it to available.
    assertEquals(1, pool("reuse").getBorrowedConnectionsCount());
    first.close();
    assertEquals(1, pool("reuse").getAvailableConnectionsCount());
    assertEquals(0, pool("reuse").getBorrowedConnectionsCount());

    DirContext second = new InitialDirContext(env);
    // The second context takes the available connection instead of opening a new one, so none is
    // left available.
    assertEquals(0, pool("reuse").getAvailableConnectionsCount());
    assertEquals("baggage", bobsDescription(second));
    second.close();
  }

  @Test
  public void roundRobinAlternatesBetweenTwoServers() throws Exception
  {
    Hashtable<String, String> env = env(startServer(null) + " " + startServer(null), "roundRobin");
    List<String> used = new ArrayList<String>();
    for (int i = 0; i < 3; i++)
    {
      DirContext ctx = new InitialDirContext(env);
      assertEquals("baggage", bobsDescription(ctx));
      used.add(server(ctx));
      ctx.close();
    }
    // Round robin sends contexts one and two to different servers, and the third back to the
    // first.
    assertNotEquals(used.get(0), used.get(1));
    assertEquals(used.get(0), used.get(2));
    // the third context took the first one's connection back out of the pool
    assertEquals(2, pool("roundRobin").getAvailableConnectionsCount());
  }

  @Test
  public void contextsFailOverToTheSecondServerWhenTheFirstIsStopped() throws Exception
  {
    String[] urls = { startServer(null), startServer(null) };
    Hashtable<String, String> env = env(urls[0] + " " + urls[1], "failover");
    DirContext inUse = new InitialDirContext(env);
    DirContext other = new InitialDirContext(env);
    String stopped = server(inUse);
    String running = server(other);
    assertNotEquals(stopped, running);
    other.close();
    // Stops the server the still-open context uses; other was closed, so its connection sits in
    // the pool on the running server.
    servers.get(stopped.equals(urls[0]) ? 0 : 1).shutDown(true);

    // the pool queues the stopped server as the next one; the new connection moves on from it
    DirContext fresh = new InitialDirContext(env);
    assertEquals(running, server(fresh));
    assertEquals("baggage", bobsDescription(fresh));
    fresh.close();

    // the context on the stopped server replaces its connection and repeats the search
    assertEquals("baggage", bobsDescription(inUse));
    assertEquals(running, server(inUse));
    inUse.close();
  }

  @Test
  public void poolSettingsFromTheJndiPropertiesLimitThePool() throws Exception
  {
    Hashtable<String, String> env = env(startServer(null), "limited");
    // Pool limits read from the same environment: at most one connection and no waiting, so a
    // second context fails at once with PoolingException.
    env.put("oracle.j2ee.naming.ldap.MaxPoolSize", "1");
    env.put("oracle.j2ee.naming.ldap.ConnectionWaitTimeout", "0");
    DirContext first = new InitialDirContext(env);
    try
    {
      new InitialDirContext(env);
      fail("a second connection beyond the maximum pool size");
    }
    catch (PoolingException expected)
    {
    }
    // Closing first frees the only slot, so the next context opens.
    first.close();
    DirContext again = new InitialDirContext(env);
    assertTrue(bobsDescription(again).length() > 0);
    again.close();
  }

  @Test
  public void contextClosedWithStartTlsOpenIsReplacedInThePool() throws Exception
  {
    // A temporary PKCS12 key store with a self-signed certificate serves StartTLS on the server;
    // its file is deleted at the end.
    ObjectPair<File, char[]> keyStore =
      SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate("test", "PKCS12");
    SSLSocketFactory startTls = new SSLUtil(
      new KeyStoreKeyManager(keyStore.getFirst(), keyStore.getSecond(), "PKCS12", null), null).createSSLSocketFactory();
    Hashtable<String, String> env = env(startServer(startTls), "startTls");
    LdapContext first = new InitialLdapContext(env, null);
    first.extendedOperation(new StartTlsRequest());
    // closed before TLS is negotiated: the server now waits for a handshake on that connection
    first.close();

    LdapContext second = new InitialLdapContext(env, null);
    assertEquals("baggage", bobsDescription(second));
    second.close();
    keyStore.getFirst().delete();
  }

  @Test
  public void anAnonymousRequestDoesNotMatchABoundConnection() throws Exception
  {
    // Two retrieval infos with the same provider URL, where bound adds a principal and
    // credentials; they must differ so an anonymous request is not matched to a bound connection.
    LdapConnectionRetrievalInfo anonymous = new LdapConnectionRetrievalInfo();
    anonymous.put(Context.PROVIDER_URL, "ldap://127.0.0.1:389");
    LdapConnectionRetrievalInfo bound = new LdapConnectionRetrievalInfo();
    bound.putAll(anonymous);
    bound.put(Context.SECURITY_PRINCIPAL, "uid=bob,dc=example,dc=com");
    bound.put(Context.SECURITY_CREDENTIALS, "pw");
    assertFalse(anonymous.equals(bound));
  }
}
