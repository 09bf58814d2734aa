/*
 * Builds JNDI objects for "opmn:" URLs. With no reference it hands back a fresh opmnURLContext for
 * the caller to resolve names with. With one URL string it looks that URL up, and with an array of
 * URLs it tries each in turn and returns the first object that resolves. Each lookup uses its own
 * short-lived context, which is closed in a finally block whether the lookup returns or throws.
 */
package oracle.oc4j.naming.url.opmn;

import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

/**
 *  ObjectFactory implementation for creating Contexts using "opmn:" URLs.
 */
public class opmnURLContextFactory implements ObjectFactory
{

  /**
   *  Creates and returns an object identified by a reference or URL.
   *  Is essentially a JNDI lookup on the URL.
   */
  public Object getObjectInstance(Object refInfo,
                                  Name name,
                                  Context nameCtx,
                                  Hashtable environment)
    throws Exception
  {
    // A null reference asks for a context that can resolve names later, not for an already
    // resolved object.
    if (refInfo == null) {
      return new opmnURLContext(environment);
    }

    if (refInfo instanceof String) {
      return getUsingURL( (String) refInfo, environment);
    }

    if (refInfo instanceof String[]) {
      return getUsingURLs( (String[]) refInfo, environment);
    }

    // Any other reference type, such as a Reference or a List, is refused as a configuration
    // error.
    throw new ConfigurationException("opmnURLContextFactory.getObjectInstance: argument must be an opmn URL String or an array of them");
  }

  private static Object getUsingURL(String url,
                                    Hashtable environment)
    throws NamingException
  {
    opmnURLContext context = new opmnURLContext(environment);

    try {
      return context.lookup(url);
    } finally {
      context.close();
    }
  }

  private static Object getUsingURLs(String[] urlSpecs,
                                     Hashtable environment)
    throws NamingException
  {
    // Rejecting the empty array guarantees the loop runs at least once, so lastNameException is
    // always set before it is rethrown below.
    if (urlSpecs.length == 0) {
      throw new ConfigurationException("opmnURLContextFactory: empty URL array");
    }

    opmnURLContext ctx = new opmnURLContext(environment);

    try {
      NamingException lastNameException = null;

      // URLs are tried in array order and the first success wins. A failure only records its
      // exception, so if all three of three URLs fail, the caller sees the third one's error.
      for (int i = 0; i < urlSpecs.length; i++) {
        String url = urlSpecs[i];

        try {
          return ctx.lookup(url);
        } catch (NamingException ne) {
          lastNameException = ne;
          /* continue */
        }
      }

      throw lastNameException;
    } finally {
      ctx.close();
    }
  }

}
