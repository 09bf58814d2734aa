package oracle.j2ee.util;

import java.util.logging.Logger;

/**
 * Creates the customer loggers, each bound to its message bundle.
 */
public class CustomerLoggerFactory
{
  /**
   * names are the default logger names and levelPrefix the prefix of their level settings. Levels
   * come from the java.util.logging configuration by logger name, and any name is served, so
   * neither is kept.
   */
  public CustomerLoggerFactory(String[] names, String levelPrefix)
  {
  }

  /**
   * The logger of that name, with the bundle of that class name for its texts.
   */
  public Logger getLogger(String loggerName, String resourceBundleName)
  {
    return Logger.getLogger(loggerName, resourceBundleName);
  }
}
