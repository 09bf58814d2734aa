package oracle.j2ee.jms.api;

import javax.transaction.xa.Xid;

/**
 *A factory of Xids.
 */
public interface XidFactory
{
	/**
	 *Creates an Xid.
	 *
	 *@param formatId The format identifier.
	 *@param globalTransactionId The global transaction identifier.
	 *@param branchId The branch qualifier.
	 */
	public Xid create(int formatId, byte[] globalTransactionId, byte[] branchId);
}
