/*
 * Pairs a queue session with its XAResource through XASessionImpl, and hands the stored session
 * back typed as a QueueSession.
 */
package oracle.j2ee.jms;

import javax.jms.QueueSession;
import javax.jms.XAQueueSession;
import javax.transaction.xa.XAResource;

final class XAQueueSessionImpl extends XASessionImpl
  implements XAQueueSession
{

  public QueueSession getQueueSession() { return (QueueSession)session; }

  XAQueueSessionImpl(QueueSession session, XAResource xaResource)
  {
    super( session, xaResource );
  }
}
