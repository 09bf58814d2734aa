/*
 * Maps JNDI operations onto a directory tree whose names are paths relative to file. Lookup of the
 * empty name gives this context. A directory gives a new context of the same kind through
 * createContext, and a file gives whatever getObject makes of it. Bind goes through rebind, which
 * creates missing parent directories and then calls writeObject; the base writeObject refuses, so
 * a plain FileContext cannot store entries. List and listBindings share one private helper. Every
 * context made by createContext shares this context's environment table.
 */
package com.dorbevel.naming.file;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.FlatContext;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;

import com.dorbevel.naming.MapNamingEnumeration;

import java.util.HashMap;
import java.util.Map;

/**
 * JNDI context over a directory: a sub-directory is a subcontext (of the same kind), a file is an
 * entry. Here an entry is its File, and nothing can be bound; ContentFileContext and
 * SerializableFileContext read and write the files' content. Names may hold "/".
 */
public class FileContext extends FlatContext
    implements LastModifiedContainer
{
    /**
     * The directory this context stands for; each name is resolved against it.
     */
    protected File      file;
    protected Hashtable environment;

    public FileContext (File file, Hashtable environment)
    {
        this.file        = file;
        // A null environment becomes an empty table so the environment methods need no null
        // checks. A given table is kept as is and passed on to every subcontext.
        this.environment = environment == null ? new Hashtable () : environment;
    }

    public File getFile ()
    {
        return this.file;
    }

    /**
     * A context of this kind over the directory.
     */
    protected FileContext createContext (File dir)
    {
        // Subclasses override this so that lookup and createSubcontext return contexts that read
        // entries the same way they do.
        return new FileContext (dir, this.environment);
    }

    protected Object getObject (File entry)
        throws IOException, NamingException
    {
        // The base context returns the File itself; subclasses return the file's content instead.
        return entry;
    }

    protected void writeObject (File entry, Object obj)
        throws IOException, NamingException
    {
        // Bind and rebind reach this point, so the base class refuses them; unbind, rename and
        // createSubcontext still work.
        throw new OperationNotSupportedException ("Cannot bind in " + this);
    }

    /**
     * The class name list gives for a file entry.
     */
    protected String getEntryClassName ()
    {
        return File.class.getName ();
    }

    private File resolve (String name)
        throws NameNotFoundException
    {
        // The empty name is this directory itself. For example, "a/b" becomes the file a/b below
        // this directory.
        File entry = name.length () == 0 ? this.file : new File (this.file, name);

        if (!entry.exists ())
            throw new NameNotFoundException (name);
        return entry;
    }

    public Object lookup (String name)
        throws NamingException
    {
        File entry = resolve (name);

        // The empty name returns this same context rather than a new one.
        if (entry.isDirectory ())
            return name.length () == 0 ? this : createContext (entry);
        try
        {
            return getObject (entry);
        }
        catch (IOException e)
        {
            throw new NamingException ("IO Error: " + e.getMessage ());
        }
    }

    public Object lookupLink (String name)
        throws NamingException
    {
        return lookup (name);
    }

    public void bind (String name, Object obj)
        throws NamingException
    {
        // An existing file or directory gives NameAlreadyBoundException; the write itself is left
        // to rebind.
        if (new File (this.file, name).exists ())
            throw new NameAlreadyBoundException (name);
        rebind (name, obj);
    }

    public void rebind (String name, Object obj)
        throws NamingException
    {
        File entry = new File (this.file, name);

        // A directory is never replaced by an entry. Whether an existing file is overwritten is up
        // to writeObject.
        if (entry.isDirectory ())
            throw new NameAlreadyBoundException (name + " is a directory");
        try
        {
            // Missing parents are created, so "a/b/c" can be bound without createSubcontext first.
            entry.getParentFile ().mkdirs ();
            writeObject (entry, obj);
        }
        catch (IOException e)
        {
            throw new NamingException ("IO Error: " + e.getMessage ());
        }
    }

    public void unbind (String name)
        throws NamingException
    {
        // Delete only removes a file or an empty directory; anything else ends in a
        // NamingException.
        if (!resolve (name).delete ())
            throw new NamingException ("Cannot remove " + name + " from " + this);
    }

    public void rename (String oldName, String newName)
        throws NamingException
    {
        // An existing target is refused before the move. resolve turns a missing source into
        // NameNotFoundException.
        File target = new File (this.file, newName);

        if (target.exists ())
            throw new NameAlreadyBoundException (newName);
        if (!resolve (oldName).renameTo (target))
            throw new NamingException ("Cannot rename " + oldName + " to " + newName + " in " + this);
    }

    public NamingEnumeration list (String name)
        throws NamingException
    {
        return list (name, false);
    }

    public NamingEnumeration listBindings (String name)
        throws NamingException
    {
        return list (name, true);
    }

    private NamingEnumeration list (String name, boolean bindings)
        throws NamingException
    {
        File dir = resolve (name);

        if (!dir.isDirectory ())
            throw new NotContextException (name);

        // Rebuilds each child's name relative to this context for lookup. For example, listing
        // "sub" looks up "sub/x", and listing "" looks up "x".
        String prefix = name.length () == 0 ? "" : name + "/";
        Map map = new HashMap ();
        // listFiles gives null on an I/O error, and the loop then adds nothing.
        File[] entries = dir.listFiles ();

        for (int i = 0; entries != null && i < entries.length; i++)
        {
            // Subdirectories are reported as contexts; files get the subclass's class name without
            // being read.
            String className = entries[i].isDirectory () ? "javax.naming.Context" : getEntryClassName ();

            // For bindings, each value is a full lookup, so listing reads every file or creates a
            // subcontext for each directory.
            if (bindings)
                map.put (entries[i].getName (), new Object[] { className, lookup (prefix + entries[i].getName ()) });
            else
                map.put (entries[i].getName (), className);
        }
        // Keys are bare file names. Values are class names, or {className, object} arrays when
        // bindings is true.
        return new MapNamingEnumeration (map, bindings);
    }

    public Context createSubcontext (String name)
        throws NamingException
    {
        File dir = new File (this.file, name);

        // mkdirs also creates missing parents, so "a/b" works even when "a" is absent.
        if (dir.exists ())
            throw new NameAlreadyBoundException (name);
        if (!dir.mkdirs ())
            throw new NamingException ("Cannot create " + name + " in " + this);
        return createContext (dir);
    }

    public void destroySubcontext (String name)
        throws NamingException
    {
        File dir = resolve (name);

        // Delete only removes an empty directory, so a failed delete is reported as
        // ContextNotEmptyException.
        if (!dir.isDirectory ())
            throw new NotContextException (name);
        if (!dir.delete ())
            throw new ContextNotEmptyException (name);
    }

    public long getLastModified (String name)
    {
        // Unlike resolve, a missing entry raises no error: File.lastModified returns 0 for it.
        return new File (this.file, name).lastModified ();
    }

    public boolean setLastModified (String name, long millis)
    {
        // Returns false when the entry is missing or its time cannot be set.
        return new File (this.file, name).setLastModified (millis);
    }

    public Object addToEnvironment (String key, Object value)
    {
        // The table is shared, so the change shows in every context created from this one.
        return this.environment.put (key, value);
    }

    public Object removeFromEnvironment (String key)
    {
        return this.environment.remove (key);
    }

    public Hashtable getEnvironment ()
    {
        return this.environment;
    }

    public void close ()
    {}

    public String getNameInNamespace ()
    {
        // The directory path as given, which may be relative.
        return this.file.getPath ();
    }

    public boolean equals (Object obj)
    {
        // Equality needs the same concrete class over an equal File, so a ContentFileContext and a
        // SerializableFileContext over one directory are not equal; hashCode uses the File to
        // match.
        return obj != null && obj.getClass () == getClass () && ((FileContext) obj).file.equals (this.file);
    }

    public int hashCode ()
    {
        return this.file.hashCode ();
    }

    public String toString ()
    {
        return this.file.getPath ();
    }
}
