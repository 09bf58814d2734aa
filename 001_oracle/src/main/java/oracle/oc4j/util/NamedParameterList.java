package oracle.oc4j.util;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an HTTP authentication header: name="value" pairs separated by commas, after
 * the scheme (as in 'KeyExchange key="..."'). Byte values travel base64-encoded.
 */
public class NamedParameterList
{
  private final Map<String, String> m_parameters = new LinkedHashMap<String, String>();

  public static NamedParameterList create()
  {
    return new NamedParameterList();
  }

  /**
   * Reads the parameters of a header value; a leading word without '=' (the scheme) is skipped.
   */
  public static NamedParameterList parse(String header)
  {
    NamedParameterList list = new NamedParameterList();
    int pos = 0;
    int length = header.length();
    while (pos < length)
    {
      while (pos < length && (header.charAt(pos) == ',' || Character.isWhitespace(header.charAt(pos))))
        pos++;
      int start = pos;
      while (pos < length && header.charAt(pos) != '=' && header.charAt(pos) != ','
             && !Character.isWhitespace(header.charAt(pos)))
        pos++;
      String name = header.substring(start, pos);
      if (pos >= length || header.charAt(pos) != '=')
      {
        continue; // a word without a value: the scheme
      }
      pos++;
      StringBuilder value = new StringBuilder();
      if (pos < length && header.charAt(pos) == '"')
      {
        pos++;
        while (pos < length && header.charAt(pos) != '"')
        {
          if (header.charAt(pos) == '\\' && pos + 1 < length)
            pos++;
          value.append(header.charAt(pos++));
        }
        pos++;
      }
      else
      {
        while (pos < length && header.charAt(pos) != ',' && !Character.isWhitespace(header.charAt(pos)))
          value.append(header.charAt(pos++));
      }
      list.m_parameters.put(name, value.toString());
    }
    return list;
  }

  public String get(String name)
  {
    return m_parameters.get(name);
  }

  /**
   * @return the named value decoded from base64, or null if the list has no such value
   */
  public byte[] getBase64Decoded(String name)
  {
    String value = m_parameters.get(name);
    return value == null ? null : Base64.getDecoder().decode(value);
  }

  public void put(String name, String value)
  {
    m_parameters.put(name, value);
  }

  /**
   * Puts the bytes base64-encoded.
   */
  public void put(String name, byte[] value)
  {
    m_parameters.put(name, Base64.getEncoder().encodeToString(value));
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : m_parameters.entrySet())
    {
      if (sb.length() > 0)
        sb.append(", ");
      sb.append(entry.getKey()).append("=\"")
        .append(entry.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
    }
    return sb.toString();
  }
}
