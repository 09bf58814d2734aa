/*
 * Loads configuration from files or URLs into Properties objects and resolves relative path values
 * against a base directory, producing file URLs or local paths. readProperties records the source
 * URL and its directory under "properties.source" and "properties.directory". The canonicalize*
 * methods later read that directory entry and pass it as the base to canonicalize(String, String),
 * the resolver that most path methods here share. toURLs, getLenientURLs and getURLs split
 * delimited path lists into URLs and expand a directory into the .jar and .zip files directly
 * inside it. getClasspath turns file URLs back into a platform class path string.
 */
package com.dorbevel.util;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.SubContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class ConfigUtils
  {
    public static Properties readMultipleEntryProperties (final String file)
    throws IOException
      {
        if (file.indexOf (":/") < 0)
          return readMultipleEntryProperties (new File (file).toURL());
        else
          return readMultipleEntryProperties (new URL (file));
      }

    /**
     * The first token on a line is the value and every following token is a key mapped to it, so
     * "text/html htm html" yields htm=text/html and html=text/html; a key repeated on a later line
     * takes the later value.
     */
    public static Properties readMultipleEntryProperties (final URL url)
    throws IOException
      {
        final InputStream inStream = url.openConnection().getInputStream();
        final BufferedReader in
          = new BufferedReader (new InputStreamReader (inStream));
        String line;
        final Properties properties = new Properties();

        try
          {
        while ((line = in.readLine()) != null)
          {
            // Only a marker in the first column makes a comment line; a line with leading blanks
            // before '#' is tokenized like any other.
            if (line.length() == 0 ||
                line.charAt (0) == '#' ||
                line.charAt (0) == ';')
              continue;

            final StringTokenizer tokenizer = new StringTokenizer (line, " \t");

            // A line made only of spaces or tabs has no tokens and is skipped here.
            if (!tokenizer.hasMoreElements ())
              continue;

            // Keys and values are interned so that a value shared by many keys is one String
            // instance; a line with a single token adds no entry.
            final String value = tokenizer.nextToken ().intern ();

            while (tokenizer.hasMoreElements ())
              properties.put (tokenizer.nextToken ().intern (), value);
          }
          }
        finally
          {
            // Closing in finally releases the connection even when readLine throws; the reader
            // only wraps this stream.
            inStream.close ();
          }

        return properties;
      }

    public static Properties readProperties (final String file)
    throws IOException
      {
        // Same dispatch as readMultipleEntryProperties(String): text with ":/" is a URL, anything
        // else a file path.
        if (file.indexOf (":/") < 0)
          return readProperties (new File (file).toURL());
        else
          return readProperties (new URL (file));
      }

    public static Properties readProperties (final URL url)
    throws IOException
      {
        final InputStream in = url.openStream ();
        final Properties properties = new Properties ();
        final String urlString = url.toExternalForm ();

        // The + 1 keeps the trailing slash, so file:/etc/app/a.properties gives file:/etc/app/ and
        // canonicalize can append a relative name directly; both entries are put before load, so a
        // file that defines either key overrides them.
        properties.put ("properties.directory",
                        urlString.substring (0, urlString.lastIndexOf ('/')
                                             + 1));
        properties.put ("properties.source", urlString);

        try
          {
            properties.load (in);
          }
        finally
          {
            in.close ();
          }

        return properties;
      }


    /**
     * Servlets define their path as a List (one element
     * for each path segment). Convert this list to a file
     * relative to the currently running WebApp format
     * using the operation systems file seperator char.
     */
    public static String toPath (final List paths)
      {
        // Each element after the first is appended after a platform separator and the first
        // element is dropped, so on Unix ["app","a","b"] gives "/a/b" and a list of zero or one
        // element gives "".
        final StringBuffer result = new StringBuffer ();

        for (int i = 0; i < paths.size (); i ++)
          {
            final String path = (String) paths.get (i);

            /* At the moment the client application expects
             * a file instead of a directory as their first
             * path element.
             *
             * FIXME: This value should be configureable.
             */
            if (i > 0)
              {
                result.append (File.separatorChar);
                result.append (path);
              }
          }

        return result.toString ();
      }


    /** Concatenate a relative path including the context root to
     * an absolute path.
     */
    static public String getAbsolutePath (URL url, String relPath)
      {
        // A null path is returned as null and a path starting with the separator is returned
        // unchanged; otherwise no separator is inserted, so url file "/ctx/" with "x/y" gives
        // "/ctx/x/y".
        if (relPath == null) return relPath;
        if (relPath.startsWith (File.separator)) return relPath;

        return url.getFile ()  + relPath;
      }


    /**
     * Canonicalize with the property "properties.directory" for the directoryPath.
     * If the specified name should not be treated as a file, the "properties" object
     * should not contain the key "properties.directory".
     */
    public static void canonicalizeProperty (final Properties properties,
                                             final String name)
      {
        // When the named property is missing, canonicalize returns null and the object is left
        // unchanged; without a "properties.directory" entry a relative value comes back as it was.
        final String value = canonicalize (properties.getProperty ("properties.directory"), properties.getProperty (name));

        if (value != null)
          properties.put (name, value);
      }

    /**
     * Canonicalize certain properties containing multiple values:
     * use the property "properties.directory" for the directoryPath.
     * If the specified name should not be treated as a file, the "properties" object
     * should not contain the key "properties.directory".
     */
    public static void canonicalizeMultipleProperties (final Properties properties,
                                                       final String name)
      {
        final StringBuffer buffer = new StringBuffer ();
        final String values = properties.getProperty (name);
        final String directory = properties.getProperty ("properties.directory");

        if (values == null)
          return;

        // Each ';' part is trimmed, resolved and followed by ';', so the rebuilt value always ends
        // with ';'; empty parts from ";;" are skipped by StringTokenizer, and a null directory
        // leaves relative parts unchanged.
        final StringTokenizer tokenizer = new StringTokenizer (values, ";");

        while (tokenizer.hasMoreElements ())
          {
            buffer.append (canonicalize (directory, tokenizer.nextToken ().trim ()));
            buffer.append (';');
          }

        properties.put (name, buffer.toString ());
      }

    public static String canonicalizeEntries (final String base,
                                              final String entries,
                                              final boolean removeFileProtocol)
      {
        final StringBuffer buffer = new StringBuffer ();
        final StringTokenizer tokenizer = new StringTokenizer (entries, ",");
        // Stays true through entries skipped for lacking '=', so the output never starts with ",
        // ".
        boolean first = true;

        while (tokenizer.hasMoreElements ())
          {
            String value = tokenizer.nextToken ().trim ();
            final int equalsIndex = value.indexOf ('=');

            // Entries without '=' are dropped from the result, unlike getEntries, which keeps them
            // with an empty value.
            if (equalsIndex < 0)
              continue;

            final String key = value.substring (0, equalsIndex).trim ();

            value = value.substring (equalsIndex + 1, value.length ()).trim ();
            value = canonicalize (base, value);

            // A resolved file: URL is turned back into an absolute local path with platform
            // separators; if it cannot be parsed the file: form is kept.
            if (value.startsWith ("file:") && removeFileProtocol)
              {
                try
                  {
                    value = new File (new URL (value).getFile ().replace ('/', File.separatorChar)).getAbsolutePath ();
                  }
                catch (final MalformedURLException ex)
                  {
                  }
              }

            if (!first)
              buffer.append (", ");

            first = false;
            buffer.append (key);
            buffer.append ('=');
            buffer.append (value);
          }

        return buffer.toString ();
      }

    /**
     * FIXME - This should be an Element-friendly call that has an option to
     * convert to a File name in case you can do that.
     */

    public static URL [] toURLs (final String paths)
      {
        // Relative entries resolve against the working directory; the appended separator lets
        // canonicalize join names under it.
        return toURLs (paths, System.getProperty ("user.dir").concat(File.separator));
      }

    /**
     * Concatenate a directory path and a file path. If the file path is a URL it will
     * be return untouched.
     */
    public static String canonicalize (final String source, final String value)
      {
        // Order of checks: null stays null, URL text passes through, an absolute path becomes its
        // canonical file URL, and a relative value is joined to source as described on each branch
        // below.
        if (value == null)
          return null;

        // The test is > 0, so text that begins with ":/" is not treated as a URL.
        if (value.indexOf (":/") > 0)
          return value;

        if (new File (value).isAbsolute ())
          {
            try
              {
                // Seems to be absolute, but is in fact relative ? (/abc)
                return new File (value).getCanonicalFile ().toURL ().toString ();
              }
            catch (final IOException ex)
              {
                // On failure the result is a plain joined path without a file: prefix, so callers
                // can receive either form; a null source makes this the value's own path.
                return new File (source, value).getPath ();
              }
          }
        else
          {
            // Without a base, a relative value is returned exactly as given.
            if (source == null)
              return value;

            // FIXME - This should be done more nicely
            if (source.indexOf (":/") > 0)
              {
                if (source.startsWith ("file"))
                  {
                    try
                      {
                        // source and value are concatenated directly, so source must end with '/',
                        // as the directory stored by readProperties does; file:/etc/app/ with lib
                        // gives the canonical URL of /etc/app/lib.
                        String path = new File (new URL (source + value).getFile ()).getCanonicalFile ().toURL ().toString ();

                        // File.toURL adds a trailing slash for an existing directory; stripping it
                        // makes a directory result look like a file result.
                        if (path.endsWith("/") || path.endsWith(File.separator))
                            path = path.substring(0, path.length()-1);
                        return path;
                      }
                    catch (final IOException ex)
                      {
                      }
                  }

                // Reached for non-file URL sources and when the file branch throws, giving plain
                // string concatenation.
                return source + value;
              }
            else
              {
                try
                  {
                    // File(source, value) inserts the separator, so a plain directory source needs
                    // no trailing slash.
                    return new File (source, value).getCanonicalFile ().toURL ().toString ();
                  }
                catch (final IOException ex)
                  {
                    return new File (source, value).getPath ();
                  }
              }
          }
      }

    /**
     * Parses a string in like that:
     * <pre>
     *     key1=value1,key2=value2, key3 = value3, key4 =  value4
     * </pre>
     *
     * @param string the string to be parsed.
     * @return the entries in a properties object.
     */
    public static Properties getEntries (final String string)
      {
        final Properties properties = new Properties ();
        final StringTokenizer tokenizer = new StringTokenizer (string, ",");
        String s;
        int index;

        // Only the first '=' splits, so "a=b=c" gives key a and value "b=c"; a token without '='
        // maps to "", and a repeated key keeps the last value.
        while (tokenizer.hasMoreTokens ())
          {
            s = tokenizer.nextToken ();
            index = s.indexOf ('=');

            if (index < 0)
              properties.put (s.trim (), "");
            else
              {
                properties.put (s.substring (0, index).trim (),
                                s.substring (index + 1, s.length ()).trim ());
              }
          }

        return properties;
      }

    public static URL [] toURLs (final String paths, String base)
      {
        // Both ';' and ',' separate entries; if resolution throws, the raw token is kept.
        final StringTokenizer tokenizer = new StringTokenizer (paths, ";,");
        List urls = new ArrayList ();

        while (tokenizer.hasMoreElements ())
          {
            String path = tokenizer.nextToken ();

            try { path = canonicalize(base, path); } catch (Throwable t) { }

            try
              {
                // Tokens that still do not form a URL, such as relative paths with a null base,
                // are left out, so the array can be shorter than the list.
                urls.add (new URL (path));
              }
            catch (final MalformedURLException ex)
              {
              }

          }

        return (URL []) urls.toArray (new URL [urls.size ()]);
      }

    public static String getURL (final Properties properties)
      {
        // The fallback is the user.dir path, which has no scheme and no trailing separator, unlike
        // the URL-form directory set by readProperties.
        final String directory = properties.getProperty ("properties.directory");

        if (directory == null)
          return System.getProperty ("user.dir");

        return directory;
      }

    public static URL getPropertyURL (final Properties properties, final String name)
      {
        final String value = canonicalize (properties.getProperty ("properties.directory"), properties.getProperty (name));

        // Null when the property is missing or when the resolved text is not a valid URL, such as
        // a relative value with no directory entry.
        if (value == null)
          return null;

        try
          {
            return new URL (value);
          }
        catch (final MalformedURLException ex)
          {
          }

        return null;
      }

    public static URL [] getPropertyLenientURLs (final Properties properties, final String name)
      {
        return getLenientURLs (properties.getProperty (name), properties.getProperty("properties.directory"));
      }
    
    public static URL [] getLenientURLs (String urlString, String base)
      {
        // A missing list yields an empty array, never null.
        if (urlString == null)
          {
            return new URL [0];
          }

        URL [] urls = toURLs (urlString, base);
        List urlList = new ArrayList ();

        // The increment sits in the loop header and the body is empty; each URL's expansion is
        // appended in input order.
        for (int i = 0; i < urls.length ; urlList.addAll (getURLs (urls[i++])))
            ;

        return (URL []) urlList.toArray (new URL [urlList.size ()]);
      }

    public static List getURLs (URL url)
      {
        List urls = new ArrayList ();
        // Only the file part is used for disk lookup, so the scheme is never checked here.
        String fileString = url.getFile ();
        File []files = null;

        /**
         * Is it a path expression?
         */
        if (fileString.endsWith ("/"))
          {
            /**
             * We won't end with the slash since we would like give
             * priority to a file that has the same name as the end
             * of the path expression, except for the slash in the end.
             */
            fileString = fileString.substring (0, fileString.length()-1);

            // The URL keeps its trailing slash; only the File lookup uses the stripped name.
            urls.add (url);
            files = new File (fileString).listFiles ();
          }
        else
          {
            // listFiles returns null when the path is not a directory or does not exist, which
            // sends the URL to the plain-file branch.
            files = new File (fileString).listFiles ();
            
            /**
             * A directory is added with a trailing "/".
             */
            if (null != files)
                {
                // The directory URL gets a trailing '/' and comes first, ahead of the archives
                // found inside it.
                try { urls.add (new URL (url.toString () + "/")); }
                catch (MalformedURLException e) { }
                }
            else
                {
                   /**
                    * This is a file that was specified as an
                    * absolute or relative path.
                    */
                    urls.add (url);  
                }
          }

        if (null == files)
            return urls;

        // An exception on one archive ends the loop, keeping only the URLs gathered before it.
        try
          {
            for (int i = 0; i < files.length; i++)
              {
                String path = files [i].getPath ();

                // The suffix test is case-sensitive and only direct children are checked;
                // subdirectories are not descended.
                if (path.endsWith (".jar") || path.endsWith (".zip"))
                  {
                    urls.add (files [i].getCanonicalFile ().toURL ());
                  }
              }
          }
        catch (final MalformedURLException ex)
          {
          }
        catch (final IOException ex)
          {
          }

        return urls;
      }
      
    /**
     * Canonicalize all values using the property
     * "properties.directory" for the directoryPath.
     */
    public static void canonicalize (final Properties properties_)
      {
        // Every String value is rewritten in place, including "properties.directory" itself, which
        // already holds URL text and so comes back unchanged.
        final String source = properties_.getProperty ("properties.directory");
        final Iterator iterator = properties_.keySet ().iterator ();

        while (iterator.hasNext ())
          {
            String key = (String) iterator.next ();
            String value = properties_.getProperty (key);

            if (value == null)
              continue;

            // Only values of existing keys are replaced, so the key set the iterator walks does
            // not change.
            properties_.put (key, canonicalize (source, value));
          }
      }

    /**
     * Canonicalize all values not starting with "*" using the property
     * "properties.directory" for the directoryPath.
     */
    public static void canonicalizeNonWildCards (final Properties properties_)
      {
        final String source = properties_.getProperty ("properties.directory");
        final Iterator iterator = properties_.keySet ().iterator ();

        while (iterator.hasNext ())
          {
            String key = (String) iterator.next ();
            String value = properties_.getProperty (key);

            if (value == null)
              continue;

            // Values starting with '*' are kept exactly as written.
            if (!value.startsWith ("*"))
              properties_.put (key, canonicalize (source, value));
          }
      }

    public static String getClasspath (final URL [] urls)
      {
        final StringBuffer classpath = new StringBuffer ();

        for (int i = 0; i < urls.length; i++)
          {
            // Only file: URLs contribute, each followed by the path separator, so on Unix
            // file:/a/x.jar plus an http URL gives "/a/x.jar:" with a trailing separator.
            if (urls [i].getProtocol ().equals ("file"))
              {
                classpath.append (new File (urls [i].getFile ()).getAbsolutePath ());
                classpath.append (File.pathSeparatorChar);
              }
          }

        return classpath.toString ();
      }

    /**
     * Canonicalize certain properties in
     * the provided properties object. The property
     * "properties.directory" will be used to denote
     * the base directory for all pathes.
     */
    public static void canonicalizeProperties (final Properties properties, final String[] names)
      {
        // Names absent from properties are left untouched, as canonicalizeProperty does.
        for (int i = 0; i < names.length; i++)
          canonicalizeProperty (properties, names[i]);
      }

    public static URL getURL (final URL url, String extendingPath)
    throws MalformedURLException, IOException
      {
        // Text with ":/" that fails to parse as a URL is treated as a path below.
        if (extendingPath.indexOf (":/") >= 0)
          {
            try
            {
              return new URL (extendingPath);
            } catch (MalformedURLException me) { }
          }

        final File file =  new File (extendingPath);

        // Only the parent directory is canonicalized and the name is appended again, so the final
        // name component is kept as written.
        if (file.isAbsolute ())
          return new File (file.getParentFile ().getCanonicalPath () + File.separatorChar + file.getName ()).toURL ();

        String urlDirectory = null;

        if (url != null)
          {
            // check for file protocol
            if (url.getProtocol ().equals ("file"))
              {
                try
                {
                    urlDirectory = url.getFile ();
                    // Strips the base's file name, so /a/b/c.xml becomes /a/b/ before
                    // extendingPath is appended.
                    if (!urlDirectory.endsWith("/"))
                      urlDirectory = urlDirectory.substring (0, urlDirectory.lastIndexOf ('/') + 1);
                    // If canonicalizing throws, control falls through to the string-join form
                    // below.
                    return new File (new File (urlDirectory + extendingPath).getParentFile ().getCanonicalPath () + File.separatorChar + file.getName ()).toURL ();
                }
                catch (final IOException ex)
                {
                }

              }

            urlDirectory = url.toExternalForm ();

            if (!urlDirectory.endsWith("/"))
              urlDirectory = urlDirectory.substring (0, urlDirectory.lastIndexOf ('/') + 1);
          }
        else
          {
            // With no base URL, the working directory's file: URL is the base.
            urlDirectory = new File (System.getProperty ("user.dir")).toURL ().toExternalForm ();
          }

        return new URL (urlDirectory + extendingPath);
      }

    public static long getLastModified (LastModifiedContainer context, final String path)
        throws IOException
      {
          // If context is a chain of SubContext wrappers ending in a MemoryArchiveContext, that
          // archive stands in for the context.
          if (context instanceof SubContext) {
            // check whether the innermost context behind the
            // subcontexts is really a MemoryArchiveContext
            SubContext sub = (SubContext) context;
            while (sub.getContext() instanceof SubContext)
                sub = (SubContext) sub.getContext();
            if (sub.getContext() instanceof MemoryArchiveContext)
                context = (LastModifiedContainer)sub.getContext();
          }

          if (context instanceof MemoryArchiveContext) {
              MemoryArchiveContext memory = (MemoryArchiveContext)context;

              // climb to the outermost MemoryArchiveContext, also through subcontexts
              while (true) {
                  // Climbs parent links, directly or through SubContext chains, while they lead to
                  // another MemoryArchiveContext.
                  if (memory.getParent() instanceof MemoryArchiveContext) {
                      memory = (MemoryArchiveContext)memory.getParent();
                      continue;
                  }
                  if (memory.getParent() instanceof SubContext) {
                      SubContext sub = (SubContext)memory.getParent();
                      while (sub.getContext() instanceof SubContext)
                          sub = (SubContext) sub.getContext();
                      if (sub.getContext() instanceof MemoryArchiveContext) {
                          memory = (MemoryArchiveContext)sub.getContext();
                          continue;
                      }
                  }

                  // The outermost archive's own timestamp is returned and path is ignored; path is
                  // used only for other containers.
                  return memory.getLastModified();
              }
          } else {
              return context.getLastModified(path);
          }
      }
      
    public static File toFile( URL url )
    throws MalformedURLException
    {
        String protocol = url.getProtocol();

        // A null protocol is accepted; any protocol other than file is rejected.
        if ( protocol != null  && !protocol.equals( "file" ) )
        {
            throw new MalformedURLException( 
                url + " does not point at a File" );
        }

        String path = url.getPath();

        if ( path == null )
        {
            throw new MalformedURLException( "URL has no path" );
        }

        // The raw URL path is used, so percent escapes such as %20 are not decoded.
        path = path.replace ('/', File.separatorChar );

        return new File( path );
    }
  }
