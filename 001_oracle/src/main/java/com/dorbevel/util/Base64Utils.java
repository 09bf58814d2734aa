package com.dorbevel.util;

import java.util.Base64;

/**
 * Base64 encoding over java.util.Base64.
 */
public class Base64Utils
{
  /**
   * Encodes the bytes; a positive lineLength breaks the output into lines of (about) that many
   * characters, -1 gives one line.
   */
  public static byte[] encode(byte[] bytes, int lineLength)
  {
    Base64.Encoder encoder = lineLength > 0
      ? Base64.getMimeEncoder(lineLength, new byte[] { '\r', '\n' })
      : Base64.getEncoder();
    return encoder.encode(bytes);
  }
}
