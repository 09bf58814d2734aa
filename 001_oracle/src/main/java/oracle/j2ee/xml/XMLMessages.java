/*
 * Logs the steps of setting up the XML entity resolver through a logger shared by the whole class.
 * Successful creation is logged at FINER and read or parse failures at WARNING. A failure to close
 * the configuration stream is logged at FINEST.
 */
package oracle.j2ee.xml;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Log messages of the XML entity resolver set-up, on the logger "oracle.j2ee.xml".
 */
public class XMLMessages
{
  /**
   * A single static logger is shared by every method, so its level and handlers decide which of
   * these messages appear.
   */
  private static Logger m_logger = Logger.getLogger("oracle.j2ee.xml");

  /**
   * The logger's formatter fills {0} with configFile when the record is formatted. For example,
   * "a.xml" gives "Created the entity resolver from a.xml".
   */
  public static void finerCreatedEntityResolver(String configFile)
  { m_logger.log(Level.FINER, "Created the entity resolver from {0}", configFile); }

  public static void finerCreatedEntityResolverFromClasspath(String configFile)
  { m_logger.log(Level.FINER, "Created the entity resolver from {0} on the classpath", configFile); }

  /**
   * The URL is joined into the text rather than passed as a parameter, so it shows even without
   * message formatting, and the throwable is attached to the record.
   */
  public static void configIOEInEntityResolverConfig(URL configFile, Throwable reason)
  { m_logger.log(Level.WARNING, "Could not read the entity resolver configuration " + configFile, reason); }

  public static void configSAXEInEntityResolverConfig(URL configFile, Throwable reason)
  { m_logger.log(Level.WARNING, "Could not parse the entity resolver configuration " + configFile, reason); }

  /**
   * The parameters come in the opposite order to the two WARNING methods: the throwable first,
   * then the URL.
   */
  public static void finestIOEClosingEntityResolverConfigStream(Throwable reason, URL configFile)
  { m_logger.log(Level.FINEST, "Could not close the entity resolver configuration " + configFile, reason); }
}
