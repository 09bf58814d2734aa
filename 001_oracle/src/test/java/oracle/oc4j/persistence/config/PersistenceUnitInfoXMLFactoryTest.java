/*
 * Tests the persistence.xml reader and writer. A two-unit document is parsed into unit configs,
 * written back and read again; a root with no units gets a default unit; content the format does
 * not define fails. Every parse goes through parse with the source name "test", which is why each
 * expected message starts with "[test]". assertTwoUnits alone says what TWO_UNITS must yield, so
 * the plain read and the round trip are held to the same values.
 */
package oracle.oc4j.persistence.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import oracle.oc4j.persistence.PersistenceException;

import org.junit.Test;

public class PersistenceUnitInfoXMLFactoryTest
{
  /**
   * Public so the unit info test can reuse it. It exercises a comment node, a lower-case
   * transaction type, entity escapes in text and attributes, an upper-case boolean, and a second
   * unit holding only a JTA source.
   */
  public static final String TWO_UNITS =
      "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\">\n"
    + "  <!-- bags are stored locally -->\n"
    + "  <persistence-unit name=\"bags\" transaction-type=\"resource_local\">\n"
    + "    <description>Bags &amp; flights</description>\n"
    + "    <provider>org.apache.openjpa.persistence.PersistenceProviderImpl</provider>\n"
    + "    <non-jta-data-source>jdbc/BagsDS</non-jta-data-source>\n"
    + "    <mapping-file>META-INF/bags-orm.xml</mapping-file>\n"
    + "    <jar-file>lib/bags.jar</jar-file>\n"
    + "    <class>demo.Bag</class>\n"
    + "    <class>demo.Flight</class>\n"
    + "    <exclude-unlisted-classes>TRUE</exclude-unlisted-classes>\n"
    + "    <properties>\n"
    + "      <property name=\"openjpa.Log\" value=\"DefaultLevel=WARN\"/>\n"
    + "      <property name=\"a&quot;b\" value=\"x&lt;y\"/>\n"
    + "    </properties>\n"
    + "  </persistence-unit>\n"
    + "  <persistence-unit name=\"flights\">\n"
    + "    <jta-data-source>jdbc/FlightsDS</jta-data-source>\n"
    + "  </persistence-unit>\n"
    + "</persistence>\n";

  private static PersistenceConfig parse(String xml)
  {
    // Parses raw bytes and tags any error message with the source name in brackets.
    return PersistenceUnitInfoXMLFactory.getInstance().parsePersistenceXML("test", xml.getBytes());
  }

  private static void assertTwoUnits(PersistenceConfig config)
  {
    List<PersistenceUnitConfig> units = config.getPersitenceUnitConfigs();
    assertEquals(2, units.size());
    PersistenceUnitConfig bags = units.get(0);
    assertEquals("bags", bags.getPersistenceUnitName());
    // The attribute reads "resource_local", so the reader upper-cases the value.
    assertEquals("RESOURCE_LOCAL", bags.getTransactionType());
    // The text "&amp;" comes back decoded as "&".
    assertEquals("Bags & flights", bags.getDescription());
    assertEquals("org.apache.openjpa.persistence.PersistenceProviderImpl", bags.getPersistenceProviderClassName());
    assertEquals(null, bags.getJtaDataSource());
    assertEquals("jdbc/BagsDS", bags.getNonJtaDataSource());
    assertEquals(Arrays.asList("META-INF/bags-orm.xml"), bags.getMappingFileNames());
    assertEquals(Arrays.asList("lib/bags.jar"), bags.getJarFileNames());
    assertEquals(Arrays.asList("demo.Bag", "demo.Flight"), bags.getManagedClassNames());
    assertTrue(bags.excludeUnlistedClasses());
    // Exactly two properties, so no other element's content ends up among the properties.
    assertEquals(2, bags.getProperties().size());
    assertEquals("DefaultLevel=WARN", bags.getProperties().getProperty("openjpa.Log"));
    // Escapes are decoded in both name and value: a&quot;b gives a"b and x&lt;y gives x<y.
    assertEquals("x<y", bags.getProperties().getProperty("a\"b"));

    PersistenceUnitConfig flights = units.get(1);
    assertEquals("flights", flights.getPersistenceUnitName());
    assertEquals("JTA", flights.getTransactionType());
    assertEquals("jdbc/FlightsDS", flights.getJtaDataSource());
    // The config keeps a missing provider as null; it is not filled in at this stage.
    assertEquals(null, flights.getPersistenceProviderClassName());
    assertTrue(flights.getManagedClassNames().isEmpty());
    // A missing exclude-unlisted-classes element reads as false.
    assertFalse(flights.excludeUnlistedClasses());
  }

