/*
 * Tests the naming contexts against jars and folders made in a temporary folder. It covers map
 * contexts that bind, list and destroy, and archive contexts that read a jar and write edits back
 * into it. It also covers copying one context into another and the URL cache, which keeps a
 * context only while it is held. The list helper turns a context into a sorted map of name to
 * class name, so the expected strings compare in a fixed order.
 */
package com.dorbevel.naming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.memory.FlatMapContext;
import com.dorbevel.naming.memory.MapContext;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NamingContextsTest
{
  /**
   * Each test gets fresh files that JUnit deletes afterwards, so a jar name only needs to be
   * unique within one test.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A jar in the test folder holding the given entry names and texts, in pairs. */
  private File jar(String fileName, String... entries) throws Exception
  {
    File jar = folder.newFile(fileName);
    // Closing the stream writes the zip's central directory before any test opens the file.
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar)))
    {
      // Entries come in name and text pairs; an odd count would make entries[i + 1] throw. For
      // example, ("a.txt", "A") writes one entry holding one byte.
      for (int i = 0; i < entries.length; i += 2)
      {
        out.putNextEntry(new ZipEntry(entries[i]));
        out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
      }
    }
    return jar;
  }

  private static Map<String, String> list(Context context, String name) throws NamingException
  {
    // A TreeMap sorts by name, so the printed map does not depend on the context's enumeration
    // order.
    Map<String, String> result = new TreeMap<String, String>();
    for (NamingEnumeration e = context.list(name); e.hasMore(); )
    {
      NameClassPair pair = (NameClassPair) e.next();
      result.put(pair.getName(), pair.getClassName());
    }
    return result;
  }

  private static void assertNotFound(Context context, String name) throws NamingException
  {
    try
    {
      context.lookup(name);
      // Since fail is inside the try, only NameNotFoundException passes; any other NamingException
      // ends the test.
      fail(name + " found");
    }
    catch (NameNotFoundException expected)
    {
    }
  }

  @Test
  public void mapContextBindsListsAndDestroys() throws Exception
  {
    MapContext root = new MapContext();
    // Names bound through root with the jdbc/ prefix are then visible through this subcontext.
    Context jdbc = root.createSubcontext("jdbc");
    root.bind("jdbc/Orders", "orders");
    root.bind("name", "value");

    assertEquals("orders", jdbc.lookup("Orders"));
    assertEquals("orders", root.lookup("jdbc/Orders"));
    // A subcontext lists under the MapContext class name, and a plain binding under its value's
    // class.
    assertEquals("{jdbc=" + MapContext.class.getName() + ", name=java.lang.String}", list(root, "").toString());
    assertEquals("{Orders=java.lang.String}", list(root, "jdbc").toString());

    // Destroying the subcontext also removes the names below it.
    root.destroySubcontext("jdbc");
    assertNotFound(root, "jdbc/Orders");
    assertNotFound(root, "missing");
  }

  @Test
  public void subContextSeesOnlyItsPrefix() throws Exception
  {
    // Paths are bound here without creating subcontexts first, yet the lookup of "env" still
    // yields a context over the names below env/.
    FlatMapContext flat = new FlatMapContext();
    flat.bind("env/a", "1");
    flat.bind("env/b/c", "2");
    flat.bind("other", "3");

    Context env = (Context) flat.lookup("env");
    assertEquals("1", env.lookup("a"));
    assertEquals("2", env.lookup("b/c"));
    assertNotFound(env, "other");
    // b lists as a Context because only b/c is bound beneath it.
    assertEquals("{a=java.lang.String, b=javax.naming.Context}", list(env, "").toString());

    // A bind through the view shows up in the flat context under env/d.
    env.bind("d", "4");
    assertEquals("4", flat.lookup("env/d"));
  }

  @Test
  public void archiveContextsReadAndWriteEntries() throws Exception
  {
    File jar = jar("app.jar", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n", "a.txt", "A");

    ContentArchiveContext archive = new ContentArchiveContext(jar, false);
    // File entries list as byte arrays ([B) and directories as contexts.
    assertEquals("{META-INF=javax.naming.Context, a.txt=[B}", list(archive, "").toString());
    assertEquals("{MANIFEST.MF=[B}", list(archive, "META-INF").toString());
    assertArrayEquals("A".getBytes(StandardCharsets.UTF_8), (byte[]) archive.lookup("a.txt"));
    assertTrue(archive.lookup("META-INF") instanceof Context);

    // For a jar URL with true, ContextUtils gives a MemoryArchiveContext, whose listings report
    // java.lang.Object instead of the value's class.
    Context memory = ContextUtils.getContext(jar.toURI().toURL(), true);
    assertTrue(memory instanceof MemoryArchiveContext);
    memory.bind("lib/b.txt", "B".getBytes(StandardCharsets.UTF_8));
    assertEquals("{MANIFEST.MF=java.lang.Object}", list(memory, "META-INF").toString());
    assertEquals("{b.txt=java.lang.Object}", list(memory, "lib").toString());

    // Clearing the cache makes the next getContext build a new context from the jar, so finding
    // lib/b.txt there shows the earlier bind reached the file.
    ContextUtils.cleanCache();
    Context reread = ContextUtils.getContext(jar.toURI().toURL(), true);
    assertArrayEquals("B".getBytes(StandardCharsets.UTF_8), (byte[]) reread.lookup("lib/b.txt"));
    assertArrayEquals("A".getBytes(StandardCharsets.UTF_8), ContextUtils.readFromContext(reread, "a.txt", false).getBytes());
    // With true, a missing name returns null instead of failing.
    assertEquals(null, ContextUtils.readFromContext(reread, "missing.txt", true));
  }

  @Test
  public void contextUtilsCopiesOneContextIntoAnother() throws Exception
  {
    File from = folder.newFolder("from");
    Context source = ContextUtils.getContext(from.toURI().toURL(), true);
    source.bind("x.xml", "<x/>".getBytes(StandardCharsets.UTF_8));
    source.createSubcontext("WEB-INF").bind("web.xml", "<web/>".getBytes(StandardCharsets.UTF_8));

    Context target = ContextUtils.getContext(folder.newFolder("to").toURI().toURL(), true);
    // Two values are copied, x.xml and WEB-INF/web.xml; the subcontext itself adds nothing to the
    // count.
    assertEquals(2, ContextUtils.copy(source, target));
    assertArrayEquals("<web/>".getBytes(StandardCharsets.UTF_8), (byte[]) target.lookup("WEB-INF/web.xml"));
    assertEquals("{WEB-INF=javax.naming.Context, x.xml=[B}", list(target, "").toString());
  }

  @Test
  public void archiveFileRenamesAnEntry() throws Exception
  {
    File jar = jar("rename.jar", "a.txt", "A", "c.txt", "C");

    ContentArchiveContext archive = new ContentArchiveContext(jar, false);
    archive.rename("a.txt", "b.txt");
    // Opening the jar with ZipFile checks that the rename rewrote the file, not only the context.
    try (ZipFile zip = new ZipFile(jar))
    {
      assertNull(zip.getEntry("a.txt"));
      assertArrayEquals("A".getBytes(StandardCharsets.UTF_8), zip.getInputStream(zip.getEntry("b.txt")).readAllBytes());
    }
    assertEquals("{b.txt=[B, c.txt=[B}", list(archive, "").toString());

    try
    {
      archive.rename("missing.txt", "d.txt");
      fail("missing old name renamed");
    }
    catch (NameNotFoundException expected)
    {
    }
    try
    {
      archive.rename("b.txt", "c.txt");
      fail("renamed onto a bound name");
    }
    catch (NameAlreadyBoundException expected)
    {
    }
    // Neither failed rename may change the listing.
    assertEquals("{b.txt=[B, c.txt=[B}", list(archive, "").toString());
  }

  @Test
  public void memoryArchiveDestroysASubcontext() throws Exception
  {
    File jar = jar("box.jar", "a.txt", "A");

    Context memory = ContextUtils.getContext(jar.toURI().toURL(), true);
    memory.createSubcontext("box");
    assertEquals("{a.txt=java.lang.Object, box=javax.naming.Context}", list(memory, "").toString());

    memory.destroySubcontext("box");
    assertEquals("{a.txt=java.lang.Object}", list(memory, "").toString());
    // The destroy must reach the jar: no box/ directory entry and no entry under box may remain.
    try (ZipFile zip = new ZipFile(jar))
    {
      assertNull(zip.getEntry("box/"));
      assertFalse(zip.stream().anyMatch(e -> e.getName().startsWith("box")));
    }
  }

  @Test
  public void archiveFileDestroysASubcontext() throws Exception
  {
    File jar = jar("dir.jar", "a.txt", "A", "box/b.txt", "B");

    ContentArchiveContext archive = new ContentArchiveContext(jar, false);
    // Entries below box are removed from the jar while a.txt stays.
    archive.destroySubcontext("box");
    assertEquals("{a.txt=[B}", list(archive, "").toString());
    try (ZipFile zip = new ZipFile(jar))
    {
      assertNull(zip.getEntry("box/b.txt"));
      assertNotNull(zip.getEntry("a.txt"));
    }
  }

  @Test
  public void memoryArchiveUnbindReachesTheFile() throws Exception
  {
    File jar = jar("unbind.jar", "a.txt", "A", "c.txt", "C");

    Context memory = ContextUtils.getContext(jar.toURI().toURL(), true);
    // unbind on the memory context rewrites the jar too, removing only a.txt.
    memory.unbind("a.txt");
    try (ZipFile zip = new ZipFile(jar))
    {
      assertNull(zip.getEntry("a.txt"));
      assertNotNull(zip.getEntry("c.txt"));
    }
  }

  @Test
  public void archiveCacheSharesAContextOnlyWhileItIsHeld() throws Exception
  {
    URL url = jar("cached.jar", "a.txt", "A").toURI().toURL();
    Context memory = ContextUtils.getContext(url, true);
    // While a context is held, a second getContext for the same URL returns the same instance.
    assertSame(memory, ContextUtils.getContext(url, true));

    WeakReference<Context> held = new WeakReference<Context>(memory);
    // Dropping the only strong reference lets the context be collected; the loop below calls gc at
    // most 100 times, 10 ms apart, for about a second.
    memory = null;
    for (int i = 0; i < 100 && held.get() != null; i++)
    {
      System.gc();
      Thread.sleep(10);
    }
    // A cleared reference shows that the cache holds its contexts weakly.
    assertNull(held.get());
  }
}
