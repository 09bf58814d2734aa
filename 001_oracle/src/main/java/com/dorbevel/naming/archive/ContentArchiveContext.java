/*
 * Stores bound byte arrays and strings as the raw content of zip entries and returns an entry's
 * content as a byte array on lookup. Pending writes, flushing and directories are handled by
 * ArchiveContext.
 */
package com.dorbevel.naming.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.NamingException;

/**
 * This class converts objects to byte[].
 */
public class ContentArchiveContext extends ArchiveContext
{
	public ContentArchiveContext (File file, boolean burstMode)
	{
		super (file, burstMode);
	}
	
	
	protected Object getObject (ZipEntry entry)
		throws IOException, NamingException
	{
		// lookup calls this only for entries of positive size, so the array takes the full
		// declared size.
		byte[] ret = new byte [(int)entry.getSize ()];
		int pos = 0;
		 
		try
		{
			if (this.zip == null)
			{
			    this.zip = new ZipFile (this.file);
			}
		
		    InputStream in = this.zip.getInputStream (entry);
		    
  			 while (pos < ret.length)
   			 {
    			// The loop stops when the array is full or the stream ends early, leaving any rest
    			// zero.
    			int readTurn = in.read (ret, pos, ret.length - pos); 
    			
    			if (readTurn < 0)
					break;  
   				
   				pos += readTurn;
   			 }
		    
		    if (in != null)
		    	in.close ();
		}
		finally
		{
			// Closes zip even when reading fails.
			endMode (true);  
		}
		    
		return ret;
	}
	
	
	protected void writeObject (ZipOutputStream out, String name, Object obj)
		throws IOException, NamingException
	{
		byte[] chars;
		
		if (obj instanceof byte []) 
		    chars = (byte[])obj; 
		else 
		if (obj instanceof String)
		{
		    // Encoded with the platform default charset.
		    chars = ((String)obj).getBytes ();
		}
		else
		{
			// Drops the pending writes before failing, so the rejected value is not kept.
			newEntries = null;
			throw new NamingException ("Bound objects must be of type byte[] "
					+"(not "+ obj.getClass ().getName () +")");
		}
	    
   		ZipEntry entry = new ZipEntry (name);
    		
	    out.putNextEntry (entry);
	    out.write (chars);
	    out.closeEntry ();
	}
	 
}
