/*
 * Treats a zip file as a naming context: bound values become entries. A name counts as a
 * subcontext when its entry has no positive size, or when other entries lie under "name/". Binds,
 * unbinds, renames and destroys record entry names in a write map, and flushCache rebuilds the
 * whole archive in memory through writeEntries before overwriting the file. Reads open the shared
 * ZipFile in zip lazily, and most public operations end with endMode(true), which flushes pending
 * writes and closes zip, so the next call reopens it. Subclasses choose the stored form of values
 * by overriding getObject and writeObject.
 */
package com.dorbevel.naming.archive;

import com.dorbevel.io.IOUtils;
import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.AwareSubContext;
import com.dorbevel.naming.FlatContext;
import com.dorbevel.naming.RelativeContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.naming.file.SerializableFileContext;
import com.dorbevel.util.LengthContainer;
import com.dorbevel.util.ServerProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;

public class ArchiveContext extends FlatContext
    implements LastModifiedContainer, LengthContainer, RelativeContext
{
    // Entry in the writeMap, indicating that we want to remove
    // this entry
    private final static Object REMOVE_OBJECT      = new Object();
    /**
     * Passed as the value to bind to delete a directory and every entry under it; it is never
     * stored in the write map.
     */
    private final static Object DESTROY_DIRECTORY  = new Object();    
    /**
     * Write-map marker for a created subcontext, compared by identity, so a caller's own empty
     * byte array is bound as an ordinary value.
     */
    private final static byte[] BYTEARRAY_DIRECTORY = new byte[0];

    /**
     * Results of exists: no entry, an entry with content, or a directory.
     */
    private final static int EXISTS_NO = 0;
    private final static int EXISTS_OBJECT = 1;
    private final static int EXISTS_CONTEXT = 2;

    /**
     * Maps entry name to pending value, REMOVE_OBJECT, BYTEARRAY_DIRECTORY or a RenamedEntry. It
     * is null when nothing is pending and is reset to null after every flush, successful or not.
     */
    protected Map    newEntries;

    // The directory that was requested to be destroyed
    protected String deleteDirectory;
    
    protected File    file;
    /**
     * Shared open reader on the archive file. It is opened lazily by several methods and closed
     * and nulled by endMode, flushCache and close.
     */
    protected ZipFile zip;

    /**
     * When true, an unforced endMode leaves pending writes and the open zip in place. The public
     * operations here pass force, so they flush regardless.
     */
    protected boolean burstMode = true;

    public ArchiveContext (File file, boolean burstMode)
    {
        this.file      = makeCanonical (file);
        this.burstMode = true;
    }

    private static File makeCanonical (File file)
    {
        try
        {
            // The canonical form lets equals and hashCode treat two paths to the same file as one
            // context.
            return file.getCanonicalFile ();
        }
        catch (IOException e)
        {
            // On failure the file is kept as given, so equality then compares that path.
            System.out.println ("Conversion to canonical file failed: " + e.getMessage ());
            return file;
        }
    }
    
    public File getFile ()
    {
        return this.file;
    }

    
    public synchronized void setBurstMode (boolean burst)
    throws NamingException
    {
    }


    /*----------------------------------------------------------------------------*/
    /* NamingContext                                                              */
    /*----------------------------------------------------------------------------*/
    public String getNameInNamespace ()
    throws NamingException
    {
        if (this.file != null)
            return this.file.getPath ();
        else
            return null;
    }

    
    /*----------------------------------------------------------------------------*/
    /* FlatContext Implementation                                                 */
    /*----------------------------------------------------------------------------*/
    protected Object getObject (ZipEntry entry)
    throws IOException, NamingException
    {
        // Returns the ZipEntry itself as the bound value; subclasses override this to read
        // content.
        return entry;
    }


    protected void writeObject (ZipOutputStream out, String name, Object obj)
    throws IOException, NamingException
    {
        // Writes only an empty entry under the name; subclasses override this to write the value's
        // bytes.
        ZipEntry entry = new ZipEntry (name);
        out.putNextEntry (entry);

        out.closeEntry ();
    }


    /*----------------------------------------------------------------------------*/
    /* Context Implementation                                                     */
    /*----------------------------------------------------------------------------*/
    public void rebind (String name, Object obj)
    throws NamingException
    {
        if (obj == null)
            throw new NullPointerException ("value");

        // Null is refused because, in the three-argument bind, a null value means removal.
        bind (name, obj, true);
    }


    public void unbind (String name)
    throws NamingException
    {
        // The null value records REMOVE_OBJECT, and rebind = true means an absent name is not an
        // error. Only the entry with exactly this name is dropped.
        bind (name, null, true);
    }


    public void bind (String name, Object obj)
    throws NamingException
    {
        if (obj == null)
            throw new NullPointerException ("value");

        bind(name, obj, false);
    }


    public ZipFile getZip ()
    throws IOException
    {
        // A new ZipFile separate from zip, which the caller must close.
        return new ZipFile (this.file);
    }


    public Map getWriteMap ()
    {
        if (this.newEntries == null)
            this.newEntries = new HashMap ();

        return this.newEntries;
    }


    protected int exists (String name)
    	throws IOException
    {
        // A missing archive file means no name exists, without opening anything.
        if (!this.file.exists ())
            return EXISTS_NO;

        if (this.zip == null)
		{
			// Leaves zip open; callers such as rename and bind read through it after this returns.
			this.zip = new ZipFile (file);
		}
		
		// First check for a file
		ZipEntry entry = this.zip.getEntry (name);

		if (entry != null)
		    return (entry.getSize() > 0) ? EXISTS_OBJECT : EXISTS_CONTEXT;
		    
		// Second for a directory
		String searchName = name + "/";
		
		// With only "a/b.txt" in the archive, exists("a") finds no entry "a" but matches the
		// prefix "a/" and reports a directory; "ab.txt" would not match.
		Enumeration entries = this.zip.entries ();
		while (entries.hasMoreElements ())
		{
			entry = (ZipEntry)entries.nextElement ();
			
			if (entry.getName ().startsWith (searchName))
			    return EXISTS_CONTEXT;
		}
		
		return EXISTS_NO;
    }

    public synchronized Object bind(String name, Object object, boolean rebind)
    	throws NamingException
    {
    	try
    	{   
    		int exists = this.exists(name);
	        
	        // Records the directory name and marks its entries for removal in the write map.
	        if (object == DESTROY_DIRECTORY)
    	    {
    	        // Only a directory can be destroyed. Its own entry and every entry under "name/"
    	        // are marked for removal, and the flush rewrites the archive without them.
    	        if (exists == EXISTS_CONTEXT)
    	        {
    	            this.deleteDirectory = name;
    	            for (Enumeration e = this.zip.entries (); e.hasMoreElements (); )
    	            {
    	                String entryName = ((ZipEntry)e.nextElement ()).getName ();
    	                if (entryName.equals (name) || entryName.startsWith (name + "/"))
    	                    this.getWriteMap ().put (entryName, REMOVE_OBJECT);
    	            }
    	        }
	        	else if (exists == EXISTS_OBJECT)
    	            throw new NotContextException (name);
    	        else 
					throw new NameNotFoundException (name);
                	    
                // Destroy entries
            	this.endMode (true);
            	// The finally block runs endMode(true) once more, which then finds nothing pending
            	// and zip already closed.
            	return null;
    	    }
    	    else if ((object == BYTEARRAY_DIRECTORY)
    	         	 && (exists != EXISTS_NO))
    	        throw new NameAlreadyBoundException (name);
    	    else if (!rebind && (exists != EXISTS_NO))
				throw new NameAlreadyBoundException (name);
	    
	    	// A later value for the same name replaces an earlier pending one. The forced endMode
	    	// in finally then rewrites the archive, so each bind reaches the file.
	    	if (object == null)
				this.getWriteMap ().put (name, REMOVE_OBJECT);
	    	else
				this.getWriteMap ().put (name, object);
    	}
    	catch (IOException e)
    	{
    		throw new NamingException ("IO Error: " + e.getMessage ());
    	}
    	finally
    	{
    		this.endMode (true);
    	}
    
		// A created subcontext comes back as a view of this archive rooted at the name; other
		// binds return null.
		if (object == BYTEARRAY_DIRECTORY)
	    	return new AwareSubContext (this, name);
		else
	 		return null;
	}


    protected void endMode ()
    throws NamingException
    {
        // Unforced, so in burst mode it leaves everything open and pending.
        this.endMode (false);
    }


    protected void endMode (boolean force)
    throws NamingException
    {
        if (!this.burstMode || force)
        {
            if (this.newEntries != null)
            {
                try
                {
                    this.flushCache ();
                }
                catch (IOException e)
                {
                    throw new NamingException ("IO Error: " + e.getMessage ());
                }
                finally
                {
                    // Cleared even when the flush fails, so a failed write discards the pending
                    // changes.
                    this.newEntries = null;
                }
            }
            
            if (this.zip != null)
            {
                try 
                {
                    this.zip.close ();
                    this.zip = null;
                }
                catch (IOException e)
                {
                    // Nulled on failure too, so the next access opens a fresh ZipFile.
                    this.zip = null;
                    throw new NamingException ("IO Error: " + e.getMessage ());
                }
            }
        }
    }

    /**
     * Moves an entry of its own (not a directory): its bytes go under the new name as they are, and
     * the old name is removed, in one rewrite of the file.
     */
    public synchronized void rename(String oldname, String newname)
    	throws NamingException
    {
        byte buf[] = null;

        try
        {
            // The ternary reads this.zip only when exists found something and therefore opened it.
            ZipEntry entry = (this.exists (oldname) == EXISTS_NO) ? null : this.zip.getEntry (oldname);

            // Missing names and directory entries alike report NameNotFoundException.
            if (entry == null || entry.isDirectory ())
                throw new NameNotFoundException (oldname);
            if (this.exists (newname) != EXISTS_NO)
                throw new NameAlreadyBoundException (newname);

            InputStream in = this.zip.getInputStream (entry);
            buf = IOUtils.getContent (in);
            in.close ();

            // Both changes go into the same write map, so the one flush in finally applies them
            // together.
            this.getWriteMap ().put (oldname, REMOVE_OBJECT);
            this.getWriteMap ().put (newname, new RenamedEntry (buf));
        }
        catch (IOException e)
        {
            throw new NamingException ("IO Error: " + e.getMessage ());
        }
        finally
        {
            this.endMode (true);
        }
    }

    /**
     * A renamed entry's bytes in the write map, written as they were read, whatever writeObject does.
     */
    private final static class RenamedEntry
    {
        private final byte[] bytes;

        RenamedEntry (byte[] bytes)
        {
            this.bytes = bytes;
        }
    }


	protected void writeEntries (ZipOutputStream out)
		throws IOException, NamingException
	{
	    // Without an archive file, only the pending values are written.
	    if (this.file.exists ())
	    {
		
			// Write old entries
			if (this.zip == null)
			{
		    	this.zip = new ZipFile (this.file);
			}
		
			byte buf[];
			
			Enumeration list = this.zip.entries ();
			
			while (list.hasMoreElements ())
			{
				ZipEntry entry = (ZipEntry)list.nextElement ();
		    
				// An old entry whose name is a key in the write map is skipped, whatever the key
				// marks, so the map's version wins.
				if (this.getWriteMap ().containsKey (entry.getName ()))
			    	continue;
		    
				// A size of -1 (unknown) or 0 takes the getContent branch below instead of a fixed
				// buffer.
				int size = (int)entry.getSize ();
				InputStream in = this.zip.getInputStream (entry);
		    
				if (size > 0)
				{
			    	buf = new byte [size];
			    
			    	// read zip file
				    int pos = 0;
			    
			    	// read may return fewer bytes than asked, so this loops until the declared
			    	// size is reached or the stream ends.
			    	while (pos < size)
			   		{				
						int read = in.read (buf, pos, buf.length - pos);
			            
						if (read >= 0)
			            pos += read;
			            else
							break;
		   			}
				}
				else
				{
					buf = IOUtils.getContent (in);
				}
		    
				in.close ();
				
				ZipEntry newEntry = new ZipEntry (entry.getName ());
				newEntry.setSize (buf.length);
			
				// write entry
				out.putNextEntry (newEntry);
				out.write (buf);
				out.flush ();
				out.closeEntry ();		    
			}
	    }
	    
	    // The write map is a HashMap, so new entries follow the copied ones in no fixed order.
	    Iterator list = this.getWriteMap ().entrySet ().iterator ();
	    
	    while (list.hasNext ())
	    {
			Map.Entry entry = (Map.Entry)list.next ();
			Object    obj   = entry.getValue ();
			
			// skip if removed
			if (obj  == REMOVE_OBJECT)
			{
		    	continue;
			}
			else if (obj == BYTEARRAY_DIRECTORY)
			{
		    	// The trailing slash marks the entry as a directory in the zip.
		    	out.putNextEntry (new ZipEntry ((String)entry.getKey () + '/'));
				out.flush ();
				out.closeEntry ();
	    	}
			else if (obj instanceof RenamedEntry)
			{
		    	out.putNextEntry (new ZipEntry ((String)entry.getKey ()));
				out.write (((RenamedEntry)obj).bytes);
				out.closeEntry ();
			}
			else
			{
				// write object
		    	this.writeObject (out, (String)entry.getKey (), obj);
			}
		}
	}




    public void setReadMode ()
    	throws NamingException
    {
		try
		{
		    // Writes pending changes first so the read sees them.
		    this.flushCache ();
		    
		    // Only burst mode reopens zip here; otherwise the callers open it themselves.
		    if (this.zip == null && this.burstMode)
		    {
				this.zip = new ZipFile (this.file);
		    }
		}
		catch (IOException e)
		{
	    	throw new NamingException ("IO Error: " + e.getMessage ());
		}
    }

    public synchronized void flush ()
    throws IOException, NamingException
    {
    	this.flushCache ();
    }

	protected void flushCache ()
		throws IOException, NamingException
	{
	    // write zip file
	    if (this.newEntries != null)
	    {
		try
		{
	    	// write zip to cache
		    ByteArrayOutputStream bout = new ByteArrayOutputStream ();
		    ZipOutputStream out = new ZipOutputStream (bout);

		    writeEntries (out);

		    out.flush ();
		    out.close ();

		    // set new archive
		    byte[] arch = bout.toByteArray ();

		    if (this.zip != null)
		    {
			this.zip.close ();
			this.zip = null;
		    }
	    
		    FileOutputStream fout = new FileOutputStream (this.file);
		    try
		    {
		        fout.write (arch);
		    }
		    finally
		    {
		        fout.close ();
		    }
		}
		finally
		{
		    // cleanup
		    this.newEntries = null;
		}
	    }
	}

	public Object lookup (String name)
	throws NamingException
	{
    	return this.lookup (name, true);
    }
	
	public synchronized Object lookup (String name, boolean resolveContext)
    throws NamingException
    {
		// Return a reference to ourselves for an empty name
		if (name.equals (""))
	    	return this;
	    
		try
		{
	    	this.setReadMode ();
	    
	    	if (this.zip == null)
			{
		    	this.zip = new ZipFile (this.file);
			}
		
			ZipEntry entry = this.zip.getEntry (name);
		
			if (entry == null)
			{
		    	// A missing name still resolves to a subcontext when some entry lies under
		    	// "name/". Names ending in ".class", and calls with resolveContext false, never
		    	// do.
		    	if (
		    	!name.endsWith (".class") && resolveContext
		    	&& this.containsDirectory (name, this.zip.entries ()))
		    		return new AwareSubContext (this, name);
		    	
		    	throw new NameNotFoundException (name);
			 }
		
			// Entries without positive size, or marked as directories, are subcontexts; only
			// entries with content reach getObject.
			if (entry.getSize () <= 0 || entry.isDirectory ())
				return new AwareSubContext (this, name);
			else
			{
            	return this.getObject (entry);
			}
		}
		catch (IOException e)
		{
	    	throw new NamingException ("IO Error: " + e.getMessage ());
		}
		finally
		{
	    	// Closes zip on every path, so the next call reopens the archive.
	    	this.endMode (true);
		}
    }


    public synchronized NamingEnumeration list (String name)
    throws NamingException
    {		
		List directories = new ArrayList ();
		List files       = new ArrayList ();
	
		// For the root, every entry matches the empty prefix; otherwise only entries under "name/"
		// match.
		String searchName = name.equals ("") ? "" : name + "/";

		try
		{
	    	this.setReadMode ();
	    	
		    if (this.zip == null)
		    {
				this.zip = new ZipFile (this.file);
		    }
			
			for (Enumeration list = zip.entries (); list.hasMoreElements (); )
			{
				ZipEntry entry = (ZipEntry)list.nextElement ();
				String   path  = entry.getName ();
		    
		    	if (!path.startsWith (searchName))
					continue;
		    
		    	// Its a direct entry
		    	if (path.lastIndexOf ('/') == name.length()
					|| (name.length() == 0 && path.lastIndexOf ('/') < 0))
		     	{
					// Direct entries with content are files. Empty direct entries, other than the
					// directory's own "a/" entry, are listed as directories.
					if (entry.getSize() > 0)
				files.add (entry);
					else
					{
						// Its already a directory entry
						if (path.length() == name.length ()+1)
					continue;

						// Its an entry from a directory we do not
						// know of yet
						if (!directories.contains (entry.getName ()))				
							directories.add (entry.getName ());
					}				
				}
				else
				{
		            // Its an indirect entry (within a directory)
		    		String firstDir = path.substring (0, path.indexOf ('/', name.length () + 1));
					// For name "a", "a/c/d.txt" adds "a/c", the path up to the first slash after
					// the prefix. A directory is therefore listed once, however many entries it
					// holds.
					if (!directories.contains (firstDir))
						directories.add (firstDir);
				}
			}
			
			// Directories follow the files as synthetic entries named with a trailing slash.
			for (int i = 0; i < directories.size (); i++)
				files.add (new ZipEntry ((String)directories.get (i) + "/"));
				
			return new ArchiveNamingEnumeration (files, this);
		}
		catch (IOException e)
		{
	    	throw new NamingException ("IO Error: " + e.getMessage ());
		}
		finally
		{
	    	this.endMode (true);
		}    
    }

	protected boolean containsDirectory (String name, Enumeration enumeration)
    {
		while (enumeration.hasMoreElements ())
		{
			ZipEntry entry   = (ZipEntry)enumeration.nextElement ();
			String   path    = entry.getName ();
		
			// Any entry under "name/", or an entry of exactly this name with no positive size,
			// proves a directory. For name "a", an entry "ab" passes this first test but neither
			// of the two below.
			if (path.startsWith (name))
			{
				if (path.startsWith (name + "/"))
				{
					// Tracing is switched by ServerProperties and prints the entry that matched.
					if (ServerProperties.getTraceContainsDirectory())
					{
						System.out.println ("ArchiveContext: containsDirectory("+name+") plus '/' found in "+ this.file +" in entry "+ path);
					}
		
					return true;
				}
			
				if (path.length () == name.length () && entry.getSize () <= 0)
				{
					if (ServerProperties.getTraceContainsDirectory())
					{
						System.out.println ("ArchiveContext: containsDirectory("+name+") found in "+ this.file +" in entry "+ path);
					}
			
					return true;
				}
			}
		}
		
		return false;
    }    

    public synchronized NamingEnumeration listBindings (String name)
    throws NamingException
    {
            throw new OperationNotSupportedException ("Listing not supported");
    }

    public synchronized  void destroySubcontext (String name)
    	throws NamingException
    {
		// rebind = true lets the existing directory pass the existence checks in bind.
		bind (name, DESTROY_DIRECTORY, true);
    }

    public synchronized Context createSubcontext (String name)
	throws NamingException
    {
		// The cast holds because bind returns an AwareSubContext for BYTEARRAY_DIRECTORY, while
		// rebind = false makes an existing name fail.
		return (Context) this.bind (name, BYTEARRAY_DIRECTORY, false);
    }
	

    public synchronized Object lookupLink (String name)
	throws NamingException      
    {
		throw new OperationNotSupportedException ("lookupLink() not supported");
    }


    public Object addToEnvironment (String key, Object obj)
    throws NamingException
    {
		// Only "burstmode" has an effect: "true" in any case enables it and any other text
		// disables it. Other keys are ignored, and null is returned either way.
		if (key.equals ("burstmode"))
		    this.burstMode = Boolean.parseBoolean (obj.toString ());
    
		return null;
    }

		
    public Object removeFromEnvironment (String key)
    	throws NamingException
    {
        return null;
    }


    public Hashtable getEnvironment ()
    	throws NamingException
    { 
        // A new empty table on each call, so the burst setting is not reported.
        return new Hashtable ();
    }


    public synchronized void close()
	throws NamingException
    {
		try
		{
		    // Pending writes go out before the reader is closed.
		    this.flushCache ();
	    
			if (this.zip != null)
			{
			    this.zip.close ();
			}
		
			this.zip = null;
		}
		catch (IOException e)
		{
		    // Nulled on failure too, so a later call reopens the file.
		    this.zip = null;
	    
		    throw new NamingException ("IO Error: " + e.getMessage ());
		}
    }
	
    public boolean setLastModified (String name, long millis)
    {
		return false;
    }
	

    public synchronized long getLastModified (String name) throws IOException
    {
		try
		{
		    if (this.zip == null)
			{
				this.zip = new ZipFile (this.file);
			}


			ZipEntry entry = this.zip.getEntry (name);
            // Flushes and closes zip before the time is read from the already fetched entry; a
            // missing entry gives -1.
            this.endMode (true);

			if (entry == null)
			    return -1;
	    
			return entry.getTime ();
		}
		catch (NamingException e)
		{
	    	// This method declares only IOException, so flush failures are rethrown as one.
	    	throw new IOException (e.getMessage ());
		}
    }
	
	
    public synchronized long getLength (String name) throws IOException
    {
		if (this.zip == null)
		{
			this.zip = new ZipFile (this.file);
		}
	 
		ZipEntry entry = this.zip.getEntry (name);
	
		try
		{
	    	// Closes zip after the entry is fetched. A missing entry gives 0, and an entry of
	    	// unknown size gives -1.
	    	this.endMode (true);

			if (entry == null)
			    return 0;
	    	
			return entry.getSize ();
		}
		catch (NamingException e)
		{
			throw new IOException (e.getMessage ());
		}
    }
	
    public boolean equals (Object obj)
	{
		if (!(obj instanceof ArchiveContext))
            return false;
        
        // Equal when both wrap the same canonical file, matching hashCode below.
        return ((ArchiveContext) obj).file.equals (this.file);
	}
	
	
    public int hashCode ()
    {
	    return this.file.hashCode () + 5;
    }
    
    public Context getRelative (String name) throws NamingException
    {
    	if (name.equals (this.file.getName ()))
    	{
    		throw new NamingException ("Relative was myself");
    	}
    	
        // Resolves the name beside the archive: for "/data/app.zip" and "lib", the path is
        // "/data/lib".
        String fullName = file.getPath ().substring (0, file.getPath ().lastIndexOf (File.separator) + 1) + name;
        
        File rel = new File (fullName);
        
        if (!rel.exists ())
            throw new NamingException ("Relative "+ name +" does not exist ("+ rel + ")");
            
        if (rel.isDirectory ())
        {
            // The new context matches this one's kind (content, serializable or plain): a file
            // context for a directory, an archive context otherwise.
            if (this instanceof ContentArchiveContext)
                return new ContentFileContext (rel, null);
            else if (this instanceof SerializableArchiveContext)
                return new SerializableFileContext (rel, null);
            else
                return new FileContext (rel, null);
        }
        
        if (this instanceof ContentArchiveContext)
        {
            return new ContentArchiveContext (rel, false);
        }
        else if (this instanceof SerializableArchiveContext)
        {
            return new SerializableArchiveContext (rel, false);
        }
        else
        {
            return new ArchiveContext (rel, false);
        }
    }
    

	public String toString ()
    {
    	return this.file + " archive" ;
    }
}
