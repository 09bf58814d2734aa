/*
 * Static helpers that map between locations and JNDI naming contexts. getContext opens a URL or a
 * child name as a directory, archive or URL context, and getURL and getFile work back from a
 * context to a path on disk. In-memory archive contexts are shared through a weak cache keyed by
 * equivalent contexts. A cached context that is no longer up to date is unloaded before it is
 * returned, and purgeCache or cleanCache drop entries. Other helpers read an entry as bytes, list
 * a tree, bind or unbind in bulk, flush up through parents, and copy one context into another with
 * optional filtering and timestamp checks.
 */
package com.dorbevel.naming;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.archive.ArchiveContext;
import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.naming.url.ContentURLContext;
import com.dorbevel.naming.url.URLContext;
import com.dorbevel.server.deployment.DeploymentDescriptorNotFoundException;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.NameFilter;
import com.dorbevel.util.OC4JRuntimeProperties;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ContextUtils
{
   /**
    * Read once when the class loads; when set, file URLs that are not directories open as
    * ContentArchiveContext and bypass the cache.
    */
   private static boolean
      DONT_USE_MEMORY_ARCHIVE = OC4JRuntimeProperties.getDontUseMemoryArchive();

   /**
    * Lookups build a fresh MemoryArchiveContext as the key, so a hit relies on that class's equals
    * and hashCode matching an equivalent context. Each entry maps a context to a weak reference to
    * itself, so an entry goes once no caller holds its context.
    */
   private static Map
      contextCache = new WeakHashMap();

  /**
   * Chooses the context type by protocol and file kind: a file URL naming a directory gives a
   * ContentFileContext, any other file URL an archive context, and every other protocol a
   * ContentURLContext; a null url throws NullPointerException.
   */
  public static Context
    getContext(URL url, boolean autoFlush)
    throws IOException
   {
     Context
       result;

     if (url == null)
       throw new NullPointerException("url was null");

     if (url.getProtocol().equals("file"))
     {
       // Canonical form resolves relative segments before the directory test and the parent/name
       // split below.
       File
         f = new File( url.getFile() ).getCanonicalFile(); // returns absolute canonical path

       if (f.isDirectory())
       {
         result = new ContentFileContext( f, null );

         return result;
       }
       else
       {
         try
         {
           if (DONT_USE_MEMORY_ARCHIVE)
           {
             result = new ContentArchiveContext( f, !autoFlush );
             return result;
           }
           else
           {
             Context
               newCtx;

             // Built with null data and zero offset and length; it serves as the lookup key and is
             // returned only on a cache miss.
             newCtx = new MemoryArchiveContext( new ContentFileContext(f.getParentFile(), null),
               f.getName(), null, 0, 0, autoFlush );

             // cached gives null both on a miss and when the referent was already collected.
             Context
                 t = (Context)cached(contextCache.get(newCtx));

             // make sure we have an updated version
             if (t instanceof MemoryArchiveContext)
             {
               // A stale cached context is unloaded but still returned, not replaced by newCtx.
               if (!((MemoryArchiveContext)t).isUpToDate())
                 ( (MemoryArchiveContext) t).unload();
             }

             if (t != null)
               return t;

             // Only a miss is stored. The new context serves as both key and referent of the value.
             contextCache.put(newCtx, new WeakReference(newCtx));

             return newCtx;
           }
         }
         catch (NamingException ne)
         {
           // Only the message is carried over; the NamingException is not attached as the cause.
           IOException
             ie = new IOException(ne.getMessage());

           throw ie;
         }
       }
     }

     result = new ContentURLContext( url );

     return result;
   }


   /**
    * Works back from a context to a URL: file and archive contexts use their file, a memory
    * archive goes through its parent and name, a URLContext gives its URL, and a SubContext its
    * path under the base file. When none is found, force chooses between InternalError and null.
    */
   public static URL
      getURL( Context context, boolean force )
      throws IOException
   {
      if (null == context)
      {
         throw new IllegalArgumentException("context was null");
      }

      if (context instanceof FileContext)
         return ( (FileContext) context).getFile().toURL();
      if (context instanceof ArchiveContext)
         return ( (ArchiveContext) context).getFile().toURL();
      if (context instanceof MemoryArchiveContext)
      {
         MemoryArchiveContext
            memCtx = (MemoryArchiveContext) context;

         if (memCtx.getParent() != null)
         {
            // Resolves only while the parent maps to a directory; with force set, this call may
            // throw InternalError itself.
            File
                f = getFile( memCtx.getParent(), memCtx.getName(), force );
            if (f != null)
               return f.toURL();
         }

         if (force)
            throw new InternalError("Context copy not implemented (1)");

         return null;
      }

      if (context instanceof URLContext)
      {
         return ( (URLContext) context).getURL();
      }

      if (context instanceof SubContext)
      {
         SubContext
            sub = (SubContext) context;

         File
            file = getFile( sub.getContext ( ), force );

         if (file != null)
         {
            String
               filename = file.getPath ( );

            if (file.isDirectory ( ))
            {
                file = new File (filename + File.separatorChar + sub.getPath ( ));
            }
            else if (filename.endsWith(".war") || filename.endsWith(".ear"))
            {
                // The extension is dropped and the sub path is appended, so base /d/app.ear with
                // path lib becomes /d/app/lib.
                filename = filename.substring(0, filename.lastIndexOf ("."));

                file = new File (filename + File.separatorChar + sub.getPath ( ));
            }

            // A plain file other than .war or .ear is returned unchanged, without the sub path.
            if (file != null)
               return file.toURL();
         }

         return null;
      }

      if (force)
         throw new InternalError("Unsupported context type: " + context.getClass().getName());

      return null;
   }


   /**
    * Resolves name as a child path under the directory a context stands for; only file contexts,
    * file-protocol URL contexts and SubContexts over a directory give a result, and archive kinds
    * give null or, with force, InternalError.
    */
   public static File
      getFile(Context context, String name, boolean force)
   {
      File
         result;

      if (context instanceof FileContext)
      {
         result = new File(( (FileContext) context).getFile().getPath() + File.separatorChar + name);
         return result;
      }
      if (context instanceof ArchiveContext)
      {
         if (force)
            throw new InternalError("Context copy not implemented (3)");

         return null;
      }
      if (context instanceof MemoryArchiveContext)
      {
         if (force)
            throw new InternalError("Context copy not implemented (4)");

         return null;
      }
      if (context instanceof URLContext)
      {
         URL
            url =  ( (URLContext) context).getURL();
         // Joined with '/' because URL file parts use that separator.
         if (url.getProtocol().equals("file"))
            return new File( url.getFile()+"/"+name );
         if (force)
            throw new InternalError("Context copy not implemented (5)");

         return null;
      }
      if (context instanceof SubContext)
      {
         SubContext
            sub = (SubContext) context;

         File
            f = getFile( sub.getContext(), force );

         // A SubContext whose base is not a directory falls through to the force check at the end.
         if (f != null && f.isDirectory())
         {
            result = new File(f.getPath() + File.separatorChar +
                              sub.getPath() + File.separatorChar + name);
            return result;
         }
      }
      if (!force)
         return null;

      throw new InternalError("Unsupported context type: " + context.getClass().getName());
   }


   /**
    * Maps a context itself to a file; kinds not handled directly fall back to getURL, and only a
    * file-protocol URL is accepted.
    */
   public static File
      getFile(Context context, boolean force)
   {
      if (context instanceof FileContext)
         return ( (FileContext) context).getFile();

      if (context instanceof ArchiveContext)
         return ( (ArchiveContext) context).getFile();

      if (context instanceof MemoryArchiveContext)
      {
         MemoryArchiveContext
            memCtx = (MemoryArchiveContext) context;

         if (memCtx.getParent() != null)
            return getFile( memCtx.getParent(), memCtx.getName(), force );

         if (force)
            throw new InternalError("Context copy not implemented (1)");

         return null;
      }

      if (context instanceof SubContext)
      {
         SubContext
            sub = (SubContext) context;

         File
            f = getFile( sub.getContext(), force );

         if (f != null && f.isDirectory())
         {
            return new File(f.getPath() + File.separatorChar + sub.getPath());
         }
      }

      try
      {
         // With force set, getURL may throw InternalError before the checks below run.
         URL
            url = getURL(context, force);
         if (url != null)
         {
            if (url.getProtocol().equals("file"))
               return new File( url.getFile() ).getAbsoluteFile(); // truncate trailing slashes
            else
            {
                if (force)
                    throw new InternalError("URL was not a file: " + url);
                return null;
            }
         }
      }
      catch (IOException ex)
      {
         // ignore this - we will throw an exception or null
      }

      // Also reached when getURL gave null or threw IOException.
      if (force)
         throw new InternalError("Context copy not implemented (2)");

      return null;
   }


   /**
    * Opens child name of parent as a context: a FileContext goes back through getContext(URL), a
    * memory archive's child bytes become a nested MemoryArchiveContext, and otherwise a looked-up
    * Context is returned directly while bytes are wrapped as an archive; both archive routes
    * consult the weak cache.
    */
   public static Context
      getContext(Context parent, String name, boolean autoFlush)
      throws NamingException, IOException
   {
      if (parent == null)
         throw new NullPointerException("parent was null");
      if (name == null)
         throw new NullPointerException("name was null");
      if (parent instanceof FileContext)
      {
        // Forms the child URL by appending '/' and name to the directory's URL.
        return getContext(new URL(( (FileContext) parent).getFile().toURL() + "/" + name ), autoFlush);
      }

      if (parent instanceof MemoryArchiveContext)
      {
         ByteString t = ( (MemoryArchiveContext) parent).lookupString(name);
         // A null result falls through to the general lookup below.
         if (t != null)
         {
            Context
               ctx = new MemoryArchiveContext(parent, name, t.data, t.offset, t.length, autoFlush);
            Context
               result = (Context) cached(contextCache.get(ctx));
            // make sure we have an updated version
            if (result instanceof MemoryArchiveContext)
            {
               if (!((MemoryArchiveContext)result).isUpToDate())
                 ( (MemoryArchiveContext) result).unload();
            }
            if (result != null)
              return result;
            // This miss is returned without a cache put, unlike the lookup path below.
            return ctx;
         }
      }

      Object
         o = parent.lookup(name);
      if (o instanceof Context)
         return (Context) o;

      // Any result that is not a Context is taken as a byte array; another type raises
      // ClassCastException.
      byte[]
         data = (byte[]) o;

      Context
         ctx = new MemoryArchiveContext(parent, name, data, 0, data.length, autoFlush);
      // make sure we have an updated version
      Context
         result = (Context) cached(contextCache.get(ctx));
      if (result instanceof MemoryArchiveContext)
      {
         if (!((MemoryArchiveContext)result).isUpToDate())
           ( (MemoryArchiveContext) result).unload();
      }
      if (result != null)
        return result;

      contextCache.put(ctx, new WeakReference(ctx));

      return ctx;
   }


   /**
    * Flushes ctx and, for a memory archive, each parent in turn up the chain; a RemoteContext
    * stores to its parent, a SubContext flushes its base, and other kinds are left untouched.
    */
   public static void flush( Context ctx )
     throws IOException
   {
     try
     {
       if (ctx instanceof ArchiveContext)
         ( (ArchiveContext) ctx).flush();
       else if (ctx instanceof MemoryArchiveContext)
       {
           ( (MemoryArchiveContext) ctx).flush();
           if (( (MemoryArchiveContext) ctx).getParent() != null)
              flush( ( (MemoryArchiveContext) ctx).getParent() );

       }
       else if (ctx instanceof RemoteContext)
       {
         ( (RemoteContext) ctx).storeToParent();
       }
       else if (ctx instanceof SubContext)
       {
         ContextUtils.flush(((SubContext)ctx).getContext());
       }
    }
    catch (NamingException ne)
    {
       IOException
          ie = new IOException( ne.getMessage() );

       throw ie;
    }
   }

   /**
    * Searches contexts in order and returns the first entry found as bytes. A memory archive's
    * null or a lookup result of another type moves on silently, and a Context found raises
    * NamingException. Each failure is kept if first, and the search continues. With no hit, the
    * first failure is thrown, or NameNotFoundException if there was none or the array is empty.
    */
   public static ByteString
      lookupString( Context[] contexts, String name )
      throws NamingException
   {
      NamingException
         storedException = null;

      for (int i = 0; i < contexts.length; i++)
      {
         try
         {
            if (contexts[ i ] instanceof MemoryArchiveContext)
            {
               ByteString
                  t = ( (MemoryArchiveContext) contexts[ i ]).lookupString( name );
               if (t != null)
                  return t;
            }
            else
            {
               Object
                  o = contexts[ i ].lookup( name );
               if (o instanceof byte[])
               {
                  byte[]
                     data = (byte[]) o;
                  return new ByteString( data );
               }
               else if (o instanceof ByteString)
               {
                  return (ByteString) o;
               }
               else
               {
                  if (o instanceof Context)
                     throw new NamingException( name+" was a directory, not a file");
               }
            }
         }
         catch (NamingException ne)
         {
            // keep the first failure, try the remaining contexts
            if (null == storedException)
               storedException = ne;
         }
      }

      if (null != storedException)
         throw storedException;
      else
         throw new NameNotFoundException( name );
   }


   /**
    * Prints each bound name behind prepath and descends into subcontexts, so a directory a holding
    * b prints a then a/b; the writer is flushed even when listing fails, once per nesting level.
    */
   public static void
      listContent( Context ctx, String prepath, PrintWriter out )
      throws IOException, NamingException
   {
      try
      {
         NamingEnumeration
            enu = ctx.listBindings( "" );

         while (enu.hasMore())
         {
            Binding
               bind = (Binding) enu.next();

            out.println( prepath+bind.getName() );

            if (bind.getObject() instanceof Context)
               listContent( (Context) bind.getObject(), prepath+bind.getName()+"/", out );
         }
      }
      finally
      {
         out.flush();
      }
   }


   /**
    * Each element is cast to String; a NamingException for one name does not stop the rest.
    */
   public static void
      unbind( Context ctx, Collection coll )
   {
      Iterator
         iter = coll.iterator();

      while (iter.hasNext())
      {
         try
         {
            ctx.unbind( (String) iter.next() );
         }
         catch (NamingException ne)
         {
            // ignored, continue unbinding
         }
      }
   }


   /**
    * Keys are cast to String; with rebind false, the first duplicate throws and leaves earlier
    * entries bound.
    */
   public static void
      bind( Context fromCtx, Map map, boolean rebind )
      throws  NamingException
   {
      Iterator
          iter = map.entrySet().iterator();

      while (iter.hasNext())
      {
         Map.Entry
            entry = (Map.Entry) iter.next();
         if (rebind)
            fromCtx.rebind( (String) entry.getKey(), entry.getValue() );
         else
            fromCtx.bind( (String) entry.getKey(), entry.getValue() );
      }
   }


   public static int
      copy( Context from, Context to )
      throws NamingException
   {
      // Copies everything, with no filter and no timestamp check.
      return copy( from, to, null, false );
   }


   /**
    * Recursively copies from into to and returns the count of non-context entries that passed the
    * filter; subcontexts themselves are not counted.
    */
   public static int
      copy( Context from, Context to, NameFilter filter, boolean checkForTimestamp )
      throws NamingException
  {

     int
        count = 0;

     NamingEnumeration
        nEnum = from.list( "" );

     boolean
        val = false;

     // Auto-flush on a memory-archive target is turned off for the loop, then restored and
     // followed by one save in the finally block.
     if (to instanceof MemoryArchiveContext)
     {
        val = ((MemoryArchiveContext)to).getAutoFlush();
        ((MemoryArchiveContext)to).setAutoFlush(false);
     }

     try
     {
         while (nEnum.hasMore())
         {
            NameClassPair
               pair = (NameClassPair) nEnum.next();

            // single files are byte arrays
            // in that case check the name filter
            if (filter != null && pair.getClassName().equals("[B"))
            {
              if (!filter.implies(pair.getName()))
                continue;
            }

            Object
               o = from.lookup(pair.getName());

            if (o instanceof Context)
            {
               try
               {
                  // If the name already exists, the NameAlreadyBoundException branch merges into
                  // the existing subcontext; an existing non-context entry is an error.
                  Context
                     ctx = to.createSubcontext( pair.getName() );

                  count += copy( (Context) o, ctx, filter, checkForTimestamp );
               }
               catch (NameAlreadyBoundException ne)
               {
                  Object
                     o2 = to.lookup( pair.getName() );

                  if (o2 instanceof Context)
                     count += copy( (Context) o, (Context) o2, filter, checkForTimestamp );
                  else
                     throw new NamingException( "Incompatible existing entry at target: "+pair.getName() );
               }
            }
            else
            {
               // check the name filter for non-context entries
               if (filter != null && !filter.implies((pair.getName())))
                  continue;

               // Counted before the timestamp check, so an entry skipped as unchanged still
               // counts.
               count++;

               long
                 lastModified;

               try
               {
                  // 0 means from keeps no timestamp, which disables both the skip and the
                  // timestamp copy below.
                  lastModified = (from instanceof LastModifiedContainer) ? ( (LastModifiedContainer) from).getLastModified(pair.getName()) : 0;
                  if (checkForTimestamp && lastModified > 0 && to instanceof LastModifiedContainer)
                  {
                     long
                        newLastModified = ( (LastModifiedContainer) to).getLastModified(pair.getName());
                     // skip entries whose target has the same timestamp
                     if (newLastModified == lastModified)
                        continue;
                  }
               }
               catch (IOException ioEx)
               {
                  NamingException ne = new NamingException("Error getting lastModified: "+ioEx.getMessage());
                  throw ne;
               }
               // rebind overwrites any entry already at the target.
               to.rebind(pair.getName(), o);

               // The target takes the source timestamp, so a later copy with checkForTimestamp
               // skips this entry.
               if (lastModified > 0 && to instanceof LastModifiedContainer)
               {
                  try
                  {
                     ( (LastModifiedContainer) to).setLastModified(pair.getName(), lastModified);
                  }
                  catch (IOException ioEx)
                  {
                     NamingException ne = new NamingException("Error setting lastModified: "+ioEx.getMessage());
                     throw ne;
                  }
               }
            }
         }
      }
      finally
      {
        // Runs even when copying fails, so a partial copy is still saved.
        if (to instanceof MemoryArchiveContext)
        {
          ((MemoryArchiveContext)to).setAutoFlush(val);
          ((MemoryArchiveContext)to).save();
        }
      }
      return count;
   }


   public static void
      main( String[] args )
      throws InvalidNameException
   {
      // Prints Size: 4, since the leading slash and the double slash each add an empty component.
      System.out.println("Size: "+new CompositeName("/abc//def").size());
   }


   /**
    * The context a cache value refers to, or null for no entry or one already collected.
    */
   private static Object
     cached(Object reference)
   {
     return reference == null ? null : ((WeakReference) reference).get();
   }


   /**
    * Drops every entry, so later getContext calls build fresh contexts.
    */
   public static void
     cleanCache()
   {
     if (contextCache != null)
       contextCache.clear();
   }


   public static Object
     purgeCache(Context ctx)
   {
     // Removes the entry equal to ctx and returns the context it still held, or null.
     return cached(contextCache.remove(ctx));
   }


   /**
    * Builds a key the same way getContext(URL) does for this file, with autoFlush false, and
    * removes its entry; any failure while building yields null.
    */
   public static Object
     purgeCache(File f)
   {
     try
     {
       // may fail
       Context ctx = new MemoryArchiveContext(new ContentFileContext(f.getParentFile(), null), f.getName(),
                                              null, 0, 0, false);

       return cached(contextCache.remove(ctx));
     }
     catch (Exception e)
     {
       return null;
     }
   }


    /**
     * read a file from context
     */
    public static ByteString readFromContext(Context context, String descriptor, boolean ignoreMissingFile)
        throws InstantiationException
    {
        // pre-condition
        if (context == null || descriptor == null)
        {
            throw new InstantiationException("ContextUtils.readFromContext()"
                                             +": illegal NULL argument. Context: "+context+" ; descriptor: "+descriptor);
        }
        // Stays null only when a missing entry is ignored; isInContext reads that null as absent.
        ByteString bfrString = null;
        try
        {
            // A memory archive reports a missing entry as null, which becomes
            // NameNotFoundException so both branches share the handling below.
            if (context instanceof MemoryArchiveContext)
            {
                bfrString = ((MemoryArchiveContext)context).lookupString(descriptor);
                if (bfrString == null)
                    throw new NameNotFoundException(descriptor);
            }
            else
            {
              Object lookupObject = context.lookup(descriptor);
              try   // catch ClassCastException
              {
                  byte[] ba = (byte[])lookupObject;
                  bfrString = new ByteString(ba, 0, ba.length);
              }
              catch (ClassCastException e) // the descriptor may name a Context
              {
                  // A Context found becomes InstantiationException; any other non-byte type
                  // rethrows the ClassCastException.
                  if (lookupObject instanceof Context)
                      throw new InstantiationException(descriptor+" is a directory, not a file as expected");
                  throw e;
              }
            }
        }
        catch (NameNotFoundException e)
        {
            // Missing entries throw DeploymentDescriptorNotFoundException unless ignoreMissingFile
            // is set, in which case null is returned.
            if (!ignoreMissingFile)
                throw new DeploymentDescriptorNotFoundException("Unable to find/read file "+descriptor+" in " + context + " ("+e.getMessage()+")",e);
        }
        catch (NamingException e)
        {
            // Other naming failures are reported whatever ignoreMissingFile says.
            throw new InstantiationException("Unable to find/read file "+descriptor+" in " + context + " ("+e.getMessage()+")");
        }
        return bfrString;
    }


    /**
     * file exists in Context?
     */
    public static boolean isInContext(Context context, String descriptor)
        throws InstantiationException
    {
        // True when the entry exists as bytes, even zero-length; a directory at that name throws
        // instead of giving false.
        if (readFromContext(context, descriptor, true) != null)
            return true;
        return false;
    }


    /** lastModified timestamp of a file in Context **/
    public static long getFileLastModified(Context context, String name)
    {
        try
        {
         // 0 stands for no timestamp, both when the context keeps none and when reading it fails.
         if (!(context instanceof LastModifiedContainer))
            return 0;

            return ((LastModifiedContainer)context).getLastModified(name);
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    /**
     * read resource file from Context, without failing on emptyFile problem.
     * An AwareSubContext found at the descriptor is read as a zero-length ByteString.
     */
    public static ByteString readFromContextWithEmptyFile(Context context, String descriptor, boolean ignoreMissingFile)
        throws InstantiationException
    {
        // pre-condition
        if (context == null || descriptor == null)
        {
            throw new InstantiationException("ContextUtils.readFromContext()"
                                             +": illegal NULL argument. Context: "+context+" ; descriptor: "+descriptor);
        }
        // Same flow as readFromContext, except that an AwareSubContext becomes an empty ByteString
        // and a missing file raises InstantiationException.
        ByteString bfrString = null;
        try
        {
            if (context instanceof MemoryArchiveContext)
            {
                bfrString = ((MemoryArchiveContext)context).lookupString(descriptor);
                if (bfrString == null)
                    throw new NameNotFoundException(descriptor);
            }
            else
            {
              Object lookupObject = context.lookup(descriptor);

              // Tested before the byte-array cast, so this context kind reads as an empty file
              // instead of failing as a directory.
              if (lookupObject instanceof AwareSubContext)
              {
                AwareSubContext asctx = (AwareSubContext)lookupObject;

                byte[] ba = new byte[0];
                bfrString = new ByteString(ba, 0, 0);
              }
              else
              {
                try   // catch ClassCastException
                {
                  byte[] ba = (byte[])lookupObject;
                  bfrString = new ByteString(ba, 0, ba.length);
                }
                catch (ClassCastException e) // the descriptor may name a Context
                {
                  if (lookupObject instanceof Context)
                    throw new InstantiationException(descriptor+" is a directory, not a file as expected");
                  throw e;
                }
              }
            }
        }
        catch (NameNotFoundException e)
        {
            if (!ignoreMissingFile)
                throw new InstantiationException("Unable to find/read file "+descriptor+" in " + context + " ("+e.getMessage()+")");
        }
        catch (NamingException e)
        {
            throw new InstantiationException("Unable to find/read file "+descriptor+" in " + context + " ("+e.getMessage()+")");
        }
        return bfrString;
    }
}
