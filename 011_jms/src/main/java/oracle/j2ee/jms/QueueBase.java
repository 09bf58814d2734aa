/*
 * Abstract queue destination whose helpers narrow DestinationBase checks to QueueBase: acceptNull
 * where a null queue is allowed (createSender), acceptNoNull where one is required.
 */
package oracle.j2ee.jms;

import javax.jms.InvalidDestinationException;
import javax.jms.Queue;

abstract class QueueBase extends DestinationBase implements Queue
{
  final static QueueBase acceptNull(Queue queue) throws InvalidDestinationException
  {
    return (QueueBase) DestinationBase.acceptNull(queue);
  }

  final static QueueBase acceptNoNull(Queue queue) throws InvalidDestinationException
  {
    return (QueueBase) DestinationBase.acceptNoNull(queue);
  }
}
