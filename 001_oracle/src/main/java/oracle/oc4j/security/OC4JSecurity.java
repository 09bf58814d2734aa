package oracle.oc4j.security;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

import oracle.oc4j.common.CommonThreadState;

/**
 * Security helpers that do their work privileged when a security manager is installed.
 */
@SuppressWarnings("removal")
public class OC4JSecurity
{
  /**
   * True if a security manager is installed.
   */
  public static boolean isSecurityOn()
  {
    return null != System.getSecurityManager();
  }

  public static <T> T doPrivileged(final OC4JPrivilegedAction.NoException<T> action)
  {
    return AccessController.doPrivileged(new PrivilegedAction<T>() {
      public T run() { return action.oc4jRun(); }
    });
  }

  /**
   * The action's own exception is thrown, not the PrivilegedActionException around it.
   */
  public static <T> T doPrivileged(final OC4JPrivilegedAction<T> action) throws Exception
  {
    try {
      return AccessController.doPrivileged(new PrivilegedExceptionAction<T>() {
        public T run() throws Exception { return action.oc4jRun(); }
      });
    }
    catch (PrivilegedActionException e) {
      throw e.getException();
    }
  }

  /**
   * Makes the subject read-only and returns it.
   */
  public static Subject readOnly(final Subject subject)
  {
    subject.setReadOnly();
    return subject;
  }

  public static void checkPermission(Permission permission)
  {
    AccessController.checkPermission(permission);
  }

  public static String getProperty(final String name)
  {
    return doPrivileged(new OC4JPrivilegedAction.NoException<String>() {
      public String oc4jRun() { return System.getProperty(name); }
    });
  }

  /**
   * Refuses callers that the current thread state does not trust.
   */
  public static void assertIsSafe()
  {
    CommonThreadState.getCurrent().assertIsTrustedApplication();
  }

  /**
   * Opens the connection's output stream, which connects it.
   */
  public static OutputStream getOutputStream(final URLConnection connection) throws IOException
  {
    try {
      return doPrivileged(new OC4JPrivilegedAction<OutputStream>() {
        public OutputStream oc4jRun() throws IOException { return connection.getOutputStream(); }
      });
    }
    catch (IOException e) { throw e; }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new IOException(e); }
  }
}
