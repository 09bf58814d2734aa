package oracle.j2ee.jms;

import java.net.InetAddress;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.ServiceUnavailableException;

import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.tcp.TCPEngine;
import oracle.j2ee.jms.util.Codec;

final class NamingContext implements Context
{
   private static final boolean DEBUG_VERBOSE = false;

   /**
    * Bit flags for the second byte of the connect request, showing which credential strings
    * follow, username first.
    */
   static final int USERNAME_INCLUDED = 1;
   static final int PASSWORD_INCLUDED = 2;

   static final int CNC_RESERVED = 0xFC;

   /**
    * Values of the type byte that follows the status byte in a successful lookup reply; the value
    * picks which decoder reads the rest.
    */
   static final int CONNECTION_FACTORY_TYPE = 1;
   static final int DESTINATION_TYPE        = 2;

   private static final String GENERIC_EXCEPTION_MESSAGE = "todo: implement or say not supported";

   /**
    * Connection to the server. It is set only after the connect request has been sent and is reset
    * to null by close, so null means not open or closed.
    */
   private Stream stream;

   private static final String REQUIRED_PREFIX = "tcp://";
   private static final int HOST_PORT_SEPARATOR = ':';
   private static final int DEFAULT_PORT = 9127;

   /**
    * Takes a JVM reference, parses url, resolves the host, opens a stream and sends the connect
    * request. On any failure after getJVM, the finally block releases the JVM again because stream
    * was never set.
    */
   void open(String url, String username, String password) throws NamingException
   {
      JVM jvm;
      try
      {
         jvm = JVM.getJVM();
      }
      catch(Throwable t)
      {
         CommunicationException e = new CommunicationException("todo: say can't create connection");
         e.initCause(t);
         throw e;
      }
      TCPEngine tcpEngine = jvm.tcpEngine;

      try
      {
         if (url == null)
            throw new NamingException("todo: say environment property missing: java.naming.provider.url");
         if (!url.startsWith(REQUIRED_PREFIX))
            throw new NamingException("todo: say invalid format for url: " + url);

         int port;
         String host;

         int separatorPos = url.lastIndexOf(HOST_PORT_SEPARATOR);
         if (separatorPos < REQUIRED_PREFIX.length())
         {
            port = DEFAULT_PORT;
            host = url.substring(REQUIRED_PREFIX.length());
         }
         else
         {
            try
            {
               // Any parse failure, including an empty string after the colon, becomes a
               // NamingException with the cause attached.
               port = Integer.parseInt(url.substring(separatorPos + 1));
            }
            catch(Throwable t)
            {
               NamingException ne = new NamingException("todo: say invalid port number");
               ne.initCause(t);
               throw ne;
            }
            host = url.substring(REQUIRED_PREFIX.length(), separatorPos);
         }

         try
         {
            InetAddress address = InetAddress.getByName(host);
            Stream localStream = tcpEngine.createStream(address.getAddress(), port);

            // Request layout is the opcode byte, the flags byte, then the encoded username and
            // password, each only if non-null. With only a username, flags is 1 and size is 2 plus
            // its encoded length.
            int size = 2;
            int flags = 0;
            if (username != null)
            {
               size += Codec.sizeofString(username);
               flags |= USERNAME_INCLUDED;
            }
            if (password != null)
            {
               size += Codec.sizeofString(password);
               flags |= PASSWORD_INCLUDED;
            }

            byte[] b = new byte[size];
            // connect request opcode
            b[0] = (byte)0xC2;
            b[1] = (byte)flags;
            // pos advances by the count putString returns, so the password is written right after
            // the username.
            int pos = 2;
            if (username != null)
               pos += Codec.putString(b, pos, username);
            if (password != null)
               pos += Codec.putString(b, pos, password);

            // The field is assigned only after the request has gone out, so a failure here leaves
            // stream null and the finally block releases the JVM.
            localStream.sendRequest(b, 0, size);
            stream = localStream;
         }
         catch(Throwable t)
         {
            // A failure in host resolution, stream creation or sending is reported as a
            // CommunicationException with the cause attached.
            CommunicationException ce = new CommunicationException("todo: say ???");
            ce.initCause(t);
            throw ce;
         }
      }
      finally
      {
         // Runs on both success and failure; the JVM reference is kept only when stream was set.
         if (stream == null)
            JVM.releaseJVM();
      }
   }

