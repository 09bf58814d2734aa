/*
 * Browses a queue over the session stream. getEnumeration creates an EnumerationImpl that requests
 * batches of up to 5 messages with code 84 and decodes them one per call. The first enumeration
 * created continues the server-side cursor; later ones send their own cursorPos and take over as
 * current. Each public method locks the session. close sends code 86 and frees the browser id.
 */
package oracle.j2ee.jms;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;

import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Except;
import oracle.j2ee.jms.util.Time;

final class QueueBrowserImpl extends SessionChildImpl implements QueueBrowser
{
  /**
   * When true, close prints short markers for an unexpected or failed close reply; they are never
   * thrown.
   */
  private static final boolean PROTOCOL_DEBUG = true;

  /**
   * Id assigned by the session; sent in browse and close requests and released via
   * session.freeQueueBrowser.
   */
  private final int id;
  private final QueueBase queue; 
  private final String messageSelectorString;

  public Queue getQueue() throws JMSException
  {
    synchronized(session)
    {
      assertReady();
      
      return queue;
    }
  }
  
  public String getMessageSelector() throws JMSException
  {
    synchronized(session)
    {
      assertReady();
      
      return messageSelectorString;
    }
  }
  
  /**
   * The enumeration whose requests continue the server cursor (mode 0); browse replaces it when
   * another enumeration branches in mode 1.
   */
  private EnumerationImpl enumeration;
  
  public Enumeration getEnumeration() throws JMSException
  {
    synchronized(session)
    {
      assertReady();
      
      JMSException e;
      // Only the first enumeration becomes current. browse runs immediately so the first batch is
      // fetched before returning, and a fetch error is thrown here.
      Enumeration result = new EnumerationImpl(QueueBrowserImpl.this);
      if(enumeration == null)
        enumeration = (EnumerationImpl) result;
      e = ((EnumerationImpl) result).browse();
      if(e != null)
        throw e;
      
      return result;
    }
   }

  public void close() throws JMSException
  {
    synchronized(session)
    {
      // A repeated close returns at once: a CLOSED_MASK bit on either the session or this browser
      // ends the call.
      if(((session.state | state) & SessionImpl.CLOSED_MASK) != 0)
        return;
      
      // While the session is in state 8, wait and re-check; then return only if the session or
      // browser has since been closed.
      if(session.state == SessionImpl.CLOSING_STATE)
      {
        do
        {
          session.notifySession = true;
          Time.wait(session);
        } while(session.state == SessionImpl.CLOSING_STATE);
        
        if(((session.state | state) & SessionImpl.CLOSED_MASK) != 0)
          return;
      }
      
      state = SessionImpl.CHILD_CLOSED;
      
      if(session.receivePending)
        session.cancelReceive();
      
      // Close request: code 86 followed by the browser id as a VLUInt.
      byte[] request = new byte[1 + Codec.sizeofVLUInt(id)];
      request[0] = 86;
      
      Codec.putVLUInt(request, 1, id);
      session.stream.sendRequest(request);
      // Only queues whose type has bit 2 set send a reply, expected to be the single byte 39. A
      // mismatch or IOException is only printed, so the id is still freed.
      if((queue.getType() & 2) != 0)
      {
        try
        {
          byte [] response = session.stream.receiveResponse();
          if(response.length != 1  ||  response[0] != 39)
          {
            if(PROTOCOL_DEBUG)
              System.out.print("QueueBrowserImpl:1");
          }
        }
        catch(IOException e)
        {
          if(PROTOCOL_DEBUG)
            System.out.print ("QueueBrowserImpl:2");

        }
      }
      
      session.freeQueueBrowser(id);
    }
  }
  
  QueueBrowserImpl(SessionImpl session, int id, QueueBase queue, String messageSelectorString) throws InvalidSelectorException
  {
    super(session);
    
    this.id = id;
    this.queue = queue;
    this.messageSelectorString = messageSelectorString;
  }
  
