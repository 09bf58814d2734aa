package stubs.rmi;

import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.memory.FlatMapContext;
import com.dorbevel.server.ejb.StatelessSessionContainer;
import com.dorbevel.server.jms.DorbevelQueue;
import com.dorbevel.server.jms.StandInFactory;
import com.dorbevel.server.rmi.Credentials;
import com.dorbevel.server.rmi.RMIOutputStream;
import com.dorbevel.server.rmi.RMIServerConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.rmi.Remote;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.oc4j.rmi.tunnelling.TunnelledRmiTransport;
import oracle.oc4j.security.ExchangingEncryptor;
import oracle.oc4j.util.NamedParameterList;

/**
 * Stand-in for the application server's RMI (ORMI) server: it answers 001's RMI client
 * (ormi://host:port/application) over its own protocol, built on RMIProtocol's server half, and
 * the same requests tunnelled over HTTP (ormi:http://host:httpPort/application). It serves the
 * naming requests (lookup, list, bind, rebind, unbind) from one in-memory context shared by all
 * applications, logs in the users of its settings file (plain or key-exchanged passwords, HTTP
 * Basic or KeyExchange on the tunnel), listens on loopback only and keeps nothing on disk.
 * Bound remote objects (and those their methods return) go to the client as remote references
 * whose calls come back here.
 *
 * Settings (default rmi-server.properties on the class path): user.&lt;name&gt;=&lt;password&gt;;
 * jms.url=&lt;URL of the JMS server for 011's NamingFactory&gt;; &lt;JNDI name&gt;=jms &lt;name there&gt;
 * binds a name that stands for the JMS server's object under that name, looked up there on each
 * lookup; &lt;JNDI name&gt;=dorbevel ConnectionFactory &lt;host&gt;:&lt;port&gt; &lt;user&gt;
 * &lt;password&gt; or =dorbevel queue &lt;name&gt; binds a connection factory or queue of 001's
 * second JMS client (com.dorbevel.server.jms), handed out by value; &lt;JNDI name&gt;=remote
 * &lt;class&gt; binds a new instance of a class on the class path that implements a remote
 * interface; &lt;JNDI name&gt;=stateless &lt;home interface&gt; &lt;bean
 * class&gt; binds the home of a stateless session bean.
 */
public class RmiServer
{
  public static final int DEFAULT_PORT = 23791;
  public static final int DEFAULT_HTTP_PORT = 8888;

  private static final String USER_PREFIX = "user.";
  private static final String JMS_URL = "jms.url";
  private static final String SESSION_COOKIE = "ORMISESSION";

  private final Map<String, String> m_users = new HashMap<String, String>();
  private final Context m_context = new FlatMapContext();
  private final RMIServerConnection.Exports m_exports = new RMIServerConnection.Exports();
  private final Map<String, TunnelSession> m_sessions = new ConcurrentHashMap<String, TunnelSession>();
  private final Set<Socket> m_connections = ConcurrentHashMap.newKeySet();
  private final ServerSocket m_serverSocket;
  private final ServerSocket m_httpSocket;

  private RmiServer(Properties settings, int port, int httpPort) throws IOException, NamingException
  {
    String jmsUrl = settings.getProperty(JMS_URL, "tcp://localhost:9127");
    for (String key : settings.stringPropertyNames())
    {
      String value = settings.getProperty(key).trim();
      if (key.startsWith(USER_PREFIX))
      {
        m_users.put(key.substring(USER_PREFIX.length()), value);
      }
      else if (!key.equals(JMS_URL))
      {
        String[] kindAndName = value.split("\\s+", 2);
        Object bound = kindAndName.length != 2 ? null
          : kindAndName[0].equals("jms") ? new JmsName(jmsUrl, kindAndName[1])
          : kindAndName[0].equals("dorbevel") ? createDorbevel(kindAndName[1].split("\\s+"))
          : createRemote(key, kindAndName[0], kindAndName[1].split("\\s+"));
        if (bound == null)
        {
          throw new IllegalArgumentException("Not a binding: " + key + "=" + value);
        }
        m_context.bind(key, bound);
      }
    }

    InetAddress loopback = InetAddress.getLoopbackAddress();
    m_serverSocket = new ServerSocket(port, 50, loopback);
    m_httpSocket = new ServerSocket(httpPort, 50, loopback);
    Thread acceptor = new Thread(this::accept, "RMI stand-in server " + getPort());
    acceptor.setDaemon(true);
    acceptor.start();
    Thread httpAcceptor = new Thread(this::acceptHttp, "RMI stand-in HTTP listener " + getHttpPort());
    httpAcceptor.setDaemon(true);
    httpAcceptor.start();
  }

