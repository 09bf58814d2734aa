package oracle.oc4j.security.sp;

import oracle.oc4j.security.TrustedSenderCheckI;

/**
 * Handle identity impersonation or propagation.
 *
 * <br>This class supports filtering of an input identity. It is also configured
 * through attribute <code>Args.m_config</code>
 * of type
 * {@link oracle.oc4j.security.sp.IdentityPropagationConfigurationI}.
 * {@link oracle.oc4j.security.sp.IdentityPropagationConfigurationI#isIdentityPropagationEnabled} method is used to determine
 * if identity propagation is allowed
 *
 * <br>If attribute <code>m_config</code> is set to <code>null</code>,
 * then all identities will pass through.
 *
 * <br>Attached {@link PropagationHandlerI} handler
 * is used to retrieve/store/clear values.
 *
 */
public class IdentityPropagationHandler implements IdentityPropagationHandlerI
{
  /**
   * Fixed at construction; the handler inside is required, while the trusted-sender check and
   * config may be null.
   */
  private final Args m_args;

  public IdentityPropagationHandler(Args args)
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
   * Check if Identity propagation is enabled.
   * @return true
   *  <code>true</code> if either config is <code>null</code>
   *  or {@link oracle.oc4j.security.sp.IdentityPropagationConfigurationI#isIdentityPropagationEnabled} returns <code>true</code>
   */
  protected boolean isIdentityPropagationEnabled()
  {
    return null == getArgs().m_config || getArgs().m_config.isIdentityPropagationEnabled();
  }

  /**
   * Check if user based check allowed.
   * @return true
   *  <code>true</code> if m_config is null
   */
  protected boolean isUserBasedChecksEnabled()
  {
    return null == getArgs().m_config || getArgs().m_config.isUserBasedChecksEnabled();
  }

  /**
   * Check if an input identity passes through.
   * @param id
   *  Identity to verify.
   * @return  true
   *  <code>true</code> is input identity passes through
   */
  protected boolean isTrustedSender(PropagatedIdentity id)
  {
    if(null == id)
      return false;
    // With no trusted-sender check configured, every non-null identity is trusted.
    if(null == getArgs().m_trusted)
      return true;
    // Identities are checked by user name under "subject.propagation", the same operation name
    // that subject propagation uses.
    return getArgs().m_trusted.isTrustedSender(IdentityPropagationConfigurationI.OPERATION_IDENTITY_PROPAGATION, id.getUserName());
  }

  protected boolean isPropagatedIdentityValid(PropagatedIdentity id)
  {
    // A null or empty user name is invalid, so an identity built from a null user is always
    // rejected by setValue.
    return null != id && null != id.getUserName() && id.getUserName().length() > 0;
  }

  protected boolean allowIdentityPropagation(PropagatedIdentity id)
  {
    // The validity check runs first, so the trusted-sender check only sees identities with a
    // non-empty user name.
    return isPropagatedIdentityValid(id) && isTrustedSender(id);
  }
  /**
   * Returns stored value in handler. If Identity propagation is not enabled then
   * <code>null</code> is returned.
   *
   * @return  <code>null</code>
   *  if identity propagation is disabled.
   */
  public PropagatedIdentity getValue()
  {
    if(!isIdentityPropagationEnabled())
      return null;
    return getArgs().m_handler.getValue();
  }

  /**
   * Store value in handler if not rejected. If Identity propagation is not enabled then
   * request is ignored.
   *
   * @param id an input identity
   */
  public void setValue(PropagatedIdentity id)
  {
    // When propagation is disabled, nothing is stored and no rejection is reported to the handler.
    if(!isIdentityPropagationEnabled())
      return;
    if(allowIdentityPropagation(id))
      getArgs().m_handler.setValue(id);
    else
      getArgs().m_handler.onRejectedValue(id, "authorization failure");
  }

  /**
   * Reject an identity. This message is forwarded to the
   * {@link PropagationHandlerI#onRejectedValue} method
   * of the attached {@link PropagationHandlerI} object.
   */
  public void onRejectedValue(PropagatedIdentity id, String reason)
  {
    getArgs().m_handler.onRejectedValue(id, reason);
  }

  /**
   * Each overloaded set picks its field by argument type and returns this for chaining; m_handler
   * must be set before constructing the handler.
   */
  public static class Args
  {
    private TrustedSenderCheckI m_trusted;
    private IdentityPropagationHandlerI m_handler;
    private IdentityPropagationConfigurationI m_config;

    public Args set(TrustedSenderCheckI trusted)
    {
      m_trusted = trusted;
      return this;
    }

    public Args set(IdentityPropagationHandlerI handler)
    {
      m_handler = handler;
      return this;
    }

    public Args set(IdentityPropagationConfigurationI config)
    {
      m_config = config;
      return this;
    }
  }
}
