/*
 * Builds the JNDI initial context for this provider. It walks the environment, checks that each
 * key is a String and each value is a String or null, and keeps the provider URL, principal and
 * credentials. It then creates a NamingContext and opens it with those values. Validation errors,
 * errors from open, and any Throwable raised while walking the table are all carried in exception
 * and thrown by the single throw at the end.
 */
package oracle.j2ee.jms;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public final class NamingFactory implements InitialContextFactory
{
   public Context getInitialContext(Hashtable environment) throws NamingException
   {
      if (environment == null)
         throw new NamingException("todo: say null environment");

      NamingException exception = null;
      try
      {
         String url = null;
         String username = null;
         String password = null;

         Set set = environment.entrySet();
         for(Iterator iterator = set.iterator(); iterator.hasNext(); )
         {
            Object entryObject = iterator.next();

            // The first bad entry stops the loop, and its exception skips the open step below.
            if (!(entryObject instanceof Map.Entry))
            {
               exception = new NamingException("todo: say invalid Hashtable implementation");
               break;
            }

            Map.Entry entry = (Map.Entry)entryObject;
            Object keyObject = entry.getKey();
            Object valueObject = entry.getValue();
            if (!(keyObject instanceof String))
            {
               exception = new NamingException("todo: say invalid environemnt name (not a String): " + keyObject);
               break;
            }
            // A null value passes this check and leaves that setting null; a null URL then makes
            // open fail.
            if (valueObject != null && !(valueObject instanceof String))
            {
               exception = new NamingException("todo: say invalid environment value (not a String): " + valueObject);
               break;
            }

            String name = (String)keyObject;
            String value = (String)valueObject;

            if (name.equals("java.naming.factory.initial"))
            {
               // no big deal
            }
            else if (name.equals("java.naming.provider.url"))
            {
               url = value;
            }
            else if (name.equals("java.naming.security.principal"))
            {
               username = value;
            }
            else if (name.equals("java.naming.security.credentials"))
            {
               password = value;
            }
            else
            {
               // Any other property name is reported on standard output and otherwise ignored.
               System.out.println("todo: say warning - unsupported environment property name: '" + name + "'");
            }
         }

         if (exception == null)
         {
            // open releases its own JVM reference on failure, so a failed result is dropped
            // without calling close.
            NamingContext result = new NamingContext();
            try
            {
               result.open(url, username, password);
               return result;
            }
            catch(NamingException ne)
            {
               exception = ne;
            }
         }
      }
      catch(Throwable t)
      {
         exception = new NamingException("todo: Hashtable implementation may be invalid");
         exception.initCause(t);
      }

      throw exception;
   }
}
