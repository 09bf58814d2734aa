/*
 * Keeps an in-memory tree of naming contexts: each MapContext maps single name components to
 * objects. A name with several components is resolved one component at a time, handing the
 * remaining suffix to the Context bound under the first component. Operations follow one pattern:
 * an empty name means this context, a one-component name acts on the local map, and a longer name
 * needs its first binding to exist and be a Context, otherwise NameNotFoundException or
 * NotContextException is thrown. load and save are empty hooks, and bind calls save. The
 * environment methods keep nothing.
 */
package com.dorbevel.naming.memory;

import com.dorbevel.naming.CompositeContext;
import com.dorbevel.naming.CompositeNameParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;

public class MapContext extends CompositeContext {
  /**
   * The synchronized wrapper makes each single get, put or remove atomic, but a get followed by a
   * put, as in bind, is two separate steps.
   */
  protected Map bindings = Collections.synchronizedMap(new HashMap());

  public MapContext() {}

  public void load() {}
  public void save() {}

  /**
   * Example: for "a/b/c" this gets "a" and asks that Context to look up "b/c".
   */
  public Object lookup(Name name)throws NamingException {
    if(name.size() == 0)
      return this;

    String shortName = name.get(0);

    Object object = bindings.get(shortName);

    if(object == null)
      throw new NameNotFoundException(name.toString());

    if(name.size() > 1) {
      if(!(object instanceof Context)) {
        throw new NotContextException(shortName);
      }

      return ((Context)object).lookup(name.getSuffix(1));
    }

    return object;
  }

  public void bind(Name name,Object object) throws NamingException {
    if(name.size() == 0)
      throw new NameAlreadyBoundException(name.toString());

    String shortName = name.get(0);

    Object found = bindings.get(shortName);

    if(name.size() > 1) {
      if(!(found instanceof Context)) {
        if(found == null) {
          throw new NameNotFoundException(name.toString());
        } else
          throw new NotContextException(shortName);
      }

      ((Context)found).bind(name.getSuffix(1),object);

    } else if(found != null) {
      // A non-null binding blocks bind, whereas rebind overwrites it.
      throw new NameAlreadyBoundException(name.toString());
    }

    // After a delegated bind the name has more than one component, so the local map is changed
    // only for a one-component name.
    if(name.size() == 1)
      bindings.put(shortName,object);
    save();
  }

  public void rebind(Name name,Object object) throws NamingException {
    if(name.size() == 0)
      throw new NameAlreadyBoundException(name.toString());

    // The name has exactly one component here, because an empty name was rejected above.
    if(name.size() <= 1) {
      bindings.put(name.get(0),object);
    } else {
      Object found = bindings.get(name.get(0));

      if(!(found instanceof Context)) {
        if(found == null) {
          throw new NameNotFoundException(name.toString());
        } else
          throw new NotContextException(name.get(0));
      }

      ((Context)found).rebind(name.getSuffix(1),object);
    }
  }

  public void unbind(Name name) throws NamingException {
    if(name.size() <= 1) {
      // A null result from remove means nothing was bound under the component.
      if(bindings.remove(name.get(0)) == null) {
        throw new NameNotFoundException(name.toString());
      }
    } else {
      Object found = bindings.get(name.get(0));

      if(!(found instanceof Context)) {
        if(found == null) {
          throw new NameNotFoundException(name.toString());
        } else
          throw new NotContextException(name.get(0));
      }

      ((Context)found).unbind(name.getSuffix(1));
    }
  }

  /**
   * bind throws when the target is taken, so the source stays bound in that case. The two names
   * may resolve into different subcontexts.
   */
  public void rename(Name from,Name to) throws NamingException {
    Object object = lookup(from);
    bind(to,object);
    unbind(from);
  }

  public NamingEnumeration list(Name name)throws NamingException {
    if(name.size() == 0)
      return new EntrySetNamingEnumeration(bindings.entrySet(),this,false);

    String shortName = name.get(0);

    Object object = bindings.get(shortName);

    if(object == null)
      throw new NameNotFoundException(name.toString());

    if(!(object instanceof Context))
      throw new NotContextException(shortName);

    return ((Context)object).list(name.getSuffix(1));
  }

  public NamingEnumeration listBindings(Name name)throws NamingException {
    if(name.size() == 0)
      return new EntrySetNamingEnumeration(bindings.entrySet(),this,true);

    String shortName = name.get(0);

    Object object = bindings.get(shortName);

    if(object == null)
      throw new NameNotFoundException(name.toString());

    if(!(object instanceof Context))
      throw new NotContextException(shortName);

    return ((Context)object).listBindings(name.getSuffix(1));
  }

  public void destroySubcontext(Name name) throws NamingException {
    // Only a Context binding can be destroyed. A one-component name removes the subcontext entry
    // together with everything it holds, and a longer name is passed to the bound Context.
    if(name.size() == 0) throw new NamingException("Cannot destroy myself");

    String shortName = name.get(0);

    Object object = bindings.get(shortName);

    if(object == null)
      throw new NameNotFoundException(name.toString());

    if(!(object instanceof Context))
      throw new NotContextException(shortName);

    // A _little_ different than the standard stuff
    if(name.size() == 1)
      bindings.remove(shortName);
    else
      ((Context)object).destroySubcontext(name.getSuffix(1));
  }

  public Context createSubcontext(Name name) throws NamingException {
    // Only the last component is created, as a new empty MapContext. Earlier components must
    // already be bound to Contexts: for "a/b", "a" must be a Context, and that Context then
    // creates "b".
    if(name.size() == 0) throw new NamingException("Cannot create myself");

    String shortName = name.get(0);

    Object object = bindings.get(shortName);

    if(name.size() == 1) {
      if(object != null)
        throw new NameAlreadyBoundException(name.toString());

      Context subContext = new MapContext();
      bindings.put(shortName,subContext);

      return subContext;
    }

    if(object == null)
      throw new NameNotFoundException(shortName);

    if(!(object instanceof Context))
      throw new NotContextException(shortName);

    return ((Context)object).createSubcontext(name.getSuffix(1));
  }

  public Object lookupLink(Name name) throws NamingException {
    throw new OperationNotSupportedException();
  }

  public NameParser getNameParser(Name name) throws NamingException {
      // The same parser is returned for every name.
      return CompositeNameParser.getInstance();
  }

  /**
   * Environment values are discarded, and getEnvironment returns a new empty table on each call.
   */
  public Object addToEnvironment(String name, Object obj) {
    return null;
  }

  public Object removeFromEnvironment(String name) {
    return null;
  }

  public Hashtable getEnvironment() {
    return new Hashtable();
  }

  public void close() {}

  public String toString() {
    // Printing the map also prints any nested MapContext through its own toString.
    return "[MapContext: "+bindings+"]";
  }
}
