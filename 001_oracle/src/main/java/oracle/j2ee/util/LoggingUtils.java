package oracle.j2ee.util;

import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Helpers for loggers bound to a message bundle.
 */
public class LoggingUtils
{
  private static final Formatter s_formatter = new SimpleFormatter();

  /**
   * The text of id in the logger's bundle with params filled in, as a log handler would print it
   * (an id the bundle lacks stands for itself).
   */
  public static String getMessage(Logger logger, String id, Object[] params)
  {
    LogRecord record = new LogRecord(Level.INFO, id);
    record.setResourceBundle(logger.getResourceBundle());
    record.setParameters(params);
    return s_formatter.formatMessage(record);
  }

  public static String logAndReturnMessage(Logger logger, Level level, String id, Object[] params)
  {
    logger.log(level, id, params);
    return getMessage(logger, id, params);
  }

  public static void logWarningStackTrace(Logger logger, Throwable t)
  {
    logger.log(Level.WARNING, String.valueOf(t), t);
  }
}
