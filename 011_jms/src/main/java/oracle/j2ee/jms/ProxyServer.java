/*
 * Holds the client side of one server connection: the Stream to it, name-indexed proxies for its
 * permanent queues and topics, a pool of unique long IDs, and the ping and exception-listener
 * state. getProxyDestination resolves a destination to its proxy and caches the result on the
 * destination. allocID hands out IDs lock-free from a current range and swaps in a prefetched
 * range from the server when it runs out, so one range request is normally outstanding. The ping
 * tasks and the listener list share pingLock.
 */
package oracle.j2ee.jms;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.jms.JMSException;

import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Except;
import oracle.j2ee.jms.util.Time;
import oracle.j2ee.jms.workflow.WFStep;
import oracle.j2ee.jms.workflow.WFTask;

final class ProxyServer
{
  final JVM jvm;
  final byte [] ipAddress;
  final int port;
  final int hash;
  
  final Stream stream;
  final ConnectionMetaDataImpl.ProviderMetaData providerMetaData;
  
  int refCount;
  
  ProxyServer prev;
  ProxyServer next;
  
  long							id;
  
  ProxyServer(JVM jvm, byte [] ipAddress, int port, int hash, Stream stream)
  {
    this.jvm = jvm;
    this.ipAddress = ipAddress;
    this.port = port;
    this.hash = hash;
    this.stream = stream;

   // Provider metadata is built from fixed values rather than from anything the server reports.
   providerMetaData = new ConnectionMetaDataImpl.ProviderMetaData("provider name", 1, 1);
  }

  /**
   * Consulted by getProxyDestination when a destination has no valid cached proxy; keys are the
   * destination's toString form.
   */
  final ConcurrentHashMap<String, ProxyQueue> nameToQueue = new ConcurrentHashMap<String, ProxyQueue>();
  final ConcurrentHashMap<String, ProxyTopic> nameToTopic = new ConcurrentHashMap<String, ProxyTopic>();
  
  /**
   * Reuses destination.broker while it is non-null and still valid; otherwise looks the name up in
   * the queue or topic map and caches the hit back on the destination. Any destination that is
   * neither a PermQueue nor a PermTopic, or whose name is not mapped, ends in a JMSException.
   */
  ProxyDestination getProxyDestination(DestinationBase destination) throws JMSException
  {
    ProxyDestination proxyDestination = (ProxyDestination) destination.broker;
    if(proxyDestination == null  ||  !proxyDestination.valid)
    {
      if(destination instanceof PermQueue)
      {
        ProxyQueue proxyQueue = nameToQueue.get(destination.toString());
        proxyDestination = proxyQueue;
      }
      else if(destination instanceof PermTopic)
      {
        proxyDestination = nameToTopic.get(destination.toString());
      }
      
      if(proxyDestination == null)
        throw new JMSException("say: unknown destination: " + destination);
             
      destination.broker = proxyDestination;
    }
    
    return proxyDestination;
  }
  
  // IDs in [idStart, idEnd) are free for use; [idStart2, idEnd2) is the next range received from the server
  private final AtomicLong idStart = new AtomicLong(1);
  private volatile long idEnd = 1;
  
  private final Object idUpdateLock = new Object();
  private long idStart2 = 1;
  private long idEnd2;
  private boolean idNotifyNeeded;
  private IOException idException;
  private boolean idThreadWaiting;
    
  /**
   * Fast path: a compare-and-set on idStart while it is below idEnd. When the range is empty, the
   * lock is taken and one of two things happens. If a prefetched range exists, it is swapped in
   * and the next range is requested. If not, one thread reads the server reply while the others
   * wait. Worked start: (1,1) with idEnd2 0 switches to the empty range (1,1) and sends a request.
   * The next pass becomes the reader; a reply (100,200) is stored as the prefetched range, which
   * is then swapped in, and 100 is returned.
   */
  long allocID() throws JMSException
  {
    allocation:
    for(;;)
    {
      long end = idEnd;
      long start = idStart.get();
      if(start < end)
      {
        long newStart = start + 1;
        // A failed compare-and-set means another thread took that ID, so retry without locking.
        if(idStart.compareAndSet(start, newStart))
          return start;
        
        continue;
      }
      
      long oldEnd;
      synchronized(idUpdateLock)
      {
        // Re-read under the lock, because another thread may have installed a range between the
        // fast-path read and acquiring the lock.
        end = idEnd;
        start = idStart.get();
        if(start < end)
          continue;
            
        // A failed read is sticky: every later allocation that finds its range empty throws, with
        // the original IOException linked.
        if(idException != null)
        {
          JMSException e = new JMSException("todo: say unable to allocate IDs");
          Except.linkException(e, idException);
              
          throw e;
        }
            
        if(end == idEnd2)
        {
          // the next range has not arrived yet:  one thread reads the server's reply, the others wait for it
          for(;;)
          {
            if(!idThreadWaiting)
            {
              // This thread becomes the only reader; oldEnd is kept so the reply can be checked
              // against it after the lock is released.
              idThreadWaiting = true;
              oldEnd = idEnd;
              break;
            }
                
            // Asks the reader to notifyAll when done; after waking, allocation restarts if a new
            // range or an error was installed, otherwise this thread loops and may become the
            // reader itself.
            idNotifyNeeded = true;
            Time.wait(idUpdateLock);
                
            if(idEnd != idEnd2  ||  idException != null)
              continue allocation;
          }
        }
        else
        {
            // switch to the next range and request another one from the server
            idStart.set(idStart2);
              
            // this prevents two generations of zero on start up.  first is represented as (1, 1) which isn't zero.
            if(idEnd2 == 0)
              idEnd2 = 1;
            
            idEnd = idEnd2;
              
            // The reply to this request is read only when the range just installed runs out.
            stream.sendRequest(ALLOCATE_IDS_ARRAY);
            continue;
        }
      } // endof   synchronized(idUpdateLock)
      
      // -1 marks that no acceptable range was parsed, which becomes a protocol error below.
      long newStart2 = -1, newEnd2 = -1;
      IOException exception = null;
      try
      {
        byte [] response = stream.receiveResponse();
        Codec.GetTarget target = new Codec.GetTarget();
        // Expected reply: status byte 1, then start and end as VLS longs that must exactly fill
        // the reply.
        if(response.length >= 1  &&  (response[0] & 0xFF) == 1  &&  Codec.getVLSLong(response, 1, response.length, target))
        {
          long receivedStart = target.longValue;
          int pos = 1 + target.size;
              
          if(Codec.getVLSLong(response, pos, response.length, target)  &&  pos + target.size == response.length)
          {
            long receivedEnd = target.longValue;
            // Accepts only a non-empty range starting at or after both the previous end and 2.
            // With oldEnd 1, (100,200) passes, while (1,5) or (50,50) becomes a protocol error.
            if(Math.max(oldEnd, 2) <= receivedStart  &&  receivedStart < receivedEnd)
            {
              newStart2 = receivedStart;
              newEnd2 = receivedEnd;
            }
          }
        }
      }
      catch(IOException e)
      {
        exception = e;
      }
      
      synchronized(idUpdateLock)
      {
        // Results are published under the lock; clearing idThreadWaiting lets a waiting thread
        // become the next reader.
        if(exception != null)
          idException = exception;
        else if(newStart2 < 0)
          idException = new IOException("todo: say protocol error");
        else
        {
          idStart2 = newStart2;
          idEnd2 = newEnd2;
        }
            
        idThreadWaiting = false;
        if(idNotifyNeeded)
        {
          idUpdateLock.notifyAll();
          idNotifyNeeded = false;
        }
      } // endof  synchronized(idUpdateLock)
    } // endof  for(;;) ID reservation
  }

