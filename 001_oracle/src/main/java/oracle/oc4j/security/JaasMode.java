package oracle.oc4j.security;

import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

import oracle.oc4j.common.CommonThreadState;

/**
 * How JAAS is used when code runs as a subject. In NULL mode it is not: actions run through
 * plain <code>Subject.doAs</code>.
 */
public enum JaasMode
{
  NULL(null);

  private final Executor m_executor;

  JaasMode(Executor executor)
  {
    m_executor = executor;
  }

  /** Returns the executor of the mode, null if it has none. */
  public Executor getExecutor()
  {
    return m_executor;
  }

  public boolean isJaasEnabled()
  {
    return null != m_executor;
  }

  /**
   * Runs an action as a subject, with the given thread state (null: the current thread's).
   */
  public interface Executor
  {
    <T> T execute(PrivilegedExceptionAction<T> action, Subject subject, CommonThreadState threadState)
      throws Exception;
  }
}
