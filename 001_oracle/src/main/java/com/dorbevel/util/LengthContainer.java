package com.dorbevel.util;

import java.io.IOException;

/**
 * A container of named entries that knows each entry's length in bytes.
 */
public interface LengthContainer {
  public long getLength(String name) throws IOException;
}
