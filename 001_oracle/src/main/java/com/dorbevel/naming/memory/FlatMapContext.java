/*
 * Holds naming bindings in one flat map keyed by full slash-separated names such as "a/b/c",
 * instead of nested contexts. A lookup first tries the exact key, then scans for any key lying
 * beneath the name and, if one exists, returns a SubContext built over this same context. bind,
 * rebind and unbind lock on the map object itself, so a map handed to the second constructor is
 * shared with whoever else holds it. Environment entries live in a separate Hashtable that lookups
 * never read.
 */
package com.dorbevel.naming.memory;

import com.dorbevel.naming.FlatContext;
import com.dorbevel.naming.SubContext;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.oc4j.naming.BindingsEnumeration;

public class FlatMapContext extends FlatContext {
  protected Map bindings;
  protected Hashtable m_environment = new Hashtable();

  public FlatMapContext() {
    this.bindings = new HashMap();
  }

  /**
   * The given map is stored as is, so its owner sees every bind and unbind made here.
   */
  public FlatMapContext(Map bindings) {
    this.bindings = bindings;
  }

  public Object lookup(String name) throws NamingException {
    // An empty name refers to this context itself.
    if(name.length() == 0)
      return this;

    Object object;

    synchronized(bindings) {
      object = bindings.get(name);
    }

    if(object != null)
      return object;

    // No direct binding: if any key lies below this name, treat it as a subcontext
    synchronized(bindings) {
      // The added '/' keeps the prefix match to whole components: for "a", the key "a/b" matches
      // but "ab/c" does not. The subcontext name and the exception message then carry the trailing
      // slash.
      name+='/';

      for(Iterator i = bindings.keySet().iterator(); i.hasNext(); ) {
        if(i.next().toString().startsWith(name)) {
          return createSubcontext(name);
        }
      }
    }

    throw new NameNotFoundException(name);
  }

  public void bind(String name,Object object) throws NamingException {
    bindInternally(name,object,true);
  }

  /**
   * checkForExistence is true for bind and rename, which must not overwrite, and false for rebind.
   */
  private void bindInternally(String name,Object object, boolean checkForExistence) throws NamingException {
    if(name.length() == 0)
      throw new NameAlreadyBoundException(toString());

    synchronized(bindings) {
      // A key mapped to null counts as unbound here, so bind may replace it.
      if( checkForExistence && bindings.get(name) != null ) {
        throw new NameAlreadyBoundException(name.toString());
      }
      bindings.put(name,object);
    }
  }

  public void rebind(String name,Object object) throws NamingException {
    if(name.length() == 0)
      throw new NameAlreadyBoundException(toString());

    synchronized(bindings) {
      // The lock taken here is the same monitor bindInternally locks again; Java monitors are
      // re-entrant, so this does not deadlock.
      bindInternally(name,object,false);
    }
  }

  public void unbind(String name) throws NamingException {
    synchronized(bindings) {
      if(bindings.remove(name) == null) {
        throw new NameNotFoundException(name);
      }
    }
  }

  /**
   * bindInternally throws when the target is taken, so the source is only unbound once the copy
   * has succeeded.
   */
  public void rename(String from,String to) throws NamingException {
    Object object = lookup(from);
    bindInternally(to,object,true);
    unbind(from);
  }

  public Object addToEnvironment(String name,Object value) {
    return m_environment.put(name,value);
  }

  public Object removeFromEnvironment(String name) {
    return m_environment.remove(name);
  }

  public Hashtable getEnvironment() {
    return m_environment;
  }

  public void close() {}

  /**
   * Adds no map entry; the SubContext receives this context and the name.
   */
  public Context createSubcontext(String name) {
    return new SubContext(this,name);
  }

  public void destroySubcontext(String name) {
    throw new UnsupportedOperationException();
  }

  public NamingEnumeration list(String name) throws NamingException {
    return BindingsEnumeration.list(name,this.bindings);
  }

  public NamingEnumeration listBindings(String name) {
    return BindingsEnumeration.listBindings(this,name,this.bindings);
  }

  public Object lookupLink(String name) {
    throw new UnsupportedOperationException();
  }
}
