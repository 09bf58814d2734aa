package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The object stream ORMI messages are written on; subclasses replace objects on the way out.
 */
public class RMIOutputStream extends ObjectOutputStream
{
  public RMIOutputStream(OutputStream out) throws IOException
  {
    super(out);
    enableReplaceObject(true);
  }
}
