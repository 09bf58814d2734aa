/*
 * Stand-in for the application server's JMS server that 001's JMS client (com.dorbevel.server.jms)
 * talks to: its JMSRemoteServer protocol over TCP (one connection per client connection) and, for
 * HTTPJMSRemoteServer, as one HTTP POST per operation on the path /jms. Loopback only; the
 * destinations are the queues and topics of stubs' jms-server.properties (or a file of that form),
 * kept in memory; the users come from dorbevel-jms-server.properties (or a file of that form).
 * Selectors are refused as unsupported.
 */
package stubs.servers.jms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import com.dorbevel.server.jms.ServerCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.jms.JmsServer;

public final class DorbevelJmsServer
{
  /** The protocol values of the client's JMSRemoteServer: TCP, HTTP, login accepted. */
  private static final int TCP = 0xDEADBEF2, HTTP = 0xDEADBF56, LOGIN_OK = 0xBABECAFE;

  private final Store store;
  private final ServerSocket socket;
  private final HttpServer http;
  private final String name;

  private DorbevelJmsServer(Properties settings, Properties names) throws IOException
  {
    store = new Store(settings, names);
    InetAddress loopback = InetAddress.getLoopbackAddress();
    socket = new ServerSocket(Integer.parseInt(settings.getProperty("port", "0")), 50, loopback);
    http = HttpServer.create(new InetSocketAddress(loopback,
        Integer.parseInt(settings.getProperty("httpPort", "0"))), 0);
    http.createContext("/jms", this::post);
    name = "DorbevelJmsServer[" + loopback.getHostAddress() + ":" + socket.getLocalPort() + "]";
    http.start();
    Thread accept = new Thread(this::accept, "JMS accept");
    accept.setDaemon(true);
    accept.start();
  }

  /**
   * Starts a server; the settings hold port and httpPort (0 or absent: a free port) and
   * user.NAME=PASSWORD entries, the names the destinations (NAME=queue|topic DESTINATION).
   */
  public static DorbevelJmsServer start(Properties settings, Properties names) throws IOException
  {
    return new DorbevelJmsServer(settings, names);
  }

  public int getPort()
  {
    return socket.getLocalPort();
  }

  /**
   * @return the tunnel URL of the HTTP side
   */
  public String getTunnel()
  {
    return "http://localhost:" + http.getAddress().getPort() + "/jms";
  }

  public void shutdown()
  {
    http.stop(0);
    try
    {
      socket.close();
    }
    catch (IOException ex)
    {
      // closing anyway
    }
  }

  // -------- TCP

  private void accept()
  {
    while (!socket.isClosed())
    {
      try
      {
        Socket s = socket.accept();
        Thread t = new Thread(() -> serve(s), "JMS " + s.getRemoteSocketAddress());
        t.setDaemon(true);
        t.start();
      }
      catch (IOException ex)
      {
        // the socket was closed
      }
    }
  }

  private void serve(Socket s)
  {
    Store.Conn conn = new Store.Conn();
    try (Socket sock = s)
    {
      DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
      if (!header(TCP, in, out) || !login(in, out))
        return;
      ServerCodec.write(name, out);
      out.flush();
      for (int op = in.readInt(); op != 1002; op = in.readInt())
      {
        store.handle(op, conn, in, out);
        out.flush();
      }
    }
    catch (EOFException ex)
    {
      // the client went away
    }
    catch (IOException ex)
    {
      System.err.println(name + ": " + ex);
    }
    finally
    {
      store.closed(conn);
    }
  }

  // -------- HTTP

  /**
   * One operation: header, address, port, connection ID, sequence number, login, then the
   * request. An unknown connection that does not register gets -1234 (the server restarted).
   */
  private void post(HttpExchange x) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (InputStream body = x.getRequestBody())
    {
      DataInputStream in = new DataInputStream(new BufferedInputStream(body));
      DataOutputStream out = new DataOutputStream(bytes);
      if (header(HTTP, in, out))
      {
        ServerCodec.read(in);                               // the server's address
        in.readInt();                                       // and port, as the client knows them
        String connID = in.readUTF();
        long seq = in.readLong();
        if (login(in, out))
        {
          if (seq == 1)
            ServerCodec.write(name, out);
          int op = in.readInt();
          Store.Conn conn = store.find(connID);
          if (conn == null && op == 1000)
            conn = new Store.Conn();
          if (conn == null)
            out.writeInt(-1234);
          else
            store.handle(op, conn, in, out);
        }
      }
      out.flush();
    }
    catch (IOException ex)
    {
      System.err.println(name + ": " + ex);
    }
    x.getResponseHeaders().set("Content-Type", "application/octet-stream");
    x.sendResponseHeaders(200, bytes.size());
    try (java.io.OutputStream o = x.getResponseBody())
    {
      bytes.writeTo(o);
    }
  }

  // -------- both

  /**
   * Reads the client's protocol header and answers with the server's (protocol, version 1.0).
   */
  private static boolean header(int protocol, DataInputStream in, DataOutputStream out)
    throws IOException
  {
    boolean ok = in.readInt() == protocol & in.readInt() == 1 & in.readInt() == 0;
    out.writeInt(protocol);
    out.writeInt(1);
    out.writeInt(0);
    out.flush();
    return ok;
  }

  private boolean login(DataInputStream in, DataOutputStream out) throws IOException
  {
    boolean ok = store.login(in.readUTF(), in.readUTF());
    out.writeInt(ok ? LOGIN_OK : 0);
    out.flush();
    return ok;
  }

  /**
   * Arguments: [settings file (default: dorbevel-jms-server.properties)]
   * [destinations file (default: stubs' jms-server.properties)].
   */
  public static void main(String[] args) throws Exception
  {
    Properties settings = new Properties();
    try (InputStream in = args.length > 0 ? new FileInputStream(args[0])
        : DorbevelJmsServer.class.getResourceAsStream("/dorbevel-jms-server.properties"))
    {
      settings.load(in);
    }
    Properties names = JmsServer.defaultNames();
    if (args.length > 1)
    {
      names = new Properties();
      try (InputStream in = new FileInputStream(args[1]))
      {
        names.load(in);
      }
    }
    DorbevelJmsServer server = start(settings, names);
    System.out.println(server.name + " listening on tcp://localhost:" + server.getPort()
        + " and " + server.getTunnel());
    Thread.currentThread().join();
  }
}