  private final static class EnumerationImpl implements Enumeration
  {
    /**
     * Upper bound on the messages the server is asked to return in one browse reply.
     */
    private static final int MAX_PREFETCH_COUNT = 5;
    
    /**
     * Decoded message not yet handed out; null when nothing is buffered.
     */
    private MessageImpl message;
    
    /**
     * The current reply and the read offset within it. It is null once every record has been
     * decoded, which makes the next browse send a new request.
     */
    private byte [] messageData;
    private int decodePos;
    
    private final QueueBrowserImpl browser;
    
    /**
     * Position sent in mode 1 when this enumeration is not the browser's current one. It starts at
     * 0 and is overwritten when another enumeration takes over.
     */
    long cursorPos;
    
    /**
     * Either buffers the next message in message, or returns null with message unchanged when the
     * server has no more. Any failure is returned rather than thrown, so callers decide how to
     * report it. A new request is sent only when no reply data is left to decode.
     */
    JMSException browse()
    {
      byte [] response = null;
      Codec.GetTarget target = new Codec.GetTarget();
      for(;;)
      {
        if(messageData == null)
        {
          int size = 2;
          size += Codec.sizeofVLUInt(browser.id);
          
          // mode 0 continues this enumeration, mode 1 branches from cursorPos
          int mode;
          if(browser.enumeration == this)
            mode = 0;
          else
          {
            mode = 1;
            
            size += Codec.sizeofVLSLong(cursorPos);
          }
          
          size += Codec.sizeofVLUInt(MAX_PREFETCH_COUNT);
          
          // Layout: code 84, mode, browser id, the cursorPos only in mode 1, then
          // MAX_PREFETCH_COUNT.
          byte [] request = new byte[size];
          request[0] = 84;
          request[1] = (byte) mode;
          
          int pos = 2;
          pos += Codec.putVLUInt(request, pos, browser.id);
          if(mode == 1)
            pos += Codec.putVLSLong(request, pos, cursorPos);
          
          pos += Codec.putVLUInt(request, pos, MAX_PREFETCH_COUNT);
          browser.session.stream.sendRequest(request);
          
          try
          {
            response = browser.session.stream.receiveResponse();
          }
          catch(IOException e)
          {
            JMSException exception = new JMSException("todo: say connection to server lost");
            Except.linkException(exception, e);
            return exception;
          }
          
          switch(response[0] & 0xFF)
          {
          // Success reply: in mode 1 a new position comes first, then zero or more message
          // records.
          case 0x20:
            pos = 1;
            if(mode == 1)
            {
              if(!Codec.getVLSLong(response, pos, response.length, target))
              {
                System.out.println("PROTOCOL_ERROR:  unable to parse new position");
                break;
              }
              
              pos += target.size;
              // The returned position is saved in the enumeration that was current, and this one
              // becomes current, so its later requests use mode 0.
              browser.enumeration.cursorPos = target.longValue;
              browser.enumeration = this;
            }
            
            decodePos = pos;
            messageData = response;
            
            // A reply with nothing after the header means no more messages: browse succeeds and
            // message stays null.
            if(decodePos == messageData.length)
            {
              messageData = null;
              return null;
            }
            
            break;

          // Code 0x21 is reported as an unknown queue.
          case 0x21:
            return new InvalidDestinationException("todo: say no such queue: " + browser.queue);
            
          default:
            System.out.println("PROTOCOL_ERROR:  unknown response code: " + (response[0] & 0xFF));
            break;
          }
          
          // error path
          if(messageData == null)
            break;
        } // endof if(messageData == null)
        
        // Record: flags byte (only bit 0 allowed, meaning a replyTo follows), delivery count, size
        // of the remainder, optional replyTo, headers/properties, body.
        int flags = messageData[decodePos++];
        if((flags & ~0x01) != 0)
        {
          System.out.println("PROTOCOL_ERROR:  reserved bits set");
          break;
        }
        
        
        if(!Codec.getVLUInt(messageData, decodePos, messageData.length, target))
        {
          System.out.println("PROTOCOL_ERROR:  unable to parse delivery count");
          break;
        }
        int deliveryCount = target.intValue;
        
        decodePos += target.size;
        
        if(!Codec.getVLUInt(messageData, decodePos, messageData.length, target))
        {
          System.out.println("PROTOCOL_ERROR:  unable to parse message size");
          break;
        }

        decodePos += target.size;

        // The size counts from just after the size field. For example, a size of 40 read ending at
        // offset 10 gives messageEnd 50, and the body runs from the end of the headers up to 50.
        int messageEnd = decodePos + target.intValue;
        
        DestinationBase replyTo = null;
        if((flags & 0x01) != 0)
        {
          replyTo = DestinationBase.get(messageData, decodePos, messageData.length, target);
          if(replyTo == null)
          {
            System.out.println("PROTOCOL_ERROR:  unable to parse replyTo");
            break;
          }
          
          decodePos += target.size;
        }
        
        message = MessageImpl.getMisc(messageData, decodePos, messageData.length, target);
        if(message == null)
        {
          System.out.println("PROTOCOL_ERROR:  unable to parse message headers/properties");
          break;
        }
        
        decodePos += target.size;
        
        message.deliveryCount = deliveryCount;
        message.replyTo = replyTo;
        message.destination = browser.queue;
        // Destination comes from this browser's queue rather than the data, and nativeMessageID1
        // from the connection's ProxyServer id.
        message.nativeMessageID1 = browser.session.connection.server.id;

        // Rejects a size that ends before the decoded headers or past the reply.
        if(messageEnd < decodePos  ||  messageEnd > messageData.length)
        {
          System.out.println("PROTOCOL_ERROR:  invalid message length");
          break;
        }

        if(message.getBody(messageData, decodePos, messageEnd))
        {
          decodePos = messageEnd;
          
          // Dropping a fully decoded batch makes the next browse request more.
          if(decodePos == messageData.length)
            messageData = null;
          
          return null;
        }
        
        System.out.println("PROTOCOL_ERROR:  unable to parse message body");
        break;
      } // endof  for(;;) that exists just for break statements

      // Any protocol error discards the rest of the batch, so the next call starts with a fresh
      // request.
      messageData = null;
      
      return new JMSException("todo: say unexpected response from server (protocol error)");
    } // endof  JMSException browse()
    
