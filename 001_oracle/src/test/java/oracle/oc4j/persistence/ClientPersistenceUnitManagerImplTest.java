package oracle.oc4j.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dorbevel.naming.archive.ContentArchiveContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientPersistenceUnitManagerImplTest
{
  private static final String PROVIDER = "org.apache.openjpa.persistence.PersistenceProviderImpl";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private PersistenceUnitManager manager;

  @After
  public void destroy()
  {
    if (manager != null)
      manager.destroy();
  }

  /** A RESOURCE_LOCAL unit on an in-memory database; the provider is named here or left to the default. */
  private static String unit(String name, boolean namesProvider)
  {
    return "  <persistence-unit name=\"" + name + "\" transaction-type=\"RESOURCE_LOCAL\">\n"
         + (namesProvider ? "    <provider>" + PROVIDER + "</provider>\n" : "")
         + "    <class>" + Bag.class.getName() + "</class>\n"
         + "    <exclude-unlisted-classes>true</exclude-unlisted-classes>\n"
         + "    <properties>\n"
         + "      <property name=\"openjpa.ConnectionURL\" value=\"jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1\"/>\n"
         + "      <property name=\"openjpa.ConnectionDriverName\" value=\"org.h2.Driver\"/>\n"
         + "      <property name=\"openjpa.jdbc.SynchronizeMappings\" value=\"buildSchema\"/>\n"
         + "      <property name=\"openjpa.Log\" value=\"DefaultLevel=WARN\"/>\n"
         + "    </properties>\n"
         + "  </persistence-unit>\n";
  }

  /** A client jar whose META-INF/persistence.xml holds the given units. */
  private File clientJar(String units) throws IOException
  {
    File jar = new File(tmp.newFolder(), "client.jar");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
    out.putNextEntry(new ZipEntry("META-INF/persistence.xml"));
    out.write(("<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\">\n" + units + "</persistence>\n").getBytes("UTF-8"));
    out.close();
    return jar;
  }

  /** Boots the units of a client jar as the application client container does. */
  private PersistenceUnitManager boot(String units) throws IOException
  {
    File jar = clientJar(units);
    ClientPersistenceModule module =
      new ClientPersistenceModule(jar.getName(), getClass().getClassLoader(), new ContentArchiveContext(jar, true), null);
    manager = new ClientPersistenceUnitManagerImpl(module, null);
    manager.initialize();
    return manager;
  }

  /** Each unit's factory comes from the provider, stores and finds an entity, and is closed on destroy. */
  @Test
  public void unitsOfAClientJarStoreAndFindEntities() throws Exception
  {
    System.setProperty("javax.persistence.provider", PROVIDER);
    boot(unit("bags", true) + unit("flights", false));

    EntityManagerFactory bags = manager.getPersistenceUnit("bags").getEntityManagerFactory();
    EntityManager em = bags.createEntityManager();
    em.getTransaction().begin();
    em.persist(new Bag(7, "FR 100"));
    em.getTransaction().commit();
    em.close();
    em = bags.createEntityManager();
    assertEquals("FR 100", em.find(Bag.class, 7).getFlight());
    em.close();

    EntityManagerFactory flights = manager.getPersistenceUnit("flights").getEntityManagerFactory();
    em = flights.createEntityManager();
    assertEquals(null, em.find(Bag.class, 7));
    em.close();

    manager.destroy();
    manager = null;
    assertFalse(bags.isOpen());
    assertFalse(flights.isOpen());
  }

  /** Units are found by name, by path#name and, when there is only one, by default; other lookups fail with the project's texts. */
  @Test
  public void looksUnitsUpByDefaultByNameAndByPath() throws Exception
  {
    boot(unit("bags", true) + unit("crew", true));
    PersistenceUnit bags = manager.getPersistenceUnit("bags");
    assertEquals("bags", bags.getName());
    assertSame(bags, manager.getPersistenceUnit(" client.jar#bags "));
    assertSame(bags, manager.getPersistenceUnit("#bags"));
    assertFails("", "[client.jar] More than one persistence unit is defined: the persistence unit name must be given.");
    assertFails("cargo", "[client.jar] No persistence unit named cargo.");
    assertFails("other.jar#bags", "[client.jar] No persistence unit named other.jar#bags.");
    manager.destroy();

    boot(unit("bags", true));
    assertEquals("bags", manager.getPersistenceUnit(null).getName());
    assertEquals("bags", manager.getPersistenceUnit("client.jar#").getName());
    manager.destroy();
    manager = null;

    try {
      boot(unit("bags", true) + unit("bags", true));
      fail("two units named bags");
    } catch (PersistenceException e) {
      assertEquals("[client.jar] More than one persistence unit named bags.", e.getMessage());
    }
  }

  private void assertFails(String name, String message)
  {
    try {
      manager.getPersistenceUnit(name);
      fail("found " + name);
    } catch (PersistenceException e) {
      assertEquals(message, e.getMessage());
    }
  }
}
