/*
 * Wraps the Logger from TraceLogger.getLogger, always naming the class as the source class and
 * giving no source method.
 */
package com.dorbevel.server.jms;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Trace output of one JMS class, at FINE/FINER level on the class's trace logger.
 */
final class JMSTraceLogger
{
  private final Logger m_logger;
  private final String m_class;

  JMSTraceLogger(Class c)
  {
    m_logger = TraceLogger.getLogger(c);
    m_class = c.getName();
  }

  void fine(String msg)
  {
    m_logger.logp(Level.FINE, m_class, null, msg);
  }

  void fine(String msg, Throwable ex)
  {
    m_logger.logp(Level.FINE, m_class, null, msg, ex);
  }

  void fine(String msg, Object[] args)
  {
    m_logger.logp(Level.FINE, m_class, null, msg, args);
  }

  void fine(String msg, Object[] args, Throwable ex)
  {
    // Formats with MessageFormat only when FINE is enabled, because the logp form that takes an
    // exception has no parameter array.
    if (m_logger.isLoggable(Level.FINE))
      m_logger.logp(Level.FINE, m_class, null, java.text.MessageFormat.format(msg, args), ex);
  }

  void throwing(String method, Throwable ex)
  {
    // Logger.throwing records the exception at FINER level.
    m_logger.throwing(m_class, method, ex);
  }
}