    /**
     * Ready only when the session state, session.inReceive and browser state share a set bit. A
     * browse error is not thrown; the answer depends only on whether a message ended up buffered,
     * and a browser that is not ready answers false.
     */
    public boolean hasMoreElements()
    {
      synchronized(browser.session)
      {
        Exception e;
        if((browser.session.state & browser.session.inReceive & browser.state) != 0)
        {
          if(message != null)
            return true;

          e = browse();
          return message != null;
        }

        e = browser.createNotReadyException();
        return false;
      }
    }

    /**
     * Hands out the buffered message, or fetches one. Success with nothing left throws
     * NoSuchElementException for end of queue. A browse error or a browser that is not ready
     * throws NoSuchElementException with that cause attached.
     */
    public Object nextElement()
    {
      synchronized(browser.session)
      {
        Exception e;
        SessionImpl session = browser.session;
        if((session.state & (session.inReceive & browser.state)) != 0)
        {
          MessageImpl result;
          
          if(message != null)
          {
            result = message;
            message = null;
            
            return result;
          }
          
          e = browse();
          
          if(e == null)
          {
            if(message == null)
              throw new NoSuchElementException("todo: say no more messages");
            
            result = message;
            message = null;
            
            return result;
          }
        }
        else
          e = browser.createNotReadyException();
        
        NoSuchElementException nse = new NoSuchElementException("todo: say may or may not be more messages?");
        nse.initCause(e);
        
        throw nse;
      }
    }

    EnumerationImpl(QueueBrowserImpl browser)
    {
      this.browser = browser;
    }

  }
}
