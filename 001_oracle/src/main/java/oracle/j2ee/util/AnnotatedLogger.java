package oracle.j2ee.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Severity;

/**
 * Logs messages by id through a logger bound to a LogMessageBundle. An id is logged at the
 * severity of the MessageInfo on the *MessageIDs constant holding it (an interface the bundle
 * implements); ids without one log at INFO, SKIP ids are never logged (their texts are only
 * formatted). The text is the bundle's, with the arguments filled in.
 */
public class AnnotatedLogger
{
  private final Logger m_logger;

  private final Map<String, Level> m_levels = new HashMap<String, Level>();

  public AnnotatedLogger(Logger logger)
  {
    m_logger = logger;
    ResourceBundle bundle = logger.getResourceBundle();
    if (bundle == null)
      return;
    for (Field f : bundle.getClass().getFields()) {
      MessageInfo info = f.getAnnotation(MessageInfo.class);
      if (info == null || f.getType() != String.class)
        continue;
      try {
        m_levels.put((String) f.get(null), toLevel(info.severity()));
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static Level toLevel(Severity severity)
  {
    switch (severity) {
      case SEVERE:
      case INCIDENT_ERROR: return Level.SEVERE;
      case WARNING: return Level.WARNING;
      case CONFIG: return Level.CONFIG;
      case FINE: return Level.FINE;
      case FINER: return Level.FINER;
      case FINEST: return Level.FINEST;
      case SKIP: return null;
      default: return Level.INFO;
    }
  }

  private Level getLevel(String id)
  {
    return m_levels.containsKey(id) ? m_levels.get(id) : Level.INFO;
  }

  public boolean isLoggable(String id)
  {
    Level level = getLevel(id);
    return level != null && m_logger.isLoggable(level);
  }

  public void log(String id, Object... params)
  {
    logWithThrowable(id, null, params);
  }

  public void logWithThrowable(String id, Throwable t, Object... params)
  {
    if (!isLoggable(id))
      return;
    LogRecord record = new LogRecord(getLevel(id), id);
    record.setLoggerName(m_logger.getName());
    record.setResourceBundle(m_logger.getResourceBundle());
    record.setResourceBundleName(m_logger.getResourceBundleName());
    record.setParameters(params);
    record.setThrown(t);
    m_logger.log(record);
  }

  /**
   * Logs, and prints the text on standard error whatever the logger's level.
   */
  public void logAndEchoToConsole(String id, Throwable t, Object... params)
  {
    logWithThrowable(id, t, params);
    System.err.println(getFormattedMessage(id, params));
  }

  public String getFormattedMessage(String id, Object... params)
  {
    return LoggingUtils.getMessage(m_logger, id, params);
  }
}
