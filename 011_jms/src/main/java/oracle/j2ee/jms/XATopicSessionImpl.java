package oracle.j2ee.jms;

import javax.jms.TopicSession;
import javax.jms.XATopicSession;
import javax.transaction.xa.XAResource;

/**
 *<code>XATopicSessionImpl</code> is used to create an instance of
 *a <code>XATopicSession</code> object. This class is constructed using a
 *<code>TopicSession</code>.
 *<p>
 *<code>XATopicSession</code> provides access to a <code>TopicSession</code>'s
 *underlying <code>XAResource</code>.
 */
final class XATopicSessionImpl
	extends XASessionImpl implements XATopicSession
{
	//--------------------------------------------------------------------------
	// javax.jms.XATopicSession implementation
	//--------------------------------------------------------------------------

	/**
	 *Returns the topic session associated with this XATopicSession.
	 */  
	public TopicSession getTopicSession()
	{ 
		// This cast cannot fail, because the only constructor accepts a TopicSession.
		return (TopicSession)session;
	}

	//--------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------

	XATopicSessionImpl(TopicSession session, XAResource xaResource)
	{
		super(session, xaResource);
	}
}
