package oracle.j2ee.jms;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Proxy;

final class OIS extends ObjectInputStream
{
   private final ClassLoader classLoader;

   private OIS(InputStream in, ClassLoader classLoader) throws IOException
   {
      super(in);
      this.classLoader = classLoader;
   }

   protected Class resolveProxyClass(String[] signatures) throws ClassNotFoundException
   {
      // It doesn't appear that ObjectInputStream will work seamlessly
      // with the proxy classes without overriding this method.  (See
      // java.io.ObjectInputStream.resolveProxyClass(String[]).)  The
      // default implementation bases the class loader used for
      // locating the proxy class on the loading class loader of its
      // first supertype - in the case of proxy classes, this is
      // always the java.lang.reflect.Proxy class, which is loaded by
      // the system class loader.  We need to use something a little
      // higher up the scope chain that will be able to see the
      // application classes.

      Class[] classes = new Class[signatures.length];
      for(int i = 0; i < classes.length; i++)
         classes[i] = Class.forName(signatures[i], false, classLoader);

      return Proxy.getProxyClass(classLoader, classes);
   }

   protected Class resolveClass(ObjectStreamClass type) throws IOException, ClassNotFoundException
   {
      return Class.forName(type.getName(), false, classLoader);
   }

   static ObjectInputStream createOIS(InputStream in) throws IOException
   {
      try
      {
         ClassLoader c = Thread.currentThread().getContextClassLoader();
         if (c == null)
            c = in.getClass().getClassLoader();
         return new OIS(in, c);
      }
      catch(IOException ioe)
      {
         throw ioe;
      }
      catch(Throwable t)
      {
         IOException ex = new InvalidClassException("createOIS");
         ex.initCause(t);
         throw ex;
      }
   }
}
