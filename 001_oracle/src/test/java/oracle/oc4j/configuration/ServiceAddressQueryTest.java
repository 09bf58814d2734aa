package oracle.oc4j.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.directory.DirContext;

import oracle.j2ee.naming.LdapInitialContextFactory;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Service addresses resolved by the management service's endpoint query (its stand-in answering from
 * stubs.instances), as the LDAP client asks for them.
 */
public class ServiceAddressQueryTest
{
  @Test
  public void logicalAddressResolvedByTheManagementServiceElseNoQuery() throws Exception
  {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
    server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
    server.startListening();
    File settings = File.createTempFile("instances", ".properties");
    Files.write(settings.toPath(), Arrays.asList(
      "oid.type=OID", "oid.name=oid", "oid.set=default_group", "oid.index=1", "oid.status=Alive",
      "oid.address=directory", "oid.ports=ldap:127.0.0.1:" + server.getListenPort() + ",http:127.0.0.1:7777"));
    System.setProperty("stubs.instances", settings.getPath());
    ServiceAddressQuery.setConnectionURI("localhost:7777");
    try
    {
      List<ServiceAddress> addresses = ServiceAddressQuery.getInstance().getAllServiceAddresses("ldap://directory", null);
      assertEquals(1, addresses.size());
      assertEquals(URI.create("ldap://127.0.0.1:" + server.getListenPort()), addresses.get(0).getPhysicalAddress());

      Hashtable<String, String> env = new Hashtable<String, String>();
      env.put(Context.PROVIDER_URL, "ldap://directory");
      // a factory of its own: JNDI keeps one per class, whose address service was set up at its first use
      DirContext ctx = (DirContext) new LdapInitialContextFactory().getInitialContext(env);
      assertEquals("example", ctx.getAttributes("dc=example,dc=com").get("dc").get());
      ctx.close();
    }
    finally
    {
      ServiceAddressQuery.setConnectionURI(null);
      System.clearProperty("stubs.instances");
      settings.delete();
      server.shutDown(true);
    }
    // Neither a management service nor RDS: no query, and the LDAP client uses its local one.
    assertNull(ServiceAddressQuery.getInstance());
  }
}
