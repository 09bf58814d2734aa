package com.dorbevel.net.http;

import java.util.Arrays;

/**
 * A cookie set by an HTTP server (Set-Cookie), sent back as name=value.
 */
public class Cookie
{
  private final String m_name;
  private final String m_value;

  public Cookie(String name, String value)
  {
    m_name = name;
    m_value = value;
  }

  /**
   * Adds the cookies of one Set-Cookie header value to the given ones. Attributes (path,
   * expires, ...) after the first ';' of a cookie are dropped; a header may hold several cookies
   * separated by ','.
   */
  public static Cookie[] parse(Cookie[] cookies, String header)
  {
    Cookie[] result = cookies;
    for (String part : header.split(","))
    {
      String pair = part.split(";", 2)[0].trim();
      int equals = pair.indexOf('=');
      if (equals <= 0)
      {
        // no cookie here, e.g. the rest of an Expires date
        continue;
      }
      result = Arrays.copyOf(result, result.length + 1);
      result[result.length - 1] = new Cookie(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
    }
    return result;
  }

  public String getName()
  {
    return m_name;
  }

  public String toExternalForm()
  {
    return m_name + "=" + m_value;
  }
}
