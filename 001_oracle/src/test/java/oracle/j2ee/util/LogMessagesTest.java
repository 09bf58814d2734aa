/*
 * Checks the log message facades and the message bundles behind them. One test routes a logger's
 * records into a list, calls facade methods, and checks the logged id, level and formatted text.
 * The other loads each bundle class by name and reads its rows through the non-public getContents
 * method. It checks that texts with placeholders format, that no id appears twice, and that each
 * KEY_ field of the interfaces a bundle implements has a text.
 */
package oracle.j2ee.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.deployment.DeploymentMessages;

import org.junit.Test;

public class LogMessagesTest
{
  /**
   * Loaded reflectively; each class needs a no-argument constructor and a getContents method
   * returning rows of id and text.
   */
  private static final String[] BUNDLES = {
    "oracle.j2ee.appclient.ApplicationClientContainerMessageBundle",
    "oracle.j2ee.clustering.ClusteringMessageBundle",
    "oracle.j2ee.deployment.AnnotationParsingMessageBundle",
    "oracle.j2ee.deployment.DeploymentMessageBundle",
    "oracle.j2ee.jndi.JndiMessageBundle",
    "oracle.j2ee.naming.ldap.JndiLdapMessageBundle",
    "oracle.j2ee.rmi.RMIMessageBundle",
    "oracle.j2ee.rmi.RMITransportMessageBundle",
    "oracle.j2ee.rmi.interceptors.RMIInterceptorMessageBundle",
    "oracle.j2ee.security.SecurityMessageBundle",
    "oracle.oc4j.persistence.i18n.PersistenceMessageBundle",
  };

  /**
   * Stops records going to parent handlers and adds a handler that appends each published record
   * to the returned list; the handler stays on the logger once added.
   */
  private static List<LogRecord> capture(Logger logger)
  {
    logger.setUseParentHandlers(false);
    final List<LogRecord> records = new ArrayList<LogRecord>();
    logger.addHandler(new Handler() {
      public void publish(LogRecord r) { records.add(r); }
      public void flush() { }
      public void close() { }
    });
    return records;
  }

  /** A facade logs the id at its MessageInfo level, with the arguments filled into its text. */
  @Test
  public void facadeLogsIdAtAnnotatedLevelWithArguments()
  {
    Logger logger = Logger.getLogger("oracle.j2ee.cluster");
    // At INFO the FINE call below is dropped, so exactly one record is captured.
    logger.setLevel(Level.INFO);
    List<LogRecord> records = capture(logger);

    ClusteringMessages.fineClusterConfig("cfg");   // FINE: below the logger's level
    ClusteringMessages.severeEmptyListReturnedFromEQAGetServers("ormi", "home", "app");

    assertEquals(1, records.size());
    LogRecord r = records.get(0);
    assertEquals("J2EE CLSTR-00019", r.getMessage());
    assertEquals(Level.SEVERE, r.getLevel());
    // The record's message is the id; formatMessage looks its text up in the record's resource
    // bundle and fills in the parameters, so no { remains.
    String text = new java.util.logging.SimpleFormatter().formatMessage(r);
    assertTrue(text, text.contains("ormi") && text.contains("home") && text.contains("app")
               && !text.contains("{"));

    List<LogRecord> deployment = capture(Logger.getLogger("oracle.j2ee.deployment"));
    // Besides logging at WARNING, the facade returns the formatted text.
    String returned = DeploymentMessages.warningDuplicateConnectorName("jca", "app1");
    assertEquals(Level.WARNING, deployment.get(0).getLevel());
    assertEquals("Unable to deploy connector named: 'jca'.  A connector with the same name is"
                 + " already deployed to application: 'app1'.", returned);
  }

  /**
   * Every text formats with its placeholders filled and its apostrophes kept; no id stands twice
   * in a bundle or an ids interface; every id of a *MessageIDs interface has a text.
   */
  @Test
  public void bundlesFormatAndCoverTheirIds() throws Exception
  {
    // Ten arguments <0> to <9>, so {0} to {9} each format to a visible marker, e.g. "at {1}"
    // becomes "at <1>".
    Object[] args = new Object[10];
    for (int i = 0; i < args.length; i++)
      args[i] = "<" + i + ">";
    Map<Class<?>, Set<String>> textsOf = new HashMap<Class<?>, Set<String>>();
    for (String name : BUNDLES) {
      Class<?> c = Class.forName(name);
      Method m = c.getDeclaredMethod("getContents");
      m.setAccessible(true);
      Set<String> keys = new HashSet<String>();
      for (Object[] row : (Object[][]) m.invoke(c.getDeclaredConstructor().newInstance())) {
        String id = (String) row[0], text = (String) row[1];
        assertTrue(name + " has " + id + " twice", keys.add(id));
        // Only texts containing a brace followed by a digit are formatted; in them a doubled
        // apostrophe must come out single and each {n} as <n>, e.g. "can''t open {0}" is expected
        // as "can't open <0>".
        if (text.matches("(?s).*\\{\\d.*")) {
          String expected = text.replace("''", "'").replaceAll("\\{(\\d)\\}", "<$1>");
          assertEquals(id, expected, MessageFormat.format(text, args));
        }
      }
      // A bundle's ids are credited to every interface the bundle class implements, and bundles
      // sharing an interface add up.
      for (Class<?> ids : c.getInterfaces()) {
        if (!textsOf.containsKey(ids))
          textsOf.put(ids, new HashSet<String>());
        textsOf.get(ids).addAll(keys);
      }
    }
    for (Map.Entry<Class<?>, Set<String>> e : textsOf.entrySet()) {
      Set<String> seen = new HashSet<String>();
      // Only public fields whose names start with KEY_ count, read with f.get(null) as static
      // String ids.
      for (Field f : e.getKey().getFields()) {
        if (!f.getName().startsWith("KEY_"))
          continue;
        String id = (String) f.get(null);
        assertTrue(e.getKey().getSimpleName() + " has " + id + " twice", seen.add(id));
        assertTrue(id + " has no text", e.getValue().contains(id));
      }
    }
  }
}
