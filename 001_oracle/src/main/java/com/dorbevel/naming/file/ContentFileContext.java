package com.dorbevel.naming.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.NamingException;

/**
 * A directory context whose entries are the files' bytes: a lookup reads a file into a byte[], a
 * bind writes a byte[] (or a String, in the platform's charset) into a file.
 */
public class ContentFileContext extends FileContext
{
    public ContentFileContext (File file, Hashtable environment)
    {
        super (file, environment);
    }

    protected FileContext createContext (File dir)
    {
        return new ContentFileContext (dir, this.environment);
    }

    protected Object getObject (File entry)
        throws IOException
    {
        return Files.readAllBytes (entry.toPath ());
    }

    protected void writeObject (File entry, Object obj)
        throws IOException, NamingException
    {
        byte[] bytes;

        if (obj instanceof byte[])
            bytes = (byte[]) obj;
        else if (obj instanceof String)
            bytes = ((String) obj).getBytes ();
        else
            throw new NamingException ("Bound objects must be of type byte[] (not "
                                       + (obj == null ? "null" : obj.getClass ().getName ()) + ")");
        Files.write (entry.toPath (), bytes);
    }

    protected String getEntryClassName ()
    {
        return "[B";
    }
}