    /**
     * Single-byte request with code 2, sent by allocID each time it switches ranges.
     */
    private static final byte[] ALLOCATE_IDS_ARRAY = { (byte) 2 };
    
  /**
   * Guards pingPending, pingValue, the ping send and the exception listener list.
   */
  private final Object pingLock = new Object();
  Stream pingStream;
  boolean pingPending;
  long pingValue;
  
    /**
     * Reads the oc4j.jms.serverPoll system property as a long; if it is absent or not a number,
     * Long.valueOf throws and 15000 is used.
     */
    static
	{
      long value;
      try
      {
        value = Long.valueOf(System.getProperty("oc4j.jms.serverPoll"));
      }
      catch(Throwable t)
      {
        value = 15 * 1000;
      }
      
      OC4J_JMS_SERVER_POLL = value;
	}
    private static final long OC4J_JMS_SERVER_POLL;
  
  private ExceptionListenerImpl listenerList;
  /**
   * Inserts at the head of the doubly linked list under pingLock.
   */
  void registerExceptionListener(ExceptionListenerImpl listener)
  { 
    synchronized(pingLock)
    {
      listener.prev = null;
      listener.next = listenerList;
      if(listenerList != null)
        listenerList.prev = listener;
      
      listenerList = listener;
    }
  }
   
  /**
   * Precondition: the listener is currently linked in; removing the head moves listenerList to its
   * successor.
   */
  void unregisterExceptionListener(ExceptionListenerImpl listener)
  { 
    synchronized(pingLock)
    {
      final ExceptionListenerImpl prev = listener.prev;
      final ExceptionListenerImpl next = listener.next;
      
      if(prev != null)
        prev.next = next;
      else
        listenerList = next;
        
      if(next != null)
        next.prev = prev;
    }
  }
  
  /**
   * Workflow task that acts as its own step and sends one ping per execute.
   */
  static class SendPingTask extends WFTask implements WFStep
  {
    final ProxyServer server;

    SendPingTask(ProxyServer server)
    {
      this.server = server;
      this.step = SendPingTask.this;

      // Pings use their own stream created from the server stream; a second task for the same
      // server replaces pingStream and resets pingValue.
      server.pingStream = server.stream.createStream();
      server.pingValue = 0xFEDCBA9876543210L;
    }
    
    public WFTask execute(WFTask thisTask)
    {
      synchronized(server.pingLock)
      {
        // a ping that is still pending is not reported
        if(server.pingPending)
          ;

        // Each ping carries a fresh value; the first one sent is 0xFEDCBA9876543211.
        ++server.pingValue;
        
        // Nine-byte request: code 6 followed by the ping value written by Codec.putLong at offset
        // 1.
        byte [] request = new byte[9];
        request[0] = (byte) 6;
        Codec.putLong(request, 1, server.pingValue);
        
        server.pingPending = true;
        server.pingStream.sendRequest(request);
      }
      
      return null;
    }
  }
  
  /**
   * Clears pingPending under pingLock; the reply contents are not examined here.
   */
  static class ReceivePingTask extends WFTask implements WFStep
  {
    final ProxyServer server;

    ReceivePingTask(ProxyServer server)
    {
      this.server = server;
    }

    public WFTask execute(WFTask thisTask)
    {
      synchronized(server.pingLock)
      {
        // an unexpected ping reply is not reported
        if(!server.pingPending)
          ;
        
        server.pingPending = false;
      }
      
      return null;
    }
  }

}
