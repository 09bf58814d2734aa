/*
 * Presents a zip-style archive held in memory as a naming context, where entries hold byte
 * contents and names ending in "/" mark directories. The archive is parsed lazily: most operations
 * call load, which takes its bytes from getData, and getData falls back to looking up contextName
 * in the parent context. Writes change only the in-memory archive. flush serializes the archive
 * through writeTo and rebinds the bytes into the parent under contextName, and bind, rebind,
 * rename, unbind and the subcontext methods do this after each change when autoFlush is set.
 * unload and close drop the parsed archive, so the next access reloads it from the parent and any
 * unflushed changes are lost.
 */
package com.dorbevel.naming.archive;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.AwareSubContext;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.FlatContext;
import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.naming.RelativeContext;
import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.LengthContainer;
import com.dorbevel.zip.MemoryArchive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * This is a directory that lives on-top of a MemoryArchive.
 *
 */
public class MemoryArchiveContext
   extends FlatContext
   implements LastModifiedContainer, 
              LengthContainer,
              RelativeContext
{
  /**
   * Context that owns this archive's bytes under contextName; null means there is nowhere to load
   * from or flush to.
   */
  protected Context parent;
  protected String contextName;
  protected boolean autoFlush;
  /**
   * Parent's timestamp for contextName, recorded when bytes are fetched from the parent; 0 means
   * none has been recorded yet.
   */
  protected long lastModified;
  /**
   * Parsed archive, or null until load runs and again after unload or close.
   */
  protected MemoryArchive archive;

  public MemoryArchiveContext(Context aParent, String aName, byte[] data, int start, int len, boolean aAutoFlush)
    throws IOException,
           NamingException
  {
    super();
    // Throws only when data is null and parent or name is also null, because load would then have
    // no source for the bytes; when data is given, parent and name may both be null.
    if (aParent == null || aName == null)
      if (data == null)
        throw new NullPointerException("Both data and parent was null");
        
    parent = aParent;
    contextName = aName;
    autoFlush = aAutoFlush;

    // Without data the archive stays null and is loaded from the parent on first use.
    if (data != null)
      archive = new MemoryArchive(data, start, len, aName);
  }

  public void clear()
  {
    // An empty archive rather than null, so later access does not reload the old bytes from the
    // parent.
    archive = new MemoryArchive(new byte[] {}, 0, 0, contextName);
  }

  public MemoryArchiveContext(Context aParent, String aName, boolean aAutoFlush)
    throws IOException,
           NamingException
  {
    super();
    parent = aParent;
    contextName = aName;
    autoFlush = aAutoFlush;
  }

  public MemoryArchiveContext(byte[] data, boolean aAutoFlush)
    throws NamingException,
           IOException
  {
    // Builds a standalone archive with no parent, so flush does nothing and toString reports
    // "<unknown>".
    this(null, null, data, 0, data == null ? 0 : data.length, aAutoFlush);
  }

  public void setData(byte[] aData, int offs, int len)
  {
    archive = new MemoryArchive(aData, offs, len, contextName);
  }

  public Context getParent()
  {
    return parent;
  }

  public String getName()
  {
    return contextName;
  }
  
  public synchronized ByteString lookupString(String name)
    throws NamingException
  {
    try
    {
      if (archive == null)
        load();
        
      return archive.getContent(name);
    }
    catch (IOException e)
    {
      // Only the message of the IOException is carried over into the NamingException.
      throw new NamingException("IO error: "+e.getMessage());
    }
  }
  
  public synchronized Object lookup(String name)
    throws NamingException
  {
    ByteString content = lookupString(name);
    
    // Null content means there is no file entry, so the name is tried as a directory and returned
    // as a subcontext view on this context; file content is returned as a byte array.
    if (content == null)
    {
      if (archive.containsDirectory(name))
        return new AwareSubContext(this, name);
      else
        throw new NameNotFoundException(name);
    }
    else
      return content.getBytes();
  }
  
  public MemoryArchive getArchive() throws IOException, NamingException
  {
    if(archive == null)
    {
      load();
    }
    return archive;
  }
  
  public ByteString getData()
    throws NamingException
  {
    try
    {
      // A loaded archive is serialized as it stands, including changes that have not been flushed.
      if (archive != null)
        return archive.getData();
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: "+e.getMessage());
    }

    // we have no data, and thus need to retrieve the data
    if (parent == null)
      return null;
            
    try
    {
      try
      {
        // The timestamp is read before the bytes so isUpToDate can later tell whether the parent's
        // copy changed; a failure to read it is ignored and leaves the earlier value.
        if(parent instanceof LastModifiedContainer)
          lastModified = ((LastModifiedContainer)parent).getLastModified(contextName);
      }
      catch (IOException lastModifiedException)
      {
        // ignore
      }

      return ContextUtils.lookupString(new Context[] {parent}, contextName);
    }
    catch (NameNotFoundException err)
    {
      // A missing entry in the parent yields null, which load turns into an IOException.
      return null;
    }
  }
  
  public void save() throws NamingException
  {
    if(autoFlush) try
    {
      flush();
    }
    catch (IOException e)
    {
      throw new NamingException("IO Error: "+e.getMessage());
    }
  }

  public void writeTo(OutputStream basicOut) 
    throws IOException,
           NamingException
  {
    if(archive == null)
    {
      load();
    }
    
    ByteString data = archive.getData();
    basicOut.write(data.data, data.offset, data.length);
  }

  public void flush()
    throws IOException, NamingException
  {
    if (parent != null)
    {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      
      writeTo(byteOut);
        
      byteOut.flush();
      // If the parent is itself an archive context with autoFlush set, this rebind writes into it
      // and flushes it in turn, so changes travel up the chain.
      parent.rebind(contextName, byteOut.toByteArray());
    }
  }
  
  public void bind(String name, Object data)
    throws NamingException
  {
    try
    {
      if(archive == null)
      {
        load();
      }
      
      // Unlike rebind, an existing name is refused; both stamp the entry with the current time.
      if(archive.contains(name))
        throw new NameAlreadyBoundException(name);

      archive.write(name, data, System.currentTimeMillis());
      
      if(autoFlush) flush();
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: "+e.getMessage());
    }
  }

  public void rebind(String name, Object data)
    throws NamingException
  {
    try
    {
      if(archive == null)
      {
        load();
      }

      archive.write(name, data, System.currentTimeMillis());
      
      if(autoFlush) flush();
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: "+e.getMessage());
    }
  }

  public boolean setLastModified(String name, long lastChanged)
    throws IOException
  {
    // One trailing slash is stripped so a directory name like "lib/" is handled as "lib".
    if (name.endsWith("/"))
    {
      name = name.substring(0, name.length() - 1);
    }

    try
    {
      if (archive == null)
        load();

      ByteString data = archive.getContent(name);
      
      // The content is rewritten unchanged with the new time; a missing name is skipped, yet true
      // is still returned.
      if (data != null)
        archive.write(name, data.getBytes(), lastChanged);

      if (autoFlush)
        flush();

      return true;
    }
    catch (NamingException e)
    {
      throw new IOException(e.getMessage());
    }
  }
  
  public long getLastModified(String name)
    throws IOException
  {
    if (name.endsWith("/"))
    {
      name = name.substring(0, name.length() - 1);
    }

    try
    {
      if (archive == null)
      {
        load();
      }
      
      return archive.getLastModified(name);
    }
    catch (NamingException e)
    {
      throw new IOException("Naming error: "+e.getMessage());
    }
  }

  public long getLength(String name)
    throws IOException
  {
    // Does not load lazily, so the archive must already be loaded before this call.
    return archive.getLength(name);
  }

  public void load()
    throws IOException,
           NamingException
  {
    ByteString data = getData();
    
    if (data == null)
      throw new IOException("unable to find "+contextName);

    // When the archive is already loaded, getData returns its own bytes, so this reparses the
    // current contents.
    archive = new MemoryArchive(data.data, data.offset, data.length, contextName);
  }
  
  public synchronized void unload()
  {
    archive = null;
  }
  
  @Override
  public String getNameInNamespace()
  {
    return toString();
  }
  
  @Override
  public String toString()
  {
    try
    {
      // Example: a parent whose namespace name is "root" and a contextName of "a.jar" give
      // "root/a.jar".
      return parent == null ? "<unknown>" : 
             parent.getNameInNamespace()+"/"+contextName;
    }
    catch (NamingException err)
    {
      return "<unknown>";
    }
  }
  
  public Context getRelative(String aName)
    throws NamingException
  {
    
    // Resolves aName as a sibling within the parent and returns it as a context; asking for this
    // context's own name is refused.
    if(contextName != null)
      if(aName.equals(contextName))
        throw new NamingException("Relative was myself");
    
    if(parent == null)
      throw new NameNotFoundException(aName);
    
    if(parent instanceof MemoryArchiveContext)
    {
      // When the parent is an archive context its bytes are read directly; if the entry is absent,
      // the generic parent lookup below is tried.
      ByteString data = ((MemoryArchiveContext)parent).lookupString(aName);
      try
      {
        // The new context's parent is the directory that holds the entry: for "lib/a.jar" the
        // parent is parent.lookup("lib") and the name is "a.jar"; with no slash it is this
        // context's parent and the whole name.
        int lastSlash = aName.lastIndexOf('/');
        
        if(data != null)
        {
          return new MemoryArchiveContext(
            lastSlash < 0 ? parent : 
              (Context)parent.lookup(aName.substring(0, lastSlash)),
            lastSlash < 0 ? aName : aName.substring(lastSlash+1),
            data.data, data.offset, data.length,
            autoFlush);
        }
      }
      catch(IOException ex)
      {
        throw new NamingException(ex.getMessage());
      }
    }
    
    Object relObj = parent.lookup(aName);
    
    // A result that is already a context is returned unchanged, raw bytes are wrapped as a new
    // archive context, and anything else, or an IOException while wrapping, ends in
    // NameNotFoundException.
    if(relObj instanceof Context)
    {
      return (Context)relObj;
    }
    
    if(relObj instanceof byte[])
    {
      try
      {
        int lastSlash = aName.lastIndexOf('/');
        return new MemoryArchiveContext(
          lastSlash < 0 ? parent : 
            (Context)parent.lookup(aName.substring(0, lastSlash)),
          lastSlash < 0 ? aName : aName.substring(lastSlash+1),
          (byte[])relObj, 0, ((byte[])relObj).length,
          autoFlush);
      }
      catch(IOException ex)
      {
      }
    }
    
    throw new NameNotFoundException(aName);
  }

  @Override
  public boolean equals(Object obj)
  {
    if(!(obj instanceof MemoryArchiveContext))
      return false;
    
    MemoryArchiveContext ctx = (MemoryArchiveContext)obj;

    // Parent and name must match, and a missing one only matches a missing one.
    if(parent == null ? ctx.parent != null : !parent.equals(ctx.parent))
        return false;
    if(contextName == null ? ctx.contextName != null : !contextName.equals(ctx.contextName))
        return false;
    
    try
    {
      // Parent and name already match here; if either side has not loaded its archive the two
      // count as equal without comparing bytes, otherwise the serialized bytes decide.
      if(archive == null || ctx.archive == null)
        return true;
      
      ByteString archiveData = archive.getData();
      ByteString ctxData = ctx.archive.getData();
      
      if(archive == null ||
        ArrayUtils.compare(
          archiveData.data, archiveData.offset, archiveData.length,
          ctxData.data, ctxData.offset, ctxData.length))
        return true;
      else return false;
    }
    catch(NamingException ex1)
    {
      return false;
    }
    catch(IOException ex1)
    {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    // Built only from parent and name, which equals always requires to match, so equal contexts
    // hash alike.
    int res = 0;
    
    if(parent != null)
      res += parent.hashCode();
    
    if(contextName != null)
      res += contextName.hashCode();
    
    return res;
  }

  /**
   * Setter for the autoFlush flag.  The autoFlush flag enables
   * the context to flush its data in its parent when its
   * internal data is changed
   */
  public void setAutoFlush(boolean aAutoFlush)
  {
    autoFlush = aAutoFlush;
  }

  /**
   * Getter for the autoFlush flag.
   *
   * @see #setAutoFlush
   */
  public boolean getAutoFlush()
  {
    return autoFlush;
  }
  
  public long getLastModified()
  {
    // Fetched once from the parent and cached; it stays 0 when the parent keeps no timestamps or
    // the read fails.
    if(lastModified == 0)
      try
      {
        if(parent instanceof LastModifiedContainer)
          lastModified = 
            ((LastModifiedContainer)parent).getLastModified(contextName);
      }
      catch(IOException ex)
      {
        // don't bother..
      }
    
    return lastModified;
  }
  
  public boolean isUpToDate()
  {
    // With no recorded timestamp, or a parent that keeps none, the context is taken as current; a
    // failure reading the parent's time counts as out of date.
    if(lastModified==0)
      return true;
    
    if(parent instanceof LastModifiedContainer)
      try
      {
        return ((LastModifiedContainer)parent).getLastModified(contextName)
          == lastModified;
      }
      catch(IOException ex)
      {
        return false;
      }
      
    return true;
  }

    /**
     * No environment is kept: additions and removals return null, and getEnvironment returns a new
     * empty table each time.
     */
    public Object addToEnvironment(String propName, Object propVal) {
        return null;
    }
  
  public synchronized Context createSubcontext(String name)
    throws NamingException
  {
    try
    {
      if (archive == null) {
        load();
      }
      // A zero-length entry named with a trailing slash serves as the directory marker that lookup
      // and list recognise.
      archive.write(name+"/", new byte[0], System.currentTimeMillis());
      if (autoFlush) {
        flush();
      }
      return new AwareSubContext(this, name);
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: "+e.getMessage());
    }
  }

  public synchronized void destroySubcontext(String name)
    throws NamingException
  {
    try
    {
      if (archive == null) {
        load();
      } 
      // The marker is written with null content, the same call that rename and unbind use to drop
      // a name.
      archive.write(name+"/", null, System.currentTimeMillis());
      if (autoFlush) {
        flush();
      }
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: "+e.getMessage());
    }
  }

  public void close()
  {
    archive = null;
  }

  public Hashtable getEnvironment()
  {
    return new Hashtable();
  }
  
  public synchronized NamingEnumeration list(String name)
    throws NamingException
  {
    return list(name, false);
  }


  public synchronized NamingEnumeration list(String name, boolean bindings)
    throws NamingException
  {
    try
    {
      if(archive == null)
      {
        load();
      }

      // Each child name maps to its class name string, or with bindings to a pair of class name
      // and object; several keys under the same child collapse into one map entry.
      Map map = new HashMap();
      
      // The trailing slash in base keeps name "d" from matching keys such as "dx/file".
      String base = name.equals("") ? "" : name+"/";
      
      Iterator keys = archive.getNames().iterator();
      
      while(keys.hasNext())
      {
        String key = (keys.next().toString());
        
        if(key.startsWith(base))
        {
          // True when the key lies more than one level below name: with name "d" and key
          // "d/e/f.txt" the last slash is at 3, not 1, so only the first segment "e" is listed as
          // a context; with name "" any key containing a slash qualifies, so "a/b.txt" gives "a".
          if(key.lastIndexOf('/')!=name.length() &&
             (name.length()!=0 || key.lastIndexOf('/')>=0))
          {
            String item = key.substring(base.length(),
              key.indexOf('/', name.length()+1));
            if(bindings)
                map.put(item, new Object[] { "javax.naming.Context", new AwareSubContext(this, base+item) });
            else
                map.put(item, "javax.naming.Context");
          }
          else if(!key.endsWith("/"))
          {
            // A file directly under name, for example "d/f.txt" listed as "f.txt", with its
            // content when bindings are requested.
            if(bindings)
                map.put(key.substring(base.length()), new Object[] {
                    "java.lang.Object", archive.getContent(key)});
            else
                map.put(key.substring(base.length()), "java.lang.Object");
          }
          else if(key.length()==name.length()+1)
          {
            // The directory's own marker, such as "d/" when listing "d", is left out.
            continue;
          }
          else if(bindings)
            map.put(key.substring(base.length(), key.length()-1), new Object[] {
                "javax.naming.Context",
                new AwareSubContext(this, key)
            });
          else
            map.put(key.substring(base.length(), key.length()-1), "javax.naming.Context");
        }
      }
      
      return new MapNamingEnumeration(map, bindings);
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: "+e.getMessage());
    }
  }
  
    public NamingEnumeration listBindings(String name) throws NamingException {
        return list(name, true);
    }

  public Object lookupLink(String name)
  {
    throw new UnsupportedOperationException("lookupLink is not supported");
  }

    public Object removeFromEnvironment(String propName) {
        return null;
    }

  public synchronized void rename(String oldName, String newName)
    throws NamingException
  {
    try
    {
      if (archive == null)
        load();

      // Only entries with content can be renamed; the old entry is removed before the new one is
      // written, and both are stamped with the current time, so the original timestamp is not
      // kept.
      ByteString data = archive.getContent(oldName);
                                                          
      if (data == null)
        throw new NameNotFoundException(oldName);

      archive.write(oldName, null, System.currentTimeMillis());
      archive.write(newName, data.getBytes(), System.currentTimeMillis());
      
      if (autoFlush)
        flush();
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: "+e.getMessage());
    }
  }

  public synchronized void unbind(String name)
    throws NamingException
  {
    try
    {
      if (archive == null)
        load();

      // A negative offset means there is no such entry; the name is then retried with a trailing
      // slash as a directory marker, and the slash-appended name is the one reported when neither
      // exists.
      int index = archive.getOffset(name);
      
      // try looking up a directory
      if (index < 0)
      {
        name = name+"/";
        index = archive.getOffset(name);
        if (index < 0) {
          throw new NameNotFoundException(name);
        }
      }
      
      archive.write(name, null, System.currentTimeMillis());

      if (autoFlush)
        flush();
    }
    catch (IOException e)
    {
      throw new NamingException("IO error: "+e.getMessage());
    }
  }

  /**
   * Copies the manifest and each entry whose name ends with one of filteredSuffixes into this
   * archive through bind, so a name that is already bound stops the copy, and autoFlush flushes
   * after every entry.
   */
  public synchronized void bindJarInputStream(JarInputStream jis, String[] filteredSuffixes) {
    try {
      try {
        // JarInputStream reads the manifest itself and does not return it from getNextJarEntry, so
        // it is written back out and bound under its usual path.
        Manifest mf = jis.getManifest();
        if (mf != null) {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          mf.write(baos);
          bind("META-INF/MANIFEST.MF", baos.toByteArray());
          baos.close();
        }
        JarEntry je = null;
        while ((je = jis.getNextJarEntry()) != null) {
          boolean supportedType = false;
          // An empty suffix array binds only the manifest; entries that match no suffix are
          // skipped.
          for (String suffix : filteredSuffixes) {
            if (je.getName().endsWith(suffix)) {
              supportedType = true;
              break;
            }
          }
          if (supportedType) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int ptr;
            // read returns -1 at the end of the current entry, not of the stream, so this collects
            // exactly one entry's bytes in 4096-byte chunks.
            while ((ptr = jis.read(buffer)) != -1) {
              baos.write(buffer, 0, ptr);
            }
            byte[] data = baos.toByteArray();
            baos.close();
            bind(je.getName(), data);
            jis.closeEntry();
          }
        }
      } catch (Exception e) {
        // Any failure, including a name already bound, is rethrown unchecked; entries bound before
        // it stay in the archive.
        throw new RuntimeException(e);
      }
    } finally {
      // The stream is closed in every case, so the caller cannot keep reading it afterwards.
      try {
        jis.close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
