package com.dorbevel.xml;

import java.io.PrintWriter;

/**
 * An object that writes itself as an XML element.
 */
public interface XMLizable
{
  /**
   * Writes this object's element to out, each line starting with indent.
   */
  public void writeXML (PrintWriter out, String indent);
}