  /** Both units of a persistence.xml are read with everything they declare. */
  @Test
  public void readsEachUnit()
  {
    assertTwoUnits(parse(TWO_UNITS));
  }

  /** What writePersistenceXML writes reads back as the same units. */
  @Test
  public void writtenConfigReadsBackAsTheSameUnits()
  {
    StringWriter text = new StringWriter();
    PrintWriter out = new PrintWriter(text);
    // The parsed config is written straight back as text.
    PersistenceUnitInfoXMLFactory.getInstance().writePersistenceXML(parse(TWO_UNITS), out, "");
    // Makes sure everything printed has reached the StringWriter before it is read.
    out.flush();
    // The reparse must match every checked value, including the escaped characters, so the writer
    // has to escape what the reader decodes.
    assertTwoUnits(parse(text.toString()));
  }

  /** A root without units still gives one unit, named "default" and of the default type. */
  @Test
  public void rootWithoutUnitsGivesTheDefaultUnit()
  {
    // The root holds only a comment, yet one unit comes back, named "default" and of type JTA.
    List<PersistenceUnitConfig> units = parse("<persistence><!-- none --></persistence>").getPersitenceUnitConfigs();
    assertEquals(1, units.size());
    assertEquals("default", units.get(0).getPersistenceUnitName());
    assertEquals("JTA", units.get(0).getTransactionType());
  }

  /** Unknown elements, attributes and transaction types and a broken document fail with the bundle's texts. */
  @Test
  public void rejectsWhatPersistenceXmlDoesNotDefine()
  {
    // For persistence and properties the message also names the one allowed child; for
    // persistence-unit it names none.
    assertFails("<persistence><unit/></persistence>",
                "[test] Unknown element <unit> in <persistence>, expected <persistence-unit>.");
    assertFails("<persistence><persistence-unit name=\"a\"><classes/></persistence-unit></persistence>",
                "[test] Unknown element <classes> in <persistence-unit>.");
    assertFails("<persistence><persistence-unit name=\"a\"><properties><entry/></properties></persistence-unit></persistence>",
                "[test] Unknown element <entry> in <properties>, expected <property>.");
    assertFails("<persistence><persistence-unit id=\"a\"/></persistence>",
                "[test] Unknown attribute id of <persistence-unit>.");
    // Only JTA and RESOURCE_LOCAL are accepted.
    assertFails("<persistence><persistence-unit transaction-type=\"XA\"/></persistence>",
                "[test] Unknown value XA of transaction-type, expected JTA/RESOURCE_LOCAL.");
    // Malformed XML (an unclosed element) gets a generic message, and the parser's own exception
    // is kept as the cause.
    PersistenceException e = assertFails("<persistence><persistence-unit></persistence>",
                                         "[test] Exception parsing persistence.xml.");
    assertNotNull(e.getCause());
  }

  /**
   * Returns the exception so the caller can check its cause. The final return only satisfies the
   * compiler, because fail always throws.
   */
  private static PersistenceException assertFails(String xml, String message)
  {
    try {
      parse(xml);
    } catch (PersistenceException e) {
      assertEquals(message, e.getMessage());
      return e;
    }
    fail("parsed: " + xml);
    return null;
  }
}
