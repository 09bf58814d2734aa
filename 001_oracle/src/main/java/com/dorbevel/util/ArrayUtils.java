package com.dorbevel.util;

import java.util.Arrays;

/**
 * Array helpers.
 */
public class ArrayUtils {
  /**
   * Whether the two ranges hold the same bytes.
   */
  public static boolean compare(byte[] a, int aOffset, int aLength, byte[] b, int bOffset, int bLength) {
    return Arrays.equals(a, aOffset, aOffset + aLength, b, bOffset, bOffset + bLength);
  }
}
