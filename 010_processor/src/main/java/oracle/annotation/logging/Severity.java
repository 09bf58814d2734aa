package oracle.annotation.logging;

/**
 * Severity of a log message. The first seven are the java.util.logging levels of the same name;
 * INCIDENT_ERROR is logged as SEVERE. SKIP marks a text that is never logged, only formatted (for
 * an exception message). SET_AT_RUNTIME and SET_IN_MESSAGE_BUNDLE leave the level to the caller or
 * to the bundle.
 */
public enum Severity
{
  SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST,
  INCIDENT_ERROR, SET_AT_RUNTIME, SET_IN_MESSAGE_BUNDLE, SKIP
}
