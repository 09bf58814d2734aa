/*
 * Opens connections to a proxy server and wraps them in the JMS connection types. open() obtains a
 * ProxyServer for the factory and sends a handshake request over a new sub-stream, carrying an
 * optional user name, password and client ID. It parses the reply into server and connection ids
 * and returns them in Params. Each create method passes Params to the matching connection class,
 * then may wrap the result in leak-guard and debug classes. The server reference taken by
 * getProxyServer is released here unless open() succeeds.
 */
package oracle.j2ee.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.TopicConnection;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XATopicConnection;

import oracle.j2ee.jms.api.AdminConnection;
import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Except;

class ConnectionSourceImpl implements ConnectionSource
{
  private static final boolean
    PROTOCOL_DEBUG = true;

  /**
   * Carries the handshake results from open() into a connection constructor.
   */
  static final class Params
  {
    ProxyServer server;
    Stream stream;
    long id;
    int options;
    String username;
    String clientID;
  }

  private static Params
  open(ConnectionFactoryBase cfb, String username, String password)
    throws JMSException
  {
    Params output = new Params();
    // Credentials set on the factory replace those the caller passed, as a pair, even when only
    // one of the two is set on the factory.
    if ((cfb.username != null) || (cfb.password != null)) {
      username = cfb.username;
      password = cfb.password;
    }
    String clientID = cfb.clientID;
    ProxyServer server;
    // Any failure to obtain the server, including an Error, becomes a JMSException with the cause
    // linked through Except.linkThrowable.
    try {
      server = JVM.getProxyServer(cfb);
    } catch (Throwable t) {
      JMSException je = new JMSException("todo: say can't create connection");
      Except.linkThrowable(je, t);
      throw je;
    }
    try {
      Stream connectionStream = server.stream.createStream();
      byte[] b;
      byte[] response;
      try {
        // The request holds a leading byte, then a flags byte whose bits 1, 2 and 4 mark which
        // strings follow, then those strings in that order. For example, a user name plus a client
        // ID gives flags 5.
        int size = 2;
        int flags = 0;
        final int
          USERNAME = 1,
          PASSWORD = 2,
          CLIENTID = 4;
        if (username != null) {
          size += Codec.sizeofString(username);
          flags |= USERNAME;
        }
        if (password != null) {
          size += Codec.sizeofString(password);
          flags |= PASSWORD;
        }
        if (clientID != null) {
          // The factory's client ID is validated before sending. An invalid one throws inside this
          // try, so it reaches the caller wrapped as a JMSException with the
          // InvalidClientIDException linked.
          ConnectionImpl.checkClientID(clientID);
          size += Codec.sizeofString(clientID);
          flags |= CLIENTID;
        }
        b = new byte[size];
        b[0] = 0x04;
        b[1] = (byte) flags;
        int pos = 2;
        if (username != null) {
          pos += Codec.putString(b, pos, username);
        }
        if (password != null) {
          pos += Codec.putString(b, pos, password);
        }
        if (clientID != null) {
          pos += Codec.putString(b, pos, clientID);
        }
        server.stream.sendRequest(b, connectionStream);
        response = connectionStream.receiveResponse();
      } catch (Throwable t) {
        // todo: say
        JMSException je = new JMSException("todo: say ???");
        Except.linkThrowable(je, t);
        throw je;
      }
      // A valid reply is exactly response code 8 followed by two variable-length longs: the server
      // id, then the connection id. Any other shape prints a PROTOCOL_ERROR line and falls through
      // to the JMSException below.
      if (response.length < 1) {
        // todo: say missing response code
        System.out.println("PROTOCOL_ERROR:  missing response code");
      } else if ((response[0] & 0xff) != 8) {
        // todo: say invalid response code
        System.out.println("PROTOCOL_ERROR:  invalid response code");
      } else {
        Codec.GetTarget t = new Codec.GetTarget();
        int pos = 1;
        if (!Codec.getVLSLong(response, pos, response.length, t)) {
          // todo: say unable to parse server id
          System.out.println("PROTOCOL_ERROR:  unable to parse server id");
        } else {
          // t.size is the number of bytes the parsed long used, so pos moves past it to the next
          // field.
          pos += t.size;
          long serverID = t.longValue;
          if (!Codec.getVLSLong(response, pos, response.length, t)) {
            // todo: say unable to parse connection id
            System.out.println("PROTOCOL_ERROR:  unable to parse connection id");
          } else {
            pos += t.size;
            output.id = t.longValue;
            // A reply with bytes left over after the connection id is treated as a protocol error.
            if (pos == response.length) {
              // The server id is recorded only while it is still 0, under the server's lock, so
              // later handshakes do not overwrite it.
              synchronized (server) {
                if (server.id == 0) {
                  server.id = serverID;
                }
              }
              output.server = server;
              output.stream = connectionStream;
              output.options = cfb.options;
              output.username = username;
              output.clientID = clientID;
              return output;
            } else {
              System.out.println("PROTOCOL_ERROR:  extra bytes");
            }
          }
        }
      }
      throw new JMSException("todo: say unexpected response from server " +
                             "(protocol error)");
    } finally {
      // output.stream is set only on the success path, so every exception and every protocol error
      // releases the server reference here.
      if (output.stream == null) {
        server.jvm.decReference(server);
      }
    }
  }

