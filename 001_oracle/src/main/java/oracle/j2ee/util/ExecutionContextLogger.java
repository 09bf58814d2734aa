package oracle.j2ee.util;

import java.util.logging.Logger;

/**
 * Gives the web services loggers (names under oracle.webservices).
 */
public class ExecutionContextLogger
{
  public static Logger getLogger(String loggerName)
  {
    return Logger.getLogger(loggerName);
  }
}
