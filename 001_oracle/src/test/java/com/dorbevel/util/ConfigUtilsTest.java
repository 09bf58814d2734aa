/*
 * Checks how ConfigUtils resolves paths from a properties file. readProperties adds a
 * properties.directory entry, the URL of the file's folder. canonicalize resolves a relative value
 * against that entry and leaves an absolute URL as it is. getURL does the same against the file's
 * own URL.
 */
package com.dorbevel.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigUtilsTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void resolvesAgainstBaseAndReadsProperties() throws Exception
  {
    File conf = folder.newFolder("conf");
    File file = new File(conf, "server.properties");
    // One relative path and one absolute http URL cover both resolution cases.
    Files.write(file.toPath(), Arrays.asList("library=../lib/x.jar", "remote=http://host/y.jar"));

    // The file's own keys come back unchanged, so library stays ../lib/x.jar until it is
    // canonicalized.
    Properties properties = ConfigUtils.readProperties(file.getPath());
    String directory = properties.getProperty("properties.directory");
    assertEquals(conf.toURI().toURL().toString(), directory);
    assertEquals("../lib/x.jar", properties.getProperty("library"));

    // The expected file is built from the canonical root, because the resolved results are
    // compared with it exactly and ../ must collapse to the same path.
    File lib = new File(folder.getRoot().getCanonicalFile(), "lib/x.jar");
    assertEquals(lib.toURI().toURL().toString(), ConfigUtils.canonicalize(directory, properties.getProperty("library")));
    assertEquals("http://host/y.jar", ConfigUtils.canonicalize(directory, properties.getProperty("remote")));

    URL base = file.toURI().toURL();
    // Resolving against the file's URL gives the same jar, since ../ is taken from the folder that
    // holds the file.
    assertEquals(lib.toURI().toURL(), ConfigUtils.getURL(base, "../lib/x.jar"));
    assertEquals(new URL("http://host/y.jar"), ConfigUtils.getURL(base, "http://host/y.jar"));
  }
}
