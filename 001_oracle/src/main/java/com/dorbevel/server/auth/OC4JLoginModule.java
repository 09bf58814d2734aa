/*
 * Implements the JAAS login steps for an application client. initialize copies the shared state
 * into a private JNDI environment. login adds the user name and password from the callback handler
 * and opens an RMI context with that environment. commit adds the principal to the subject, and
 * logout or abort removes it and closes the context. The opened context stays available through
 * getRMIContext until logout.
 */
package com.dorbevel.server.auth;

import com.dorbevel.server.rmi.RMIContext;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import oracle.j2ee.rmi.RMIInitialContextFactory;

/**
 * Logs an application client in to the server: the callback handler gives the user name and
 * password, which join the JNDI environment (the shared state) of the RMI context opened with
 * them. The subject receives the user's principal.
 */
public class OC4JLoginModule implements LoginModule
{
  private Subject subject;
  private CallbackHandler callbackHandler;
  private Hashtable environment;
  private RMIContext rmiContext;
  private OC4JPrincipal principal;

  public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
  {
    this.subject = subject;
    this.callbackHandler = callbackHandler;
    // A copy, so the credentials added in login never change the caller's shared state map.
    this.environment = new Hashtable(sharedState);
  }

  public boolean login() throws LoginException
  {
    // With no callback handler, the credentials can come only from the shared state.
    if (callbackHandler != null)
    {
      NameCallback name = new NameCallback("user: ");
      PasswordCallback password = new PasswordCallback("password: ", false);
      try
      {
        callbackHandler.handle(new Callback[] {name, password});
      }
      catch (Exception e)
      {
        throw (LoginException) new LoginException("Callback handler failed: " + e).initCause(e);
      }
      // A null name or password leaves any value already copied from the shared state in place.
      if (name.getName() != null)
        environment.put(Context.SECURITY_PRINCIPAL, name.getName());
      if (password.getPassword() != null)
        environment.put(Context.SECURITY_CREDENTIALS, new String(password.getPassword()));
    }
    try
    {
      // The credentials are checked here: a NamingException while opening the context fails the
      // login.
      rmiContext = (RMIContext) new RMIInitialContextFactory().getInitialContext(environment);
    }
    catch (NamingException e)
    {
      throw (LoginException) new LoginException(e.getMessage()).initCause(e);
    }
    // The principal takes the name actually in the environment, which may come from the shared
    // state rather than from the callback.
    principal = new OC4JPrincipal((String) environment.get(Context.SECURITY_PRINCIPAL));
    return true;
  }

  public boolean commit()
  {
    subject.getPrincipals().add(principal);
    return true;
  }

  public boolean abort() throws LoginException
  {
    return logout();
  }

  public boolean logout() throws LoginException
  {
    subject.getPrincipals().remove(principal);
    if (rmiContext != null)
    {
      try
      {
        rmiContext.close();
      }
      catch (NamingException e)
      {
        throw new LoginException(e.getMessage());
      }
    }
    // Cleared after closing, so getRMIContext returns null once the user is logged out.
    rmiContext = null;
    return true;
  }

  public RMIContext getRMIContext()
  {
    return rmiContext;
  }
}
