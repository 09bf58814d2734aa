/*
 * Renders bytes as a hex dump, each line holding an 8-digit offset, 16 hex bytes and their
 * printable ASCII, with dots for the rest; an empty array gives "".
 */
package oracle.oc4j.util;

/**
 * Formats bytes for the trace logs: 16 bytes a line, in hex and as printable characters.
 */
public class HexDisplay
{
  private static final int BYTES_PER_LINE = 16;

  public static String format(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder();
    for (int line = 0; line < bytes.length; line += BYTES_PER_LINE)
    {
      int end = Math.min(bytes.length, line + BYTES_PER_LINE);
      sb.append(String.format("%08x ", line));
      // Pads a short last line with three spaces per missing byte; 5 bytes leave 11 blanks, so the
      // text column still lines up.
      for (int i = line; i < line + BYTES_PER_LINE; i++)
      {
        sb.append(i < end ? String.format(" %02x", bytes[i] & 0xff) : "   ");
      }
      sb.append("  ");
      for (int i = line; i < end; i++)
      {
        char c = (char)(bytes[i] & 0xff);
        sb.append(c >= 0x20 && c < 0x7f ? c : '.');
      }
      sb.append('\n');
    }
    return sb.toString();
  }
}
