/*
 * Serializes and deserializes the entries of a zip archive for ArchiveContext. getObject reads one
 * entry back through the shared zip field, opening it on first use. writeObject adds one entry to
 * a ZipOutputStream that the caller owns and later closes.
 */
package com.dorbevel.naming.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.NamingException;

/**
 * An archive context whose entries hold serialized objects: a lookup reads the object back, a
 * bind writes it serialized.
 */
public class SerializableArchiveContext extends ArchiveContext
{
	public SerializableArchiveContext (File file, boolean burstMode)
	{
		super (file, burstMode);
	}

	protected Object getObject (ZipEntry entry)
		throws IOException, NamingException
	{
		try
		{
			// The zip is opened lazily and kept in the field, so later reads reuse it.
			if (this.zip == null)
			{
			    this.zip = new ZipFile (this.file);
			}

			InputStream in = this.zip.getInputStream (entry);
			try
			{
				return new ObjectInputStream (in).readObject ();
			}
			finally
			{
				in.close ();
			}
		}
		catch (ClassNotFoundException e)
		{
			// The entry name goes into the message so the failing entry can be found.
			throw new NamingException ("Class of " + entry.getName () + " not found: " + e.getMessage ());
		}
		finally
		{
			// endMode(true) runs after every read, whether it returned or threw.
			endMode (true);
		}
	}

	protected void writeObject (ZipOutputStream out, String name, Object obj)
		throws IOException, NamingException
	{
   		out.putNextEntry (new ZipEntry (name));
		// The object stream is flushed and not closed: closing it would close the underlying zip
		// stream, while closeEntry ends only this entry.
		ObjectOutputStream objectOut = new ObjectOutputStream (out);
		objectOut.writeObject (obj);
		objectOut.flush ();
	    out.closeEntry ();
	}
}
