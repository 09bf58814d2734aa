/*
 * Stand-in for the application server's JMS server, the peer that 011's client (oracle.j2ee.jms,
 * java.naming.factory.initial=oracle.j2ee.jms.NamingFactory, provider url tcp://localhost:9127)
 * talks to. It listens on loopback through 011's own TCP engine and keeps every destination in
 * memory; the names it serves come from jms-server.properties or a file of the same form.
 */
package stubs.jms;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.tcp.TCPEngine;
import oracle.j2ee.jms.tcp.TCPTaskFactory;
import oracle.j2ee.jms.workflow.WFEngine;
import oracle.j2ee.jms.workflow.WFTask;

public final class JmsServer
{
  public static final int DEFAULT_PORT = 9127;

  private final WFEngine workflow = new WFEngine();
  private final TCPEngine engine;
  private final int port;

  private JmsServer(Properties names, int port) throws IOException
  {
    Map<String, String> settings = new HashMap<String, String>();
    for (String name : names.stringPropertyNames())
      settings.put(name, names.getProperty(name));
    final Broker broker = new Broker(settings);
    workflow.setNumThreads(1);
    engine = new TCPEngine(new TCPTaskFactory()
    {
      public WFTask createRequestReceivedTask(Stream stream, byte[] data)
      {
        return task(() -> broker.handle(stream, data, null));
      }

      public WFTask createRequestReceivedTask(Stream stream, byte[] data, Stream second)
      {
        return task(() -> broker.handle(stream, data, second));
      }

      public WFTask createStreamClosedTask(Object userData)
      {
        return task(() -> broker.closed(userData));
      }

      public WFTask createStreamLostTask(Object userData)
      {
        return task(() -> broker.closed(userData));
      }
    }, workflow.createConnection());
    InetAddress loopback = InetAddress.getLoopbackAddress();
    // lookups wait for the address they hand out
    synchronized (broker)
    {
      this.port = engine.listen(loopback, port);
      broker.address = loopback.getAddress();
      broker.port = this.port;
    }
  }

  private static WFTask task(Runnable work)
  {
    WFTask t = new WFTask();
    t.step = task -> {
      work.run();
      return null;
    };
    return t;
  }

  /**
   * Starts a server on loopback serving the given names; port 0 takes a free port.
   */
  public static JmsServer start(Properties names, int port) throws IOException
  {
    return new JmsServer(names, port);
  }

  /**
   * The names of jms-server.properties.
   */
  public static Properties defaultNames() throws IOException
  {
    Properties names = new Properties();
    try (InputStream in = JmsServer.class.getResourceAsStream("/jms-server.properties"))
    {
      names.load(in);
    }
    return names;
  }

  public int getPort()
  {
    return port;
  }

  public void shutdown()
  {
    engine.shutdown();
    workflow.shutdown();
  }

  /**
   * Arguments: [port (default 9127)] [settings file (default: jms-server.properties)].
   */
  public static void main(String[] args) throws Exception
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    Properties names;
    if (args.length > 1)
    {
      names = new Properties();
      try (InputStream in = new FileInputStream(args[1]))
      {
        names.load(in);
      }
    }
    else
      names = defaultNames();
    JmsServer server = start(names, port);
    System.out.println("JMS server stand-in listening on tcp://localhost:" + server.getPort()
        + ", serving " + names.stringPropertyNames());
    Thread.currentThread().join();
  }
}