  /**
   * @return for "ConnectionFactory &lt;host&gt;:&lt;port&gt; &lt;user&gt; &lt;password&gt;" a
   *         connection factory of 001's second JMS client for the JMS server there, for "queue
   *         &lt;name&gt;" its queue of that name, else null
   */
  private static Object createDorbevel(String[] args) throws UnknownHostException
  {
    if (args.length == 4 && args[0].equals("ConnectionFactory"))
    {
      int colon = args[1].lastIndexOf(':');
      return StandInFactory.create(InetAddress.getByName(args[1].substring(0, colon)),
                                   Integer.parseInt(args[1].substring(colon + 1)), args[2], args[3]);
    }
    return args.length == 2 && args[0].equals("queue") ? new DorbevelQueue(args[1]) : null;
  }

  /**
   * @return for "remote &lt;class&gt;" a new instance of the class, for "stateless &lt;home
   *         interface&gt; &lt;bean class&gt;" the home of a stateless session bean, else null
   */
  private static Remote createRemote(String name, String kind, String[] classNames)
  {
    try
    {
      ClassLoader loader = RmiServer.class.getClassLoader();
      if (kind.equals("remote") && classNames.length == 1)
      {
        return (Remote)loader.loadClass(classNames[0]).getConstructor().newInstance();
      }
      if (kind.equals("stateless") && classNames.length == 2)
      {
        return new StatelessSessionContainer(name, loader.loadClass(classNames[0]), loader.loadClass(classNames[1])).getHome();
      }
      return null;
    }
    catch (ReflectiveOperationException | ClassCastException e)
    {
      throw new IllegalArgumentException("Not a remote object: " + name + " (" + e + ")", e);
    }
  }

  /**
   * Starts a server; a port of 0 picks a free one.
   */
  public static RmiServer start(Properties settings, int port, int httpPort) throws IOException, NamingException
  {
    return new RmiServer(settings, port, httpPort);
  }

  public static Properties defaultSettings() throws IOException
  {
    Properties settings = new Properties();
    try (InputStream in = RmiServer.class.getResourceAsStream("/rmi-server.properties"))
    {
      settings.load(in);
    }
    return settings;
  }

  public int getPort()
  {
    return m_serverSocket.getLocalPort();
  }

  public int getHttpPort()
  {
    return m_httpSocket.getLocalPort();
  }

  /**
   * Stops listening and closes the connections of the clients.
   */
  public void shutdown() throws IOException
  {
    m_serverSocket.close();
    m_httpSocket.close();
    for (Socket socket : m_connections)
    {
      socket.close();
    }
  }

