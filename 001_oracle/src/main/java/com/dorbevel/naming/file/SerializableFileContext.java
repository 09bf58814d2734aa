/*
 * Stores one Java-serialized object per file for FileContext. lookup reaches getObject, bind and
 * rebind reach writeObject, and list reports files by getEntryClassName. createContext keeps
 * subdirectories of this same kind and sharing the same environment table.
 */
package com.dorbevel.naming.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.naming.NamingException;

/**
 * A directory context whose files hold serialized objects: a lookup reads the object back, a bind
 * writes it serialized.
 */
public class SerializableFileContext extends FileContext
{
    public SerializableFileContext (File file, Hashtable environment)
    {
        super (file, environment);
    }

    protected FileContext createContext (File dir)
    {
        return new SerializableFileContext (dir, this.environment);
    }

    protected Object getObject (File entry)
        throws IOException, NamingException
    {
        // try-with-resources closes the file even when readObject throws.
        try (ObjectInputStream in = new ObjectInputStream (new FileInputStream (entry)))
        {
            return in.readObject ();
        }
        catch (ClassNotFoundException e)
        {
            // The file path goes into the message; a missing class becomes a NamingException.
            throw new NamingException ("Class of " + entry + " not found: " + e.getMessage ());
        }
    }

    protected void writeObject (File entry, Object obj)
        throws IOException
    {
        // FileOutputStream truncates an existing file, so rebind replaces the old object.
        try (ObjectOutputStream out = new ObjectOutputStream (new FileOutputStream (entry)))
        {
            out.writeObject (obj);
        }
    }

    protected String getEntryClassName ()
    {
        // list reports every file with this name without deserializing it.
        return "java.lang.Object";
    }
}
