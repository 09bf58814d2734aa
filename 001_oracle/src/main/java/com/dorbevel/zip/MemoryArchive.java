package com.dorbevel.zip;

import com.dorbevel.util.ByteString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.naming.NamingException;

/**
 * A zip archive held in memory: its entries (name to content and last-modified time) are read
 * from the archive's bytes when it is made, changed by write, and written out as zip bytes again
 * by getData. A directory is an empty entry whose name ends in "/". Bytes that are not a zip
 * archive make every later access but containsDirectory throw the IOException of the read.
 */
public class MemoryArchive
{
  private static class Entry
  {
    byte[] content;
    long lastModified;

    Entry(byte[] content, long lastModified)
    {
      this.content = content;
      this.lastModified = lastModified;
    }
  }

  private final String name;
  private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
  private IOException readError;
  private ByteString data;

  public MemoryArchive(byte[] bytes, int offset, int length, String name)
  {
    this.name = name;
    try
    {
      ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes, offset, length));
      for (ZipEntry entry; (entry = in.getNextEntry()) != null; )
        entries.put(entry.getName(), new Entry(in.readAllBytes(), Math.max(0, entry.getTime())));
      data = new ByteString(bytes, offset, length);
    }
    catch (IOException e)
    {
      readError = new IOException("Archive " + name + " is not readable: " + e.getMessage(), e);
    }
  }

  private void check() throws IOException
  {
    if (readError != null)
      throw readError;
  }

  /**
   * The entry's content, or null when there is no such entry.
   */
  public synchronized ByteString getContent(String entryName) throws IOException
  {
    check();
    Entry entry = entries.get(entryName);
    return entry == null ? null : new ByteString(entry.content);
  }

  public synchronized boolean contains(String entryName) throws IOException
  {
    check();
    return entries.containsKey(entryName);
  }

  /**
   * Whether some entry lies below entryName + "/".
   */
  public synchronized boolean containsDirectory(String entryName)
  {
    String prefix = entryName + "/";
    for (Iterator<String> i = entries.keySet().iterator(); i.hasNext(); )
    {
      if (i.next().startsWith(prefix))
        return true;
    }
    return false;
  }

  public synchronized Collection getNames() throws IOException
  {
    check();
    return new ArrayList<String>(entries.keySet());
  }

  /**
   * The entry's position in the archive, or -1 when there is no such entry.
   */
  public synchronized int getOffset(String entryName) throws IOException
  {
    check();
    int index = 0;
    for (Iterator<String> i = entries.keySet().iterator(); i.hasNext(); index++)
    {
      if (i.next().equals(entryName))
        return index;
    }
    return -1;
  }

  /**
   * Milliseconds since the epoch; 0 for an unknown entry.
   */
  public synchronized long getLastModified(String entryName) throws IOException
  {
    check();
    Entry entry = entries.get(entryName);
    return entry == null ? 0 : entry.lastModified;
  }

  /**
   * The content's length in bytes; 0 for an unknown entry.
   */
  public synchronized long getLength(String entryName) throws IOException
  {
    check();
    Entry entry = entries.get(entryName);
    return entry == null ? 0 : entry.content.length;
  }

  /**
   * Sets the entry to content (a byte[] or a ByteString) with the given time, or removes it when
   * content is null.
   */
  public synchronized void write(String entryName, Object content, long lastModified) throws IOException
  {
    check();
    if (content == null)
      entries.remove(entryName);
    else if (content instanceof byte[])
      entries.put(entryName, new Entry((byte[]) content, lastModified));
    else if (content instanceof ByteString)
      entries.put(entryName, new Entry(((ByteString) content).getBytes(), lastModified));
    else
      throw new IOException("Entries of " + name + " must be byte[], not " + content.getClass().getName());
    data = null;
  }

  /**
   * The archive as zip bytes. (Declares NamingException for the archive contexts that call it.)
   */
  public synchronized ByteString getData() throws IOException, NamingException
  {
    check();
    if (data == null)
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ZipOutputStream out = new ZipOutputStream(bytes);
      for (Map.Entry<String, Entry> entry : entries.entrySet())
      {
        ZipEntry zipEntry = new ZipEntry(entry.getKey());
        if (entry.getValue().lastModified > 0)
          zipEntry.setLastModifiedTime(FileTime.fromMillis(entry.getValue().lastModified));
        out.putNextEntry(zipEntry);
        out.write(entry.getValue().content);
        out.closeEntry();
      }
      out.close();
      data = new ByteString(bytes.toByteArray());
    }
    return data;
  }
}
