/*
 * Gathers fixed English texts for session, connection and XA transaction errors as package-level
 * String constants. The class has no methods or state, so callers read the constants directly.
 */
package oracle.j2ee.jms;

/**
* 
* Message texts for the session and XA transaction errors.
*/

class Messages
{
    /**
     * Text for an XA-backed session used while it is not enlisted in a transaction.
     */
    static final String NOT_ENLISTED        	= "The XA-backed session is not enlisted in an XA transaction.";

    /**
     * Texts for using a session or a connection after it has been closed.
     */
    static final String CLOSED_SESSION  	    = "The session is closed.",
                        CLOSED_CONNECTION 	    = "The connection is closed.";

    /**
     * Texts for XA association and transaction-state errors: a session with no, or the wrong,
     * association to an Xid, a null Xid or one whose methods threw, global transaction ids and
     * branch qualifiers of the wrong size, invalid flags, duplicate or unknown Xids, prepare
     * order, rollback-only and already-rolled-back transactions, a receive running in another
     * thread, concurrent completion, and associations not ended with TMSUCCESS.
     */
    static final String XA_NOT_ASSOCIATED       = "The session has neither an active nor a suspended association with the specified transaction.",
                        XA_NOT_ACTIVE           = "The session is not actively associated with the specified transaction.",
                        XA_NOT_SUSPENDED        = "The session does not have a suspended association with the specified transaction.",
                        XA_NULL_XID             = "The Xid is null.",
                        XA_XID_THREW            = "Unexpected exception from Xid implementation.",
                        XA_BAD_GTID             = "The global transction id must be a non-null byte array between 1 and 64 bytes in length.",
                        XA_BAD_BQ               = "The branch qualifier must be a non-null byte array between 1 and 64 bytes in length.",
                        XA_DOUBLE_ROLLBACK      = "Rollback has already been called on the transaction.",
                        XA_INVALID_FLAGS        = "Invald flags value.",
                        XA_NO_NEW_WORK          = "The transaction is already preparing, prepared, rolling-back or committing.",
                        XA_JOIN_SUSPENDED       = "The session already has a suspended association with the specified transaction.",
                        XA_ALREADY_ASSOCIATED   = "The session already has an ative association with a transaction.",
                        XA_DUP_XID              = "A transaction with the provided Xid already exists.",
                        XA_IN_RECEIVE	   	    = "A session can neither be associated with nor dissociated from a transaction while a receive is being performed in that session by another thread.",
                        XA_ROLLBACK_ONLY        = "The transaction is rollback-only.  Either an XAResource.end call indicated " +
                        												"TMFAIL, a session with an unresolved association was closed or communication " +
                                                				"was lost, or XAResource.rollback was called.",
                        XA_NO_SUCH_XID          = "The Xid is not known by the JMS server.",
                        XA_ALREADY_PREPARED     = "The transaction has already been prepared.",
                        XA_NOT_PREPARED         = "The transaction has not been prepared.",
                        XA_CONCURRENT           = "The transaction is already being prepared, committed or rolled-back by " +
                                                         	"another thread.",
                        XA_ACTIVE_ASSOCIATION   = "One or more active associations have not been ended with TMSUCCESS.",
                        XA_SUSPENDED_ASSOCIATION= "One or more suspended associations have not been ended with TMSUCCESS.";
}
