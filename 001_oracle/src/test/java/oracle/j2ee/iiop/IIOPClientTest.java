/*
 * Starts a transient CosNaming service in a server ORB on a free loopback port, with contexts app
 * and app/bags. It also writes an instance-settings file and puts its path in the stubs.instances
 * system property. One test logs in through IIOPInitialContextFactory with corbaname: URLs,
 * checking lookups and that contexts are shared only for identical credentials. The other resolves
 * opmn:corbaname: URLs through InitialContext with the oracle.oc4j.naming.url package prefix,
 * where the name after the port picks instances from the settings file. stop clears both system
 * properties, deletes the file and shuts the ORB down.
 */
package oracle.j2ee.iiop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oracle.iiop.server.IIOPContext;
import com.sun.corba.ee.impl.naming.cosnaming.TransientNameService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * The IIOP client against a CosNaming service on loopback: corbaname: contexts, and opmn:corbaname:
 * URLs resolved through the process manager's stand-in settings.
 */
public class IIOPClientTest
{
  private static ORB server;
  private static int port;
  private static File settings;

  @BeforeClass
  public static void startNamingService() throws Exception
  {
    // The port is reserved only while freePort's socket is open; the ORB binds it afterwards.
    port = freePort();
    Properties properties = new Properties();
    properties.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
    properties.setProperty("com.sun.corba.ee.ORBServerPort", String.valueOf(port));
    server = ORB.init(new String[0], properties);
    // The name service is built only for its effect on the server ORB; the instance itself is not
    // kept.
    new TransientNameService((com.sun.corba.ee.spi.orb.ORB) server);
    NamingContextExt root = NamingContextExtHelper.narrow(server.resolve_initial_references("NameService"));
    // Creates app under the root and bags under app, so a context for corbaname...#app can look up
    // bags.
    root.bind_new_context(root.to_name("app")).bind_new_context(root.to_name("bags"));

    // OPMN lists a server that is down before the one that runs the naming service.
    settings = File.createTempFile("instances", ".properties");
    // Instances a and b share the name home, but a points at a second free port where nothing
    // listens, so only b reaches the naming service; c, named single, uses the naming port too.
    Files.write(settings.toPath(), Arrays.asList(
      "a.type=OC4J", "a.name=home", "a.set=default_group", "a.index=1", "a.status=Alive",
      "a.ports=iiop:127.0.0.1:" + freePort(),
      "b.type=OC4J", "b.name=home", "b.set=default_group", "b.index=2", "b.status=Alive",
      "b.ports=iiop:127.0.0.1:" + port,
      "c.type=OC4J", "c.name=single", "c.set=default_group", "c.index=1", "c.status=Alive",
      "c.ports=iiop:127.0.0.1:" + port));
    System.setProperty("stubs.instances", settings.getPath());
    // the client ORB gives up the server that is down after 0.2 s
    System.setProperty("com.sun.corba.ee.transport.ORBTCPConnectTimeouts", "20:200:20");
  }

  @AfterClass
  public static void stop()
  {
    System.clearProperty("stubs.instances");
    System.clearProperty("com.sun.corba.ee.transport.ORBTCPConnectTimeouts");
    settings.delete();
    server.shutdown(true);
  }

  /**
   * A server socket on port 0 gets a free port from the system and is closed at once, leaving just
   * the number.
   */
  private static int freePort() throws Exception
  {
    try (ServerSocket socket = new ServerSocket(0))
    {
      return socket.getLocalPort();
    }
  }

  /**
   * A raw Hashtable as getInitialContext takes it; the user and password decide whether a cached
   * context comes back, as the asserts in corbanameContextPerLogin show.
   */
  private static Context login(String url, String user, String password) throws NamingException
  {
    Hashtable env = new Hashtable();
    env.put(Context.PROVIDER_URL, url);
    env.put(Context.SECURITY_PRINCIPAL, user);
    env.put(Context.SECURITY_CREDENTIALS, password);
    return new IIOPInitialContextFactory().getInitialContext(env);
  }

  @Test
  public void corbanameContextPerLogin() throws Exception
  {
    String url = "corbaname::127.0.0.1:" + port + "#app";
    Context context = login(url, "ab", "c");
    assertTrue(context instanceof IIOPContext);
    assertTrue(context.lookup("bags") instanceof Context);
    // names the context answers itself: any corbaname URL, the client ORB
    assertTrue(context.lookup("corbaname::127.0.0.1:" + port + "#app/bags") instanceof Context);
    assertTrue(context.lookup("java:comp/ORB") instanceof ORB);
    // The same URL, user and password give the same context instance, while the same letters split
    // differently (a/bc instead of ab/c) give another.
    assertSame(context, login(url, "ab", "c"));
    assertNotSame(context, login(url, "a", "bc"));
  }

  @Test
  public void opmnURLsTriedInTheOrderOpmnGives() throws Exception
  {
    Hashtable env = new Hashtable();
    env.put(Context.URL_PKG_PREFIXES, "oracle.oc4j.naming.url");
    Context context = new InitialContext(env);
    // home matches a and b; the lookup succeeds once the unreachable a is given up under the 200
    // ms connect timeout set up before the tests.
    assertTrue(context.lookup("opmn:corbaname::localhost:6003:home#app") instanceof Context);
    assertTrue(context.lookup("opmn:corbaname::localhost:6003:single#app") instanceof Context);
    try
    {
      // No instance is named none, so the lookup fails with this message.
      context.lookup("opmn:corbaname::localhost:6003:none#app");
      fail();
    }
    catch (NamingException e)
    {
      assertEquals("Could not obtain list of servers from OPMN", e.getMessage());
    }

    // The same opmn URLs also work as PROVIDER_URL for IIOPInitialContextFactory logins.
    assertTrue(login("opmn:corbaname::localhost:6003:single#app", "u", "p").lookup("bags") instanceof Context);
    assertTrue(login("opmn:corbaname::localhost:6003:home#app", "u", "p").lookup("bags") instanceof Context);
  }
}
