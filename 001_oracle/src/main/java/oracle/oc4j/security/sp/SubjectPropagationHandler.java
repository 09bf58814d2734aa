package oracle.oc4j.security.sp;

import com.dorbevel.util.OrderedSet;

import java.security.Principal;
import java.util.Set;

import javax.security.auth.Subject;

import oracle.oc4j.security.TrustedSenderCheckI;

/**
 * Handle subjects. Base class strips the non-trusted senders.
 *
 * <br>This class supports filtering of an input subject. It is also configured
 * through attribute <code>m_config</code>
 * of type
 * {@link SubjectPropagationConfigurationI}.
 *
 * <br>The Subject principals that are not part of the trusted set will be stripped.
 *
 * <br>If attribute <code>m_config</code> is set to <code>null</code>,
 * then all parameters will pass through.
 *
 * <br>An argument of type {@link PropagationHandlerI} is used to retrieve/store/clear values.
 *
 * @see SubjectPropagationConfigurationI
 * @see PropagationHandlerI
 */
public class SubjectPropagationHandler implements SubjectPropagationHandlerI
{
  private final Args m_args;

  public SubjectPropagationHandler(Args args)
  {
    m_args = args;
    // The handler is mandatory because every get, set and reject call is forwarded to it.
    if(null == m_args || null == m_args.m_handler)
      throw new IllegalArgumentException();
  }

  protected Args getArgs()
  {
    return m_args;
  }

  /**
   * Check if subject propagation is enabled.
   * @return true
   *  <code>true</code> if either config is <code>null</code>
   *  or {@link SubjectPropagationConfigurationI#isSubjectPropagationEnabled()} returns <code>true</code>
   */
  protected boolean isSubjectPropagationEnabled()
  {
    return null == getArgs().m_config || getArgs().m_config.isSubjectPropagationEnabled();
  }

  /**
   * Check if user based check is enabled.
   * @return true
   *  <code>true</code> if either config is <code>null</code>
   *  or {@link SubjectPropagationConfigurationI#isUserBasedChecksEnabled()} returns <code>true</code>
   */
  protected boolean isUserBasedChecksEnabled()
  {
    return null == getArgs().m_config || getArgs().m_config.isUserBasedChecksEnabled();
  }

  /**
   * Check if the current trusted sender allowed to make the subject propagation check.
   * @return  true
   *  <code>false</code> if subject-propagation is not allowed. 
   */
  protected boolean isTrustedSender()
  {
    // Sender-level check without a principal name; it gates the whole subject before any
    // per-principal filtering.
    return null == getArgs().m_trusted
      || getArgs().m_trusted.isTrustedSender(SubjectPropagationConfigurationI.OPERATION_SUBJECT_PROPAGATION);
  }

  /** Returns <code>true</code> if the specified principal id is trusted for subject-propagation
   * @param p 
   *  The principal id to test.
   * @return true
   *  <code>true</code> of p is trusted for subject-propagation
   */
  protected boolean isTrustedSender(Principal p)
  {
    // Principals are checked only by name, so two principals with the same name get the same
    // result.
    return isTrustedSender(p.getName());
  }

  /** Returns <code>true</code> if the specified principal id is trusted for subject-propagation
   * @param p 
   *  The principal id to test.
   * @return true
   *  <code>true</code> of p is trusted for subject-propagation
   */
  protected boolean isTrustedSender(String p)
  {
    return null == getArgs().m_trusted
      || getArgs().m_trusted.isTrustedSender(SubjectPropagationConfigurationI.OPERATION_SUBJECT_PROPAGATION, p);
  }

