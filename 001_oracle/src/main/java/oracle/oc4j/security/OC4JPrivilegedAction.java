package oracle.oc4j.security;

/**
 * An action that <code>OC4JSecurity.doPrivileged</code> runs with the privileges of the code that
 * defines it.
 */
public interface OC4JPrivilegedAction<T>
{
  T oc4jRun() throws Exception;

  /**
   * An action that throws no checked exception.
   */
  interface NoException<T> extends OC4JPrivilegedAction<T>
  {
    T oc4jRun();
  }
}
