package oracle.j2ee.naming;

import com.dorbevel.server.rmi.RMIContext;

/**
 * Keeps the user a client context was created for with the creating thread, and gives the
 * credentials a context connects with: its own, else those of its thread.
 */
public class SecurityContextHelper
{
  private static final SecurityContextHelper s_instance = new SecurityContextHelper();

  private final ThreadLocal<String[]> m_threadUser = new ThreadLocal<String[]>();

  public static SecurityContextHelper getInstance()
  {
    return s_instance;
  }

  public void associateUserToThread(String userName, String password)
  {
    m_threadUser.set(new String[] { userName, password });
  }

  public void disassociateUserFromThread()
  {
    m_threadUser.remove();
  }

  public String getCurrentPrincipal(RMIContext context)
  {
    String[] threadUser = m_threadUser.get();
    return context.getUserName() != null || threadUser == null ? context.getUserName() : threadUser[0];
  }

  public String getCurrentCredential(RMIContext context)
  {
    String[] threadUser = m_threadUser.get();
    return context.getUserName() != null || threadUser == null ? context.getPasswordAsString() : threadUser[1];
  }
}
