/*
 * Value copy of a transaction id. The constructors copy both byte arrays and the getters hand out
 * fresh copies, so no caller can change the id after it is built. This keeps equals and hashCode
 * stable when it is used as a map key.
 */
package oracle.oc4j.transaction;

import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * An Xid by value: format id, global transaction id and branch qualifier, equal to any
 * NormalXid holding the same three.
 */
public final class NormalXid implements Xid, Serializable
{
  private final int m_fmt;
  private final byte[] m_gid;
  private final byte[] m_bid;

  public NormalXid(byte[] gid, int fmt, byte[] bid)
  {
    m_fmt = fmt;
    m_gid = gid.clone();
    m_bid = bid.clone();
  }

  public NormalXid(Xid xid)
  {
    this(xid.getGlobalTransactionId(), xid.getFormatId(), xid.getBranchQualifier());
  }

  public int getFormatId()
  {
    return m_fmt;
  }

  public byte[] getGlobalTransactionId()
  {
    return m_gid.clone();
  }

  public byte[] getBranchQualifier()
  {
    return m_bid.clone();
  }

  public boolean equals(Object o)
  {
    // Another Xid implementation is never equal, even when it holds the same three values.
    if (!(o instanceof NormalXid))
      return false;
    NormalXid x = (NormalXid) o;
    return m_fmt == x.m_fmt && Arrays.equals(m_gid, x.m_gid) && Arrays.equals(m_bid, x.m_bid);
  }

  public int hashCode()
  {
    // Multiplication binds before XOR, so this is fmt ^ hash(gid) ^ (31 * hash(bid)); without the
    // 31, equal gid and bid hashes would cancel each other out.
    return m_fmt ^ Arrays.hashCode(m_gid) ^ 31 * Arrays.hashCode(m_bid);
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder("Xid[").append(m_fmt).append(',');
    for (byte b : m_gid)
      sb.append(String.format("%02x", b));
    sb.append(',');
    for (byte b : m_bid)
      sb.append(String.format("%02x", b));
    return sb.append(']').toString();
  }

  static final long serialVersionUID = 1L;
}
