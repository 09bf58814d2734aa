/*
 * Checks that a persistence unit info, built from a parsed unit config and then initialized
 * against a module, reports the unit's transaction type, provider, data sources, classes, jar URLs
 * and properties. An empty jar on disk serves as the unit root. The shared two-unit document is
 * parsed by the XML factory. The module's application context is a dynamic proxy that answers
 * lookups only for the names it was given. Getters are read only after initialize, and a data
 * source name the context lacks makes initialize itself throw.
 */
package oracle.oc4j.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.sql.DataSource;

import oracle.oc4j.persistence.config.PersistenceUnitConfig;
import oracle.oc4j.persistence.config.PersistenceUnitInfoXMLFactory;
import oracle.oc4j.persistence.config.PersistenceUnitInfoXMLFactoryTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistenceUnitInfoImplTest
{
  /**
   * The bags unit names this provider, but flights names none and still reports it, matching the
   * system property the test sets first.
   */
  static final String PROVIDER = "org.apache.openjpa.persistence.PersistenceProviderImpl";

  /**
   * Gives each test a fresh directory that is deleted after the test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The info each unit hands the provider: its classes, properties, transaction type and data sources. */
  @Test
  public void unitInfoCarriesWhatPersistenceXmlDeclares() throws Exception
  {
    // This is a JVM-wide setting, and the test never clears it.
    System.setProperty("javax.persistence.provider", PROVIDER);
    File jar = tmp.newFile("client.jar");
    // Writes a jar with no entries, so the root URL points at a real jar file.
    new JarOutputStream(new FileOutputStream(jar)).close();
    // Relative jar-file entries resolve against this URL: for file:/t/client.jar, "lib/bags.jar"
    // becomes file:/t/lib/bags.jar.
    URL root = jar.toURI().toURL();
    // The module name "client.jar" is what prefixes the lookup error message checked below. Only
    // the two names passed here can be looked up.
    PersistenceModule module =
      new ClientPersistenceModule("client.jar", getClass().getClassLoader(), null, applicationContext("jdbc/BagsDS", "jdbc/FlightsDS"));
    // Units come back in document order, so index 0 is bags and index 1 is flights.
    List<PersistenceUnitConfig> units = PersistenceUnitInfoXMLFactory.getInstance()
      .parsePersistenceXML("client.jar", PersistenceUnitInfoXMLFactoryTest.TWO_UNITS.getBytes()).getPersitenceUnitConfigs();

    PersistenceUnitInfoImpl bags = new PersistenceUnitInfoImpl(units.get(0), new ClientClassLoaderAdapter());
    bags.initialize(module, root, "platform");
    assertEquals(PersistenceUnitTransactionType.RESOURCE_LOCAL, bags.getTransactionType());
    assertEquals(PROVIDER, bags.getPersistenceProviderClassName());
    // A resource-local unit that declares only a non-JTA source has no JTA source.
    assertEquals(null, bags.getJtaDataSource());
    // The proxy's toString is its JNDI name, so this proves the object came from the module's
    // context.
    assertEquals("jdbc/BagsDS", bags.getNonJtaDataSource().toString());
    assertEquals(Arrays.asList("demo.Bag", "demo.Flight"), bags.getManagedClassNames());
    assertEquals(Arrays.asList(new URL(root, "lib/bags.jar")), bags.getJarFileUrls());
    assertEquals("DefaultLevel=WARN", bags.getProperties().getProperty("openjpa.Log"));
    assertEquals("platform", bags.getProperties().getProperty("toplink.target-server"));
    // assertSame requires the very loader given to the module, not a new one.
    assertSame(getClass().getClassLoader(), bags.getNewTempClassLoader());

    PersistenceUnitInfoImpl flights = new PersistenceUnitInfoImpl(units.get(1), new ClientClassLoaderAdapter());
    flights.initialize(module, root, "platform");
    // Flights has no transaction-type attribute, so it takes the JTA default.
    assertEquals(PersistenceUnitTransactionType.JTA, flights.getTransactionType());
    assertEquals("flights", flights.getPersistenceUnitName());
    assertEquals(PROVIDER, flights.getPersistenceProviderClassName());
    assertEquals("jdbc/FlightsDS", flights.getJtaDataSource().toString());
    // Flights declares only a JTA source, and the non-JTA getter hands back that same object.
    assertSame(flights.getJtaDataSource(), flights.getNonJtaDataSource());

    // A bare config whose only setting is a JTA name the context does not hold.
    PersistenceUnitConfig cargo = new PersistenceUnitConfig();
    cargo.setJtaDataSource("jdbc/CargoDS");
    try {
      new PersistenceUnitInfoImpl(cargo, new ClientClassLoaderAdapter()).initialize(module, root, "platform");
      fail("jdbc/CargoDS found");
    } catch (PersistenceException e) {
      assertEquals("[client.jar] Unable to look up data source jdbc/CargoDS.", e.getMessage());
    }
  }

  /** An application context that holds a data source under each of the given names. */
  private static Context applicationContext(final String... names)
  {
    // Any call other than a lookup of a listed name throws NameNotFoundException carrying the
    // argument's text.
    return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        if (method.getName().equals("lookup") && Arrays.asList(names).contains(args[0]))
          return dataSource((String) args[0]);
        throw new NameNotFoundException(String.valueOf(args[0]));
      }
    });
  }

  private static DataSource dataSource(final String name)
  {
    // toString yields the name and every other method returns null, so tests tell data sources
    // apart only by toString.
    return (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(), new Class[] { DataSource.class }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) {
        return method.getName().equals("toString") ? name : null;
      }
    });
  }
}
