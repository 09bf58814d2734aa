package com.dorbevel.io;

import java.io.IOException;

/**
 * A container of named entries that keeps each entry's last-modified time (milliseconds since the
 * epoch).
 */
public interface LastModifiedContainer
{
   public long getLastModified( String name ) throws IOException;

   /**
    * @return whether the time was set
    */
   public boolean setLastModified( String name, long millis ) throws IOException;
}
