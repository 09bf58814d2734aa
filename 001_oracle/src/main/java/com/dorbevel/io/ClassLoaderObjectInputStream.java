package com.dorbevel.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An object stream that resolves the classes it reads through a given class loader, which may be
 * changed between reads. With no loader (null) it resolves as ObjectInputStream does.
 */
public class ClassLoaderObjectInputStream extends ObjectInputStream
{
   private ClassLoader
      classLoader;

   public
      ClassLoaderObjectInputStream( InputStream in, ClassLoader classLoader )
      throws IOException
   {
      super( in );
      this.classLoader = classLoader;
   }

   public ClassLoader
      getClassLoader()
   {
      return classLoader;
   }

   public void
      setClassLoader( ClassLoader classLoader )
   {
      this.classLoader = classLoader;
   }

   protected Class
      resolveClass( ObjectStreamClass desc )
      throws IOException, ClassNotFoundException
   {
      if (classLoader == null)
         return super.resolveClass( desc );
      try
      {
         return Class.forName( desc.getName(), false, classLoader );
      }
      catch (ClassNotFoundException e)
      {
         // primitive types and classes the loader cannot see
         return super.resolveClass( desc );
      }
   }
}
