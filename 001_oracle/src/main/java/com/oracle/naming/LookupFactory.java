package com.oracle.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * Bindings that stand for whatever is bound at another JNDI location: a Reference with a
 * "location" address, which this factory resolves by looking the location up in the context it
 * is resolved against (a new InitialContext when there is none).
 */
public class LookupFactory implements ObjectFactory
{
  public static Reference createBinding(Class type, String location)
  {
    return createBinding(type.getName(), location, true);
  }

  /**
   * A binding that is not cacheable carries CachePolicy NEVER, so each lookup resolves it again.
   */
  public static Reference createBinding(String type, String location, boolean cacheable)
  {
    Reference reference = new Reference(type, new StringRefAddr("location", location), LookupFactory.class.getName(), null);
    if (!cacheable)
      reference.add(new StringRefAddr("CachePolicy", "NEVER"));
    return reference;
  }

  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception
  {
    RefAddr location = ((Reference) obj).get("location");
    Context context = nameCtx != null ? nameCtx : new InitialContext(environment);
    return context.lookup((String) location.getContent());
  }
}
