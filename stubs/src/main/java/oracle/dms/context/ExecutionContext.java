package oracle.dms.context;

/**
 * Stand-in for the diagnostics service's execution context (DMS): the execution context id
 * (ECID) of the current thread, as RMI's ECID interceptor carries it from client to server.
 */
public class ExecutionContext
{
  private static final ThreadLocal<String> s_current = new ThreadLocal<String>();

  /**
   * @return the current thread's execution context as a string, or null if it has none
   */
  public static String wrapContext()
  {
    return s_current.get();
  }

  /**
   * Makes the given wrapped context the current thread's.
   */
  public static void unwrap(String wrappedContext)
  {
    s_current.set(wrappedContext);
  }
}