  /** Trims the untusted principal from the inSubject returns a new subject
   * containing the principals allowed.
   * @param inSubject
   *  The subject to trim
   *  @return A new subject or <code>null</code> if <code>inSubject</code> is <code>null</code>
   */
  protected Subject filterSubject(Subject inSubject)
  {
    if(null == inSubject)
      return null;
    // Without user-based checks the subject is copied unchanged; principal filtering applies only
    // when those checks are on.
    if(!isUserBasedChecksEnabled())
      // subject propagation allowed but not user based checks
      // return a clone of the input subject
      return cloneSubject(inSubject);
    // A trust result for the literal name "*" is taken as trust for every principal, skipping the
    // per-principal loop.
    if (isTrustedSender("*"))
      // every principal is trusted
      // return a clone of the input subject
      return cloneSubject(inSubject);
    Set<Principal> filteredPrincipals = new OrderedSet();
    // If no principal is trusted, the result is a subject with no principals, not null.
    for(Principal p: inSubject.getPrincipals())
      // filter Subject against trusted senders.
      if(isTrustedSender(p))
        filteredPrincipals.add(p);
    // Equal sizes mean nothing was dropped, so the original principal set is used; for example 3
    // principals with 3 trusted give a plain copy.
    if(filteredPrincipals.size() == inSubject.getPrincipals().size())
      // no modification to the inSubject
      // return a clone of inSubject
      return cloneSubject(inSubject);
    // clone inSubject without untrusted principals.
    return cloneSubject(inSubject, filteredPrincipals);
  }

  /** Returns a clone of the input subject. Credentials are not cloned.
   * @param inSubject
   *  The subject to clone.
   *  @return A clone of the input subject or <code>null</code> if <code>inSubject</code> is <code>null</code>
   */
  protected Subject cloneSubject(Subject inSubject)
  {
    if(null == inSubject)
      return null;
    return cloneSubject(inSubject, inSubject.getPrincipals());
  }

  /** Returns a clone of the input subject with specified principals.
   * @param inSubject
   *  The subject to clone.
   *  @param p
   *  The principals to be added to the cloned Subject
   * @return A clone of that contains the principal set <code>p</code>.
   */
  protected Subject cloneSubject(Subject inSubject, Set<Principal> p)
  {
    // The Subject constructor copies the given sets into new writable sets; the credential objects
    // inside them are shared.
    return new Subject(false, p, inSubject.getPublicCredentials(), inSubject.getPrivateCredentials());
  }

  /**
   * Returns stored value in handler. If subject propagation is not enabled then
   * <code>null</code> is returned.
   *
   * @return  <code>null</code>
   *  if subject propagation is disabled.
   */
  public Subject getValue()
  {
    // A null stored subject comes back as null; otherwise callers get a copy, so changes to its
    // sets do not reach the stored subject.
    if(!isSubjectPropagationEnabled())
      return null;
    // clone the subject before it is returned for added protection
    return cloneSubject(getArgs().m_handler.getValue());
  }

  /**
   * Store a filtered copy of the subject in the handler if it is not rejected.
   * The subject will be filtered against trusted callers.
   * If subject propagation is not enabled then request is ignored.
   *
   * @param subject an input subject
   */
  public void setValue(Subject subject)
  {
    if(!isSubjectPropagationEnabled())
      return;
    // An untrusted sender has the original, unfiltered subject passed to onRejectedValue.
    if(isTrustedSender())
      // store the filtered subject in the handler
      getArgs().m_handler.setValue(filterSubject(subject));
    else
      // reject the subject
      getArgs().m_handler.onRejectedValue(subject, "authorization failure");
  }

  /**
   * Reject a subject. This message is forwarded to a
   * {@link PropagationHandlerI#onRejectedValue}
   * method.
   */
  public void onRejectedValue(Subject subject, String reason)
  {
    getArgs().m_handler.onRejectedValue(subject, reason);
  }

  /** Manage the set of arguments required by <code>SubjectPropagationHandler</code>
   * constructor.
   */
  public static class Args
  {
    /**
     * Same chaining pattern as IdentityPropagationHandler.Args; m_handler must be set before the
     * handler is constructed.
     */
    private TrustedSenderCheckI m_trusted;
    private SubjectPropagationHandlerI m_handler;
    private SubjectPropagationConfigurationI m_config;

    /** Set a trusted sender verification.
     * @param trusted the trusted sender object.
     * @return this
     */
    public Args set(TrustedSenderCheckI trusted)
    {
      m_trusted = trusted;
      return this;
    }
    /** Set handler
     * @param handler the handler
     * @return this
     */
    public Args set(SubjectPropagationHandlerI handler)
    {
      m_handler = handler;
      return this;
    }

    /** Set configuration
     * @param config the propagation configuration <code>SubjectPropagationConfigurationI</code>
     * @return this
     */
    public Args set(SubjectPropagationConfigurationI config)
    {
      m_config = config;
      return this;
    }
  }
}
