package com.dorbevel.server.http.deployment;

import java.io.PrintWriter;

/**
 * A reference that can also write itself in the web-app 2.4 form.
 */
public interface WebApp24Descriptor
{
  public void writeWebApp24XML(PrintWriter out, String indention);
}
