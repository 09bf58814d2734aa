/*
 * Supplies the texts of persistence exceptions as a ListResourceBundle looked up by id strings
 * such as "1005". Most texts start with a bracketed {0}. The other numbered markers take the
 * factory method's further arguments.
 */
package oracle.oc4j.persistence.i18n;

import java.util.ListResourceBundle;

/**
 * Texts of the PersistenceException factory methods, keyed by exception id. The {n} markers are
 * MessageFormat arguments in the order each factory method passes them.
 */
public class PersistenceExceptionsMessageBundle extends ListResourceBundle {
  /**
   * For example, arguments ("x", "persistence", "foo") with "1001" give "[x] Unknown element <foo>
   * in <persistence>." In "1012" {2} comes before {1}, and "1014" has no bracketed prefix, so its
   * {0} is the class name.
   */
  private static final Object[][] CONTENTS =
      {
          { "1000",
            "[{0}] Exception parsing {1}." },
          { "1001",
            "[{0}] Unknown element <{2}> in <{1}>." },
          { "1002",
            "[{0}] Unknown element <{2}> in <{1}>, expected <{3}>." },
          { "1003",
            "[{0}] Unknown value {2} of {1}, expected {3}." },
          { "1004",
            "[{0}] Unknown attribute {2} of <{1}>." },
          { "1005",
            "[{0}] More than one persistence unit named {1}." },
          { "1006",
            "[{0}] No persistence unit named {1}." },
          { "1007",
            "[{0}] More than one persistence unit is defined: the persistence unit name must be given." },
          { "1008",
            "[{0}] Unable to create the URL of persistence unit root {1}." },
          { "1009",
            "[{0}] Unable to create the URL of jar-file {1} relative to persistence unit root {2}." },
          { "1010",
            "[{0}] Unable to look up data source {1}." },
          { "1012",
            "[{0}] Unable to create the EntityManagerFactory named {2} with persistence provider {1}." },
          { "1013",
            "[{0}] Unable to bind the EntityManagerFactory at {1}." },
          { "1014",
            "Exception transforming entity class {0} loaded by {1}." },
          { "1031",
            "[{0}] Unable to resolve the document root of {1}." },
          { "1035",
            "[{0}] Unable to get the persistence unit roots of module {1}." }
      };

  /**
   * Returns the same array each time, and ListResourceBundle reads it when it builds its key
   * lookup.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
