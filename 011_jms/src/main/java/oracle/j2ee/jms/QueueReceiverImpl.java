/*
 * Consumer bound to one queue. Synchronous receives go through session.receive with this receiver
 * alone. Listeners are registered with a listener thread the session creates lazily. postClose
 * releases the broker ticket, unregisters any listener and sends close code 88 before freeing the
 * consumer id.
 */
package oracle.j2ee.jms;

import java.io.IOException;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

import oracle.j2ee.jms.util.Codec;

final class QueueReceiverImpl extends MessageConsumerImpl implements QueueReceiver
{
  final QueueBase queue;
  
  QueueReceiverImpl ltPrev, ltNext;
  
  /**
   * Registration changes only on a null to non-null transition or back; replacing one listener
   * with another just swaps the field and keeps the registration.
   */
  public void setMessageListener(MessageListener listener) throws JMSException
  {
    synchronized(session)
    {
      assertReady();
      
      if(listener == null)
      {
        if(messageListener != null)
          session.listenerThread.unregister(this);
      }
      else if(messageListener == null)
      {
        if(session.listenerThread == null)
          session.listenerThread = new ListenerThreadImpl(session);
        
        session.listenerThread.register(this);
      }
      
      messageListener = listener;
    }
  }

  @Override
  Message doReceive(long timeout) throws JMSException
  {
    // session.receive takes an array of consumers, so this receiver is wrapped alone, with null as
    // the second argument.
    QueueReceiverImpl [ ] singleQueueConsumer = new QueueReceiverImpl[1];
    singleQueueConsumer[0] = this;

    return session.receive(singleQueueConsumer, null, timeout);
  }
  
  public Queue getQueue() throws JMSException
  {
    synchronized(session)
    {
      assertReady();

      return queue;
    }
  }
  
  QueueReceiverImpl(SessionImpl session, int id, QueueBase queue, String messageSelectorString) throws InvalidSelectorException
  {
    super(session, id, messageSelectorString);

    this.queue = queue;
  }
  
  /**
   * Close request: code 88 then the id. For queues whose type has bit 2 set, a single-byte 40
   * reply is expected; a mismatch or IOException is only printed, so the id is still freed.
   */
  @Override
  void postClose()
  {
    if(brokerTicket != null)
      session.releaseTicket(brokerTicket);

    if(messageListener != null)
      session.listenerThread.unregister(this);
    
    byte [] request = new byte[1 + Codec.sizeofVLUInt(id)];
    request[0] = 88;
    
    Codec.putVLUInt(request, 1, id);
    session.stream.sendRequest(request);
    
    if((queue.getType() & 2) != 0)
    {
      try
      {
        byte [] response = session.stream.receiveResponse();
        if(response.length != 1  ||  response[0] != 40)
        {
          System.out.print ("QueueReceiverImpl:1");
        }
      }
      catch(IOException e)
      {
        System.out.print ("QueueReceiverImpl:2");
      }
    }
      
    session.freeQueueConsumer(id);
  }
}
