/*
 * Stand-in for the application server's JMS server (the peer of 011's client, oracle.j2ee.jms):
 * reading and writing the parts of its requests and replies, all through 011's util.Codec.
 */
package stubs.jms;

import java.util.Arrays;

import oracle.j2ee.jms.util.Codec;

final class Wire
{
  private Wire()
  {
  }

  /**
   * Reads a request from its first byte after the request code.
   */
  static final class In
  {
    final byte[] b;
    int pos = 1;
    private final Codec.GetTarget t = new Codec.GetTarget();

    In(byte[] b)
    {
      this.b = b;
    }

    boolean atEnd()
    {
      return pos == b.length;
    }

    int u8()
    {
      need(1);
      return b[pos++] & 0xFF;
    }

    long long8()
    {
      need(8);
      long v = Codec.getLong(b, pos);
      pos += 8;
      return v;
    }

    int vlu()
    {
      check(Codec.getVLUInt(b, pos, b.length, t));
      pos += t.size;
      return t.intValue;
    }

    long vls()
    {
      check(Codec.getVLSLong(b, pos, b.length, t));
      pos += t.size;
      return t.longValue;
    }

    String str()
    {
      check(Codec.getString(b, pos, b.length, t));
      pos += t.size;
      return t.stringValue;
    }

    byte[] from(int start)
    {
      return Arrays.copyOfRange(b, start, pos);
    }

    byte[] rest()
    {
      byte[] r = Arrays.copyOfRange(b, pos, b.length);
      pos = b.length;
      return r;
    }

    private void need(int n)
    {
      check(pos + n <= b.length);
    }

    private static void check(boolean ok)
    {
      if (!ok)
        throw new IllegalArgumentException("malformed request");
    }
  }

  /**
   * Builds a reply.
   */
  static final class Out
  {
    private byte[] b = new byte[32];
    private int n;

    Out(int code)
    {
      u8(code);
    }

    Out u8(int v)
    {
      room(1);
      b[n++] = (byte) v;
      return this;
    }

    Out int4(int v)
    {
      room(4);
      Codec.putInt(b, n, v);
      n += 4;
      return this;
    }

    Out vlu(int v)
    {
      room(Codec.sizeofVLUInt(v));
      n += Codec.putVLUInt(b, n, v);
      return this;
    }

    Out vls(long v)
    {
      room(Codec.sizeofVLSLong(v));
      n += Codec.putVLSLong(b, n, v);
      return this;
    }

    Out str(String s)
    {
      room(Codec.sizeofString(s));
      n += Codec.putString(b, n, s);
      return this;
    }

    Out bytes(byte[] v)
    {
      room(v.length);
      System.arraycopy(v, 0, b, n, v.length);
      n += v.length;
      return this;
    }

    byte[] done()
    {
      return Arrays.copyOf(b, n);
    }

    private void room(int more)
    {
      if (n + more > b.length)
        b = Arrays.copyOf(b, Math.max(b.length * 2, n + more));
    }
  }

  static byte[] code(int code)
  {
    return new byte[] { (byte) code };
  }
}
