/*
 * Resolves a name as a URL relative to the base URL and returns the content IOUtils reads from it.
 * Any IOException, including a malformed URL, becomes NameNotFoundException.
 */
package com.dorbevel.naming.url;

import com.dorbevel.io.IOUtils;

import java.io.IOException;
import java.net.URL;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class ContentURLContext extends URLContext {
  public ContentURLContext(URL url) {
    super(url);
  }

  public Object lookup(String name) throws NamingException {
    try {
      URL url = new URL(this.url,name);
      return IOUtils.getContent(url);
    } catch(IOException e) {
      throw new NameNotFoundException(name);
    }
  }
}