   public Object lookup(Name name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   // clone naming context request opcode
   private static final byte[] CLONE_NAMING_CONTEXT_ARRAY = new byte[] { (byte)0xC4 };

   /**
    * Always throws; lookup calls it when stream is null.
    */
   void closedError() throws NamingException
   {
      throw new NamingException("todo: say context is closed");
   }

   /**
    * An empty name returns a new context cloned from this one; any other name is sent to the
    * server and the reply is decoded into a connection factory or destination. A null name is
    * rejected before the closed check.
    */
   public Object lookup(String name) throws NamingException
   {
      if (name == null)
         throw new InvalidNameException("todo: say can't use null name");

      if (name.equals(""))
      {
         if (stream == null)
            closedError();

         // The clone needs its own JVM reference. It is taken here and given back by the finally
         // below if createStream fails, or by result.close later.
         NamingContext result = new NamingContext();
         try
         {
            JVM.getJVM();
         }
         catch(Throwable t)
         {
            CommunicationException e = new CommunicationException("todo: say can't create connection");
            e.initCause(t);
            throw e;
         }
         try
         {
            result.stream = stream.createStream();
         }
         finally
         {
            if (result.stream == null)
               JVM.releaseJVM();
         }
         // The clone request goes over this context's stream and passes along the new stream. If
         // sending fails, closing result closes that stream and releases its JVM reference.
         boolean sent = false;
         try
         {
            stream.sendRequest(CLONE_NAMING_CONTEXT_ARRAY, result.stream);
            sent = true;
         }
         finally
         {
            if (!sent)
               result.close();
         }

         return result;
      }

      // Request layout is the opcode byte followed by the encoded name; it is built before the
      // closed check.
      byte request[] = new byte[1 + Codec.sizeofString(name)];
      // lookup request opcode
      request[0] = (byte)0xC6;
      Codec.putString(request, 1, name);

      if (stream == null)
         closedError();
      // Calls go in order: acceptPipe, then send, then block in receiveResponse on the same
      // stream. A failure while receiving is rethrown as a CommunicationException.
      stream.acceptPipe();
      stream.sendRequest(request);
      byte[] response;
      try
      {
         response = stream.receiveResponse();
      }
      catch(Throwable t)
      {
         NamingException ne = new CommunicationException();
         ne.initCause(t);
         throw ne;
      }
      // fillInStackTrace records the trace again at this point, so it starts at lookup rather than
      // inside extractException.
      NamingException ne = extractException(response);
      if (ne != null)
      {
         ne.fillInStackTrace();
         throw ne;
      }

      // After the status byte come a type byte and the encoded object. The decoder reports the
      // length it consumed in target.size, and that must reach exactly the end of the reply. For
      // example, a 12-byte reply whose destination decoder reports size 10 passes, since 2 plus 10
      // is 12.
      Codec.GetTarget target = new Codec.GetTarget();
      Object result = null;
      int pos = 1;
      // The do/while(false) runs the body at most once. A reply holding only the status byte, or
      // an unknown type byte, leaves result null.
      if (pos < response.length) do
      {
         int resultType = ((int) response[pos++] & 0xFF);
         switch(resultType)
         {
         case CONNECTION_FACTORY_TYPE:
            result = ConnectionFactoryBase.get(response, pos, response.length, target);
            if (pos + target.size != response.length)
               result = null;
            break;

         case DESTINATION_TYPE:
            result = DestinationBase.get(response, pos, response.length, target);
            if (pos + target.size != response.length)
               result = null;
            break;
         }
      } while(false);
      // Any reply that could not be decoded ends up here, including one with trailing bytes.
      if (result == null)
         throw new CommunicationException("todo: say garbled response from server");

      return result;
   }

   /**
    * Returns null when the first byte is the success code, otherwise the exception to throw. Only
    * the generic failure code may be followed by extra bytes. Every other code must stand alone in
    * a one-byte reply, and a code outside the known set counts as garbled.
    */
   private static NamingException extractException(byte[] response)
   {
      if (response.length == 0)
         return new CommunicationException("todo: say empty response from server");

      int responseCode = (int)response[0] & 0xFF;
      // operation successful
      if (responseCode == 0xD0)
         return null;

      // generic failure, may carry additional data
      if (responseCode == 0xD1)
         return new NamingException();

      if (response.length != 1)
         return new CommunicationException("todo: say garbled response from server");

      // Each single-byte error code maps to its own exception type, with 0xE0 giving a plain
      // NamingException.
      switch(responseCode)
      {
      case 0xE0:
         return new NamingException();
      case 0xE1:
         return new AuthenticationException();
      case 0xE2:
         return new CommunicationException();
      case 0xE3:
         return new NameNotFoundException();
      case 0xE4:
         return new ServiceUnavailableException();
      }

      return new CommunicationException("todo: say garbled response from server");
   }

   public Object lookupLink(Name name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public Object lookupLink(String name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   /**
    * Synchronized and idempotent: the first call closes the stream and releases the JVM reference,
    * and later calls see null and do nothing.
    */
   public synchronized void close() throws NamingException
   {
      if (stream != null)
      {
         stream.close();
         JVM.releaseJVM();
         stream = null;
      }
   }

   /**
    * Closes the context if it is collected while still open, so its stream and JVM reference are
    * released.
    */
   protected void finalize() throws Throwable
   {
      close();
      super.finalize();
   }

   public String getNameInNamespace() throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void bind(Name name, Object obj) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void bind(String name, Object obj) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void rebind(Name name, Object obj) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void rebind(String name, Object obj) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void unbind(Name name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void unbind(String name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void rename(Name oldName, Name newName) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void rename(String oldName, String newName) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public NamingEnumeration list(Name name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public NamingEnumeration list(String name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public NamingEnumeration listBindings(Name name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public NamingEnumeration listBindings(String name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public Context createSubcontext(Name name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public Context createSubcontext(String name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void destroySubcontext(Name name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public void destroySubcontext(String name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public NameParser getNameParser(Name name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public NameParser getNameParser(String name) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public Name composeName(Name name, Name prefix) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public String composeName(String name, String prefix) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public Object addToEnvironment(String propName, Object propVal) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public Object removeFromEnvironment(String propName) throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }

   public Hashtable getEnvironment() throws NamingException
   {
      throw new OperationNotSupportedException(GENERIC_EXCEPTION_MESSAGE);
   }
}
