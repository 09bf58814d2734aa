/*
 * Routes the JNDI calls of an application client to one of two contexts by the name's prefix.
 * Names equal to java:comp/env or java:comp/env/, or starting with java:comp/env/, go to the
 * environment context with the prefix stripped. All other names go unchanged to the server
 * context. Each Name overload turns its argument into a string and reuses the String overload, so
 * routing is decided in one place. Name composition, environment properties, close and the
 * namespace name always go to the server context.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.ApplicationClientArchive;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The initial context of an application client: names under java:comp/env go to the client's
 * environment context, all others to the server's context.
 */
public class ApplicationClientContext implements Context
{
  private static final String ENV_PREFIX = "java:comp/env";

  private final Context serverContext;
  private final Context environmentContext;
  /**
   * Held only so callers can get it back through getClientArchive; no routing depends on it.
   */
  private final ApplicationClientArchive archive;

  public ApplicationClientContext(Context serverContext, Context environmentContext, ApplicationClientArchive archive)
  {
    this.serverContext = serverContext;
    this.environmentContext = environmentContext;
    this.archive = archive;
  }

  public ApplicationClientArchive getClientArchive()
  {
    return archive;
  }

  /**
   * The environment context and the name within it for a java:comp/env name, else null.
   */
  private String envName(String name)
  {
    // Both forms of the bare prefix mean the root of the environment, which the environment
    // context sees as the empty name.
    if (name.equals(ENV_PREFIX) || name.equals(ENV_PREFIX + "/"))
      return "";
    // Strips the prefix and its slash: java:comp/env/jdbc/ds becomes jdbc/ds. A name such as
    // java:comp/envx matches neither test and goes to the server context unchanged.
    if (name.startsWith(ENV_PREFIX + "/"))
      return name.substring(ENV_PREFIX.length() + 1);
    // null marks a name outside the environment; contextFor and nameIn each test for it by calling
    // envName again.
    return null;
  }

  private Context contextFor(String name)
  {
    return envName(name) != null ? environmentContext : serverContext;
  }

  private String nameIn(String name)
  {
    String env = envName(name);
    return env != null ? env : name;
  }

  public Object lookup(String name) throws NamingException
  {
    // Example: lookup("java:comp/env/mail/s") asks the environment context for "mail/s", while
    // lookup("ejb/Foo") asks the server context for "ejb/Foo".
    return contextFor(name).lookup(nameIn(name));
  }

  public Object lookup(Name name) throws NamingException
  {
    // The Name is routed by its string form, with the same prefix test as a plain string.
    return lookup(name.toString());
  }

  public void bind(String name, Object obj) throws NamingException
  {
    contextFor(name).bind(nameIn(name), obj);
  }

  public void bind(Name name, Object obj) throws NamingException
  {
    bind(name.toString(), obj);
  }

  public void rebind(String name, Object obj) throws NamingException
  {
    contextFor(name).rebind(nameIn(name), obj);
  }

  public void rebind(Name name, Object obj) throws NamingException
  {
    rebind(name.toString(), obj);
  }

  public void unbind(String name) throws NamingException
  {
    contextFor(name).unbind(nameIn(name));
  }

  public void unbind(Name name) throws NamingException
  {
    unbind(name.toString());
  }

  public void rename(String oldName, String newName) throws NamingException
  {
    // The target context is chosen by the old name only, and the new name is stripped only when it
    // carries the prefix. So renaming java:comp/env/a to b renames a to b inside the environment
    // context.
    contextFor(oldName).rename(nameIn(oldName), nameIn(newName));
  }

  public void rename(Name oldName, Name newName) throws NamingException
  {
    rename(oldName.toString(), newName.toString());
  }

  public NamingEnumeration list(String name) throws NamingException
  {
    return contextFor(name).list(nameIn(name));
  }

  public NamingEnumeration list(Name name) throws NamingException
  {
    return list(name.toString());
  }

  public NamingEnumeration listBindings(String name) throws NamingException
  {
    return contextFor(name).listBindings(nameIn(name));
  }

  public NamingEnumeration listBindings(Name name) throws NamingException
  {
    return listBindings(name.toString());
  }

  public void destroySubcontext(String name) throws NamingException
  {
    contextFor(name).destroySubcontext(nameIn(name));
  }

  public void destroySubcontext(Name name) throws NamingException
  {
    destroySubcontext(name.toString());
  }

  public Context createSubcontext(String name) throws NamingException
  {
    return contextFor(name).createSubcontext(nameIn(name));
  }

  public Context createSubcontext(Name name) throws NamingException
  {
    return createSubcontext(name.toString());
  }

  public Object lookupLink(String name) throws NamingException
  {
    return contextFor(name).lookupLink(nameIn(name));
  }

  public Object lookupLink(Name name) throws NamingException
  {
    return lookupLink(name.toString());
  }

  public NameParser getNameParser(String name) throws NamingException
  {
    return contextFor(name).getNameParser(nameIn(name));
  }

  public NameParser getNameParser(Name name) throws NamingException
  {
    return getNameParser(name.toString());
  }

  public Name composeName(Name name, Name prefix) throws NamingException
  {
    // Composition ignores the prefix and is always done by the server context.
    return serverContext.composeName(name, prefix);
  }

  public String composeName(String name, String prefix) throws NamingException
  {
    return serverContext.composeName(name, prefix);
  }

  public Object addToEnvironment(String propName, Object propVal) throws NamingException
  {
    // Environment properties change only on the server context; the environment context's own
    // environment is untouched.
    return serverContext.addToEnvironment(propName, propVal);
  }

  public Object removeFromEnvironment(String propName) throws NamingException
  {
    return serverContext.removeFromEnvironment(propName);
  }

  public Hashtable getEnvironment() throws NamingException
  {
    return serverContext.getEnvironment();
  }

  /**
   * Only the server context is closed; the environment context is left open.
   */
  public void close() throws NamingException
  {
    serverContext.close();
  }

  public String getNameInNamespace() throws NamingException
  {
    return serverContext.getNameInNamespace();
  }
}