  public Connection
  createConnection(ConnectionFactoryBase cf)
    throws JMSException
  {
    return createConnection(cf, null, null);
  }

  public Connection
  createConnection(ConnectionFactoryBase cf, String userName, String password)
    throws JMSException
  {
    // The leak guard wraps the connection first and the debug wrapper goes outside it. The debug
    // wrapper is told whether the factory preset a client ID; the other create methods follow the
    // same pattern.
    ConnectionImpl impl = new ConnectionImpl(open(cf, userName, password));
    Connection result = impl;
    if (GuardedConnectionImpl.LEAK_GUARD) {
      result = new GuardedConnectionImpl(impl);
    }
    if (DebugSetClientIDConnection.DEBUG) {
      result =
        new DebugSetClientIDConnection(result, cf.clientID != null);
    }
    return result;
  }

  public QueueConnection
  createQueueConnection(ConnectionFactoryBase cf)
    throws JMSException
  {
    return createQueueConnection(cf, null, null);
  }

  public QueueConnection
  createQueueConnection(ConnectionFactoryBase cf, String userName,
                        String password)
    throws JMSException
  {
    QueueConnectionImpl impl =
      new QueueConnectionImpl(open(cf, userName, password));
    QueueConnection result = impl;
    if (GuardedQueueConnectionImpl.LEAK_GUARD) {
      result = new GuardedQueueConnectionImpl(impl);
    }
    if (DebugSetClientIDQueueConnection.DEBUG) {
      result =
        new DebugSetClientIDQueueConnection(result, cf.clientID != null);
    }
    return result;
  }

  public TopicConnection
  createTopicConnection(ConnectionFactoryBase cf)
    throws JMSException
  {
    return createTopicConnection(cf, null, null);
  }

  public TopicConnection
  createTopicConnection(ConnectionFactoryBase cf, String userName,
                        String password)
    throws JMSException
  {
    TopicConnectionImpl impl =
      new TopicConnectionImpl(open(cf, userName, password));
    TopicConnection result = impl;
    if (GuardedTopicConnectionImpl.LEAK_GUARD) {
      result = new GuardedTopicConnectionImpl(impl);
    }
    if (DebugSetClientIDTopicConnection.DEBUG) {
      result =
        new DebugSetClientIDTopicConnection(result, cf.clientID != null);
    }
    return result;
  }

  public XAConnection
  createXAConnection(ConnectionFactoryBase cf)
    throws JMSException
  {
    return createXAConnection(cf, null, null);
  }

  public XAConnection
  createXAConnection(ConnectionFactoryBase cf,
                     String userName, String password)
    throws JMSException
  {
    XAConnectionImpl impl =
      new XAConnectionImpl(open(cf, userName, password));
    XAConnection result = impl;
    if (GuardedXAConnectionImpl.LEAK_GUARD) {
      result = new GuardedXAConnectionImpl(impl);
    }
    if (DebugSetClientIDXAConnection.DEBUG) {
      result =
        new DebugSetClientIDXAConnection(result, cf.clientID != null);
    }
    return result;
  }

  public XAQueueConnection
  createXAQueueConnection(ConnectionFactoryBase cf)
    throws JMSException
  {
    return createXAQueueConnection(cf, null, null);
  }

  public XAQueueConnection
  createXAQueueConnection(ConnectionFactoryBase cf,
                          String userName, String password)
    throws JMSException
  {
    XAQueueConnectionImpl impl =
      new XAQueueConnectionImpl(open(cf, userName, password));
    XAQueueConnection result = impl;
    if (GuardedXAQueueConnectionImpl.LEAK_GUARD) {
      result = new GuardedXAQueueConnectionImpl(impl);
    }
    if (DebugSetClientIDXAConnection.DEBUG) {
      result =
        new DebugSetClientIDXAQueueConnection(result, cf.clientID != null);
    }
    return result;
  }

  public XATopicConnection
  createXATopicConnection(ConnectionFactoryBase cf)
    throws JMSException
  {
    return createXATopicConnection(cf, null, null);
  }

  public XATopicConnection
  createXATopicConnection(ConnectionFactoryBase cf,
                          String userName, String password)
    throws JMSException
  {
    XATopicConnectionImpl impl =
      new XATopicConnectionImpl(open(cf, userName, password));
    XATopicConnection result = impl;
    if (GuardedXATopicConnectionImpl.LEAK_GUARD) {
      result = new GuardedXATopicConnectionImpl(impl);
    }
    if (DebugSetClientIDXAConnection.DEBUG) {
      result =
        new DebugSetClientIDXATopicConnection(result, cf.clientID != null);
    }
    return result;
  }

  /**
   * Throws on every call.
   */
  public AdminConnection
  createAdminConnection(ConnectionFactoryBase cf, String userName,
                        String password)
    throws Exception
  {
    // todo: implement
    throw new JMSException("todo: implement");
  }
}
