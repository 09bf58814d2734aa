/*
 * Xid value made through the static xidFactory from a format id, a global transaction id and a
 * branch qualifier. Its getters hand out copies of the byte arrays, and bytes2string renders bytes
 * as lowercase hex.
 */
package oracle.j2ee.jms;

import javax.transaction.xa.Xid;

import oracle.j2ee.jms.api.XidFactory;

/**
 * The Xid built for the branches that XAResourceImpl.recover reads back from the server.
 */
final class DefaultXidImpl implements Xid
{
  /**
   * Hands each create call straight to the constructor, argument for argument.
   */
  static XidFactory xidFactory = new XidFactory()
  {
    public Xid create(int formatId, byte[] globalTransactionId, byte[] branchId)
    {
      return new DefaultXidImpl(formatId, globalTransactionId, branchId);
    }
  };

  private static final char[] HEX = "0123456789abcdef".toCharArray();

  private final int formatId;
  private final byte[] globalTransactionId;
  private final byte[] branchQualifier;

  DefaultXidImpl(int formatId, byte[] globalTransactionId, byte[] branchQualifier)
  {
    this.formatId = formatId;
    this.globalTransactionId = globalTransactionId;
    this.branchQualifier = branchQualifier;
  }

  public int getFormatId()
  {
    return formatId;
  }

  public byte[] getGlobalTransactionId()
  {
    return globalTransactionId.clone();
  }

  public byte[] getBranchQualifier()
  {
    return branchQualifier.clone();
  }

  /**
   * Two hex digits a byte, e.g. {1, (byte)0xAB} gives "01ab".
   */
  static String bytes2string(byte[] bytes)
  {
    char[] c = new char[2 * bytes.length];
    for (int i = 0; i < bytes.length; i++)
    {
      // The shift brings the high nibble down, and the mask drops the sign bits that >> copies in
      // for negative bytes; for example, (byte)0xAB >> 4 is -6, and -6 & 0xf is 10, which gives
      // 'a'.
      c[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
      c[2 * i + 1] = HEX[bytes[i] & 0xf];
    }
    return new String(c);
  }
}
