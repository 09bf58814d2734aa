/*
 * Supplies the log message texts, keyed by "J2EE JPA-000nn" identifiers, through the getContents
 * hook of LogMessageBundle. Placeholders such as {0} and {1} are filled from the logging call's
 * arguments in order. Most messages begin with a bracketed {0}.
 */
package oracle.oc4j.persistence.i18n;

import oracle.j2ee.logging.PersistenceMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class PersistenceMessageBundle extends LogMessageBundle implements PersistenceMessageIDs {
  /**
   * Lookup is by key, so the entries need not be in numeric order, and 00011 sits before 00008. In
   * java.text.MessageFormat patterns a doubled apostrophe, as in application''s, prints a single
   * one. A lone apostrophe would start a quoted section and leave the placeholders after it
   * unfilled.
   */
  private static final Object[][] CONTENTS =
      {
          { "J2EE JPA-00001",
            "[{0}] Initializing PersistenceUnitManager." },
          { "J2EE JPA-00002",
            "[{0}] Parsing META-INF/persistence.xml file from persistence root {1}." },
          { "J2EE JPA-00003",
            "[{0}] Initializing EntityManagerFactory named {1} with persistence provider {2}." },
          { "J2EE JPA-00004",
            "[{0}] Destroying PersistenceUnitManager." },
          { "J2EE JPA-00005",
            "[{0}] Closing EntityManagerFactory named {1}." },
          { "J2EE JPA-00006",
            "[{0}] Using the preview persistence provider." },
          { "J2EE JPA-00007",
            "[{0}] Binding EntityManagerFactory named {1} into application''s JNDI namespace at {2}." },
          { "J2EE JPA-00011",
            "[{0}] Exception Unbinding EntityManagerFactory from application''s JNDI namespace at {1}." },
          { "J2EE JPA-00008",
            "Created persistence context (persistence unit: {0}): {1}" },
          { "J2EE JPA-00009",
            "Closing persistence context (persistence unit: {0}): {1}" },
          { "J2EE JPA-00010",
            "Propagating persistence context (persistence unit: {0}): {1}" },
          { "J2EE JPA-00012",
            "[{0}] Using persistence.xml file from WEB-INF for persistence root {1}" },
          { "J2EE JPA-00013",
            "[{0}] Creating default persistence unit for ejb-jar file that does not contain a persistence.xml file but does have annotated entities." },
          { "J2EE JPA-00014",
            "[{0}] EntityManagerFactory for persistence unit {1} already closed!. Application code should not call close() on container managed EntityManagerFactories." }

      };

  /**
   * Returns the shared static array itself, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
