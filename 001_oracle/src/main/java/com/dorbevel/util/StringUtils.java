package com.dorbevel.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * String helpers.
 */
public class StringUtils {

  /**
   * Every occurrence of c in str replaced by replacement.
   */
  public static String replace(String str, char c, String replacement) {
    return str.replace(String.valueOf(c), replacement);
  }

  /**
   * The elements joined with the separator between them; a null element gives "null".
   */
  public static String join(String[] elements, String separator) {
    return String.join(separator, elements);
  }

  /**
   * The elements' string forms joined with the separator between them.
   */
  public static String join(Collection elements, String separator) {
    StringBuffer buff = new StringBuffer();
    for (Iterator it = elements.iterator(); it.hasNext();) {
      buff.append(it.next());
      if (it.hasNext())
        buff.append(separator);
    }
    return buff.toString();
  }

  /**
   * Whether the array holds a string equal to value.
   */
  public static boolean contains(String[] array, String value) {
    for (int i = 0; i < array.length; i++) {
      if (value.equals(array[i]))
        return true;
    }
    return false;
  }
}
