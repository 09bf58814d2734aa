/*
 * Base for read-only JNDI contexts rooted at a URL. FlatContext routes every Name overload to the
 * String methods here. Each write, listing or link call throws OperationNotSupportedException, so
 * subclasses must supply lookup. The environment is ignored: adding and removing return null, and
 * getEnvironment returns a new empty table on each call.
 */
package com.dorbevel.naming.url;

import com.dorbevel.naming.FlatContext;

import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * A read-only context over the resources below a URL: subclasses say what a lookup returns. Every
 * change and listing is refused (a URL cannot be listed).
 */
public abstract class URLContext extends FlatContext {
  protected URL url;

  public URLContext(URL url) {
    this.url = url;
  }

  public URL getURL() {
    return url;
  }

  /**
   * The namespace name is the full URL, not the empty root name that FlatContext gives.
   */
  public String getNameInNamespace() {
    return url.toString();
  }

  public void bind(String name, Object obj) throws NamingException {
    throw new OperationNotSupportedException("read-only: " + url);
  }

  public void rebind(String name, Object obj) throws NamingException {
    throw new OperationNotSupportedException("read-only: " + url);
  }

  public void unbind(String name) throws NamingException {
    throw new OperationNotSupportedException("read-only: " + url);
  }

  public void rename(String oldName, String newName) throws NamingException {
    throw new OperationNotSupportedException("read-only: " + url);
  }

  public Context createSubcontext(String name) throws NamingException {
    throw new OperationNotSupportedException("read-only: " + url);
  }

  public void destroySubcontext(String name) throws NamingException {
    throw new OperationNotSupportedException("read-only: " + url);
  }

  public NamingEnumeration list(String name) throws NamingException {
    throw new OperationNotSupportedException("cannot list " + url);
  }

  public NamingEnumeration listBindings(String name) throws NamingException {
    throw new OperationNotSupportedException("cannot list " + url);
  }

  public Object lookupLink(String name) throws NamingException {
    throw new OperationNotSupportedException("no links: " + url);
  }

  /**
   * Nothing is stored, so there is never an earlier value to return.
   */
  public Object addToEnvironment(String name, Object value) {
    return null;
  }

  public Object removeFromEnvironment(String name) {
    return null;
  }

  /**
   * A new table on each call, so a caller's changes to it have no effect on this context.
   */
  public Hashtable getEnvironment() {
    return new Hashtable();
  }

  public void close() {}

  public String toString() {
    return url.toString();
  }
}
