package com.dorbevel.naming.archive;

import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * Lists the entries of one archive directory as ArchiveContext.list collects them: each entry's
 * name is its last path segment; a directory (name ending in "/") is a javax.naming.Context, a
 * file of a ContentArchiveContext a byte[] ("[B"), any other file a java.lang.Object.
 */
public class ArchiveNamingEnumeration implements NamingEnumeration
{
	private Iterator entries;

	private String fileClassName;

	public ArchiveNamingEnumeration (List entries, ArchiveContext context)
	{
		this.entries = entries.iterator ();
		this.fileClassName = context instanceof ContentArchiveContext ? "[B" : "java.lang.Object";
	}

	public Object next ()
	{
		String path = ((ZipEntry) entries.next ()).getName ();
		boolean directory = path.endsWith ("/");

		if (directory)
			path = path.substring (0, path.length () - 1);

		return new NameClassPair (path.substring (path.lastIndexOf ('/') + 1),
								  directory ? "javax.naming.Context" : fileClassName);
	}

	public Object nextElement ()
	{
		return next ();
	}

	public boolean hasMore ()
	{
		return entries.hasNext ();
	}

	public boolean hasMoreElements ()
	{
		return entries.hasNext ();
	}

	public void close ()
	{}
}