  /**
   * RmiServer [port [httpPort [settings file]]]
   */
  public static void main(String[] args) throws Exception
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_HTTP_PORT;
    Properties settings = defaultSettings();
    if (args.length > 2)
    {
      settings = new Properties();
      try (InputStream in = new FileInputStream(args[2]))
      {
        settings.load(in);
      }
    }
    RmiServer server = start(settings, port, httpPort);
    System.out.println("RMI stand-in server on ormi://localhost:" + server.getPort()
                       + " and ormi:http://localhost:" + server.getHttpPort());
    Thread.currentThread().join();
  }

  private void accept()
  {
    while (!m_serverSocket.isClosed())
    {
      try
      {
        Socket socket = m_serverSocket.accept();
        Thread thread = new Thread(() -> serve(socket), "RMI stand-in connection " + socket.getPort());
        thread.setDaemon(true);
        thread.start();
      }
      catch (IOException e)
      {
        // closed
      }
    }
  }

  /**
   * One socket connection: header, login, domain, then requests until the client leaves.
   */
  private void serve(Socket socket)
  {
    m_connections.add(socket);
    try (Socket s = socket)
    {
      InputStream in = new BufferedInputStream(socket.getInputStream());
      OutputStream out = new BufferedOutputStream(socket.getOutputStream());
      RMIServerConnection connection = new RMIServerConnection(m_context, m_exports);
      connection.acceptConnectionHeader(in, out);
      in.read(); // the client's flag (IOUtils.writeBoolean)
      out.flush();
      Credentials credentials = connection.getProtocol().receiveCredentials(in, out);
      String domain = IOUtils.readUTF(in);
      if (!RMIServerConnection.isValidLogin(m_users, domain, credentials))
      {
        IOUtils.writeCompressedInt(out, RMIServerConnection.LOGIN_FAILED);
        IOUtils.writeUTF(out, "Invalid user name or password for " + domain);
        out.flush();
        return;
      }
      IOUtils.writeCompressedInt(out, RMIServerConnection.LOGIN_OK);
      IOUtils.writeCompressedInt(out, 0); // no idle timeout
      IOUtils.writeCompressedInt(out, 1); // Java serialization
      RMIOutputStream replies = connection.createReplyStream(out, true);
      replies.flush();
      IOUtils.readCompressedInt(in); // the client's serialization type
      in.readNBytes(4); // its object stream header
      connection.setInputStream(in);
      while (true)
      {
        connection.handleRequest(connection.receiveRequest(), replies);
      }
    }
    catch (IOException e)
    {
      // the client left, or sent what this server does not serve
    }
    finally
    {
      m_connections.remove(socket);
    }
  }

  /**
   * The state of one tunnelled client, found by its session cookie.
   */
  private class TunnelSession
  {
    final RMIServerConnection connection = new RMIServerConnection(m_context, m_exports);
    final ByteArrayOutputStream replyBytes = new ByteArrayOutputStream();
    RMIOutputStream replies;
    ExchangingEncryptor encryptor;
    boolean loggedIn;
  }

  /**
   * The HTTP listener: a small HTTP/1.1 server (requests with a Content-Length, kept alive) that
   * sends its header names as written, as the tunnel client reads Set-Cookie by that name.
   */
  private void acceptHttp()
  {
    while (!m_httpSocket.isClosed())
    {
      try
      {
        Socket socket = m_httpSocket.accept();
        Thread thread = new Thread(() -> serveHttp(socket), "RMI stand-in HTTP connection " + socket.getPort());
        thread.setDaemon(true);
        thread.start();
      }
      catch (IOException e)
      {
        // closed
      }
    }
  }

  private void serveHttp(Socket socket)
  {
    try (Socket s = socket)
    {
      InputStream in = new BufferedInputStream(socket.getInputStream());
      OutputStream out = new BufferedOutputStream(socket.getOutputStream());
      for (String requestLine = readLine(in); requestLine != null && !requestLine.isEmpty(); requestLine = readLine(in))
      {
        Map<String, String> headers = new HashMap<String, String>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in))
        {
          int colon = line.indexOf(':');
          headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String length = headers.get("content-length");
        byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
        Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
        byte[] reply = new byte[0];
        int status = 404;
        String[] methodAndPath = requestLine.split(" ");
        if (methodAndPath[0].equals("POST") && methodAndPath[1].endsWith(".rmiTunnel"))
        {
          TunnelSession session = getSession(headers.get("cookie"), responseHeaders);
          if (session.loggedIn || logIn(session, headers.get("authorization"), TunnelledRmiTransport.getDomain(methodAndPath[1])))
          {
            reply = handleTunnelRequest(session, body);
            status = 200;
          }
          else
          {
            session.encryptor = ExchangingEncryptor.create();
            responseHeaders.put("WWW-Authenticate", "KeyExchange key=\""
              + Base64.getEncoder().encodeToString(session.encryptor.getLocalPublicKey()) + "\"");
            status = 401;
          }
        }
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 401 ? " Unauthorized" : " Not Found")
                   + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        responseHeaders.put("Content-Type", "application/octet-stream");
        responseHeaders.put("Content-Length", "" + reply.length);
        for (Map.Entry<String, String> header : responseHeaders.entrySet())
        {
          out.write((header.getKey() + ": " + header.getValue() + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply);
        out.flush();
      }
    }
    catch (IOException e)
    {
      // the client closed the connection, or sent what this server does not serve
    }
  }

  private static String readLine(InputStream in) throws IOException
  {
    StringBuilder line = new StringBuilder();
    for (int c = in.read(); c != '\n'; c = in.read())
    {
      if (c < 0)
      {
        return line.length() == 0 ? null : line.toString();
      }
      if (c != '\r')
      {
        line.append((char)c);
      }
    }
    return line.toString();
  }

  /**
   * One tunnelled POST: the first after login carries the connection header, each later one a
   * request; the reply goes back as the response body.
   */
  private byte[] handleTunnelRequest(TunnelSession session, byte[] body) throws IOException
  {
    synchronized (session)
    {
      if (session.replies == null)
      {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        session.connection.acceptConnectionHeader(new ByteArrayInputStream(body), header);
        session.replies = session.connection.createReplyStream(session.replyBytes, false);
        return header.toByteArray();
      }
      session.connection.handleRequest(session.connection.createMessageIn(body).getInputStream(), session.replies);
      byte[] reply = session.replyBytes.toByteArray();
      session.replyBytes.reset();
      return reply;
    }
  }

  private TunnelSession getSession(String cookies, Map<String, String> responseHeaders)
  {
    if (cookies != null)
    {
      for (String cookie : cookies.split(";"))
      {
        String[] nameAndValue = cookie.trim().split("=", 2);
        if (nameAndValue.length == 2 && nameAndValue[0].equals(SESSION_COOKIE)
            && m_sessions.containsKey(nameAndValue[1]))
        {
          return m_sessions.get(nameAndValue[1]);
        }
      }
    }
    String id = UUID.randomUUID().toString();
    TunnelSession session = new TunnelSession();
    m_sessions.put(id, session);
    responseHeaders.put("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
    return session;
  }

  /**
   * Checks the Authorization header: Basic, or KeyExchange against the key of this session's
   * last challenge.
   */
  private boolean logIn(TunnelSession session, String authorization, String domain) throws IOException
  {
    if (authorization == null)
    {
      return false;
    }
    final String user;
    final String password;
    if (authorization.regionMatches(true, 0, "Basic ", 0, 6))
    {
      String[] userAndPassword =
        new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
      user = userAndPassword[0];
      password = userAndPassword.length > 1 ? userAndPassword[1] : "";
    }
    else if (authorization.regionMatches(true, 0, "KeyExchange ", 0, 12) && session.encryptor != null)
    {
      NamedParameterList parameters = NamedParameterList.parse(authorization);
      session.encryptor.setRemotePublicKey(parameters.getBase64Decoded("key"));
      user = parameters.get("username");
      password = session.encryptor.getDecryptedValue(parameters.getBase64Decoded("password"));
    }
    else
    {
      return false;
    }
    session.loggedIn = RMIServerConnection.isValidLogin(m_users, domain, new Credentials()
    {
      public String getUsername()
      {
        return user;
      }

      public String getPassword()
      {
        return password;
      }
    });
    return session.loggedIn;
  }
}
