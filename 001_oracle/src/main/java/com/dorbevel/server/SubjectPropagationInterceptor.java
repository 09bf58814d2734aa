package com.dorbevel.server;

import java.io.Serializable;

import javax.security.auth.Subject;

/**
 * The subject propagation interceptor's old name, under which its request context still travels.
 */
public class SubjectPropagationInterceptor
{
  /**
   * The subject a client sends with an invocation.
   */
  public static class RequestContext implements Serializable
  {
    private static final long serialVersionUID = 1L;

    private final Subject m_subject;

    public RequestContext(Subject subject)
    {
      m_subject = subject;
    }

    public Subject getSubject()
    {
      return m_subject;
    }
  }
}
