/*
 * Defines classes from byte ranges registered in advance by name, rather than loading them from
 * files or URLs. Callers add bytes with addClass; when delegation to the parent fails, findClass
 * defines the class in one shared protection domain and drops the pending bytes. Resource lookups
 * always come back empty.
 */
package com.dorbevel.net;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.Permissions;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DynamicClassLoader extends SecureClassLoader {
  private static final Permissions EMPTY_PERMISSIONS = new Permissions();
  private static final CodeSource CODE_SOURCE = getCodeSource();

  private static final CodeSource getCodeSource() {
    try {
      URL url = new URL("file", null, "generated/by/proxy");
      return new CodeSource(url, (Certificate[])null);
    } catch(MalformedURLException e) {
      // If the URL cannot be built, the code source has a null location instead.
      return new CodeSource(null, (Certificate[])null);
    }
  }

  private ProtectionDomain pd;

  /**
   * Pending class bytes keyed by class name, removed as each class is defined.
   */
  private Map classes = new HashMap();

  public DynamicClassLoader(ClassLoader parent) {
    super(parent);

    // Every class defined by this loader shares this domain, which carries an empty static
    // permission set and this loader.
    pd = new ProtectionDomain(CODE_SOURCE, EMPTY_PERMISSIONS, this, null);
  }

  public void addClass(String name, ByteString data) {
    classes.put(name, data);
  }

  // Each added class is defined once and then dropped from the pending map
  protected Class findClass(String s) throws ClassNotFoundException {
    ByteString data = (ByteString)classes.get(s);

    if (data != null) {
      // Removing the entry means a second findClass call for the same name throws
      // ClassNotFoundException.
      classes.remove(s);
      return defineClass(s, data.data, data.offset, data.length, pd);
    }

    throw new ClassNotFoundException(s);
  }

  public Enumeration findResources(String s) throws IOException {
    Set resources = new HashSet();
    return Collections.enumeration(resources);
  }

  public URL findResource(String s) {
    return null;
  }
}
