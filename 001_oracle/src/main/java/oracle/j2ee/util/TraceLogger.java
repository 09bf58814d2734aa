package oracle.j2ee.util;

import java.util.logging.Logger;

/**
 * Trace loggers: plain texts, one logger per class, named after it.
 */
public class TraceLogger
{
  public static Logger getLogger(Class c)
  {
    return Logger.getLogger(c.getName());
  }
}
