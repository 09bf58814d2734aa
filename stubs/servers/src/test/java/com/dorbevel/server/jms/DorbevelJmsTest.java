package com.dorbevel.server.jms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.XAConnection;
import javax.jms.XASession;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.oc4j.transaction.NormalXid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.servers.jms.DorbevelJmsServer;

/**
 * The JMS client through its own factories against the stand-in server, over TCP and HTTP.
 */
public class DorbevelJmsTest
{
  private DorbevelJmsServer server;
  private Connection conn;

  @Before
  public void start() throws Exception
  {
    Properties settings = new Properties();
    settings.setProperty("user.admin", "welcome");
    Properties names = new Properties();
    names.setProperty("jms/q", "queue test.q");
    names.setProperty("jms/t", "topic test.t");
    server = DorbevelJmsServer.start(settings, names);
  }

  @After
  public void stop() throws Exception
  {
    if (conn != null)
      conn.close();
    server.shutdown();
  }

  private DorbevelConnectionFactory factory(String tunnel, String pass)
  {
    return new DorbevelConnectionFactory(InetAddress.getLoopbackAddress(), server.getPort(),
        tunnel, null, null, null, null, null, "admin", pass, "client", false, 2);
  }

  private XAConnection xaConnection() throws Exception
  {
    XAConnection xc = new DorbevelXAConnectionFactory(InetAddress.getLoopbackAddress(),
        server.getPort(), null, null, null, null, null, null, "admin", "welcome", "xa")
        .createXAConnection();
    conn = xc;
    return xc;
  }

  private Session session(String tunnel, boolean transacted, int ackMode) throws Exception
  {
    conn = factory(tunnel, "welcome").createConnection();
    conn.start();
    return conn.createSession(transacted, ackMode);
  }

  private void sixKinds(String tunnel) throws Exception
  {
    Session s = session(tunnel, false, Session.AUTO_ACKNOWLEDGE);
    Queue q = s.createQueue("test.q");
    MessageProducer p = s.createProducer(q);
    MessageConsumer c = s.createConsumer(q);

    Message plain = s.createMessage();
    plain.setStringProperty("kind", "plain");
    p.send(plain);
    p.send(s.createTextMessage("text"));
    BytesMessage b = s.createBytesMessage();
    b.writeBytes(new byte[] { 1, 2, 3 });
    p.send(b);
    MapMessage m = s.createMapMessage();
    m.setInt("n", 42);
    p.send(m);
    p.send(s.createObjectMessage(new java.util.ArrayList<String>(Collections.singletonList("object"))));
    StreamMessage st = s.createStreamMessage();
    st.writeString("stream");
    st.writeLong(7L);
    p.send(st);

    assertEquals("plain", c.receive(5000).getStringProperty("kind"));
    assertEquals("text", ((TextMessage) c.receive(5000)).getText());
    byte[] buf = new byte[3];
    assertEquals(3, ((BytesMessage) c.receive(5000)).readBytes(buf));
    assertArrayEquals(new byte[] { 1, 2, 3 }, buf);
    assertEquals(42, ((MapMessage) c.receive(5000)).getInt("n"));
    assertEquals(Collections.singletonList("object"), ((ObjectMessage) c.receive(5000)).getObject());
    StreamMessage rst = (StreamMessage) c.receive(5000);
    assertEquals("stream", rst.readString());
    assertEquals(7L, rst.readLong());
    assertNull(c.receiveNoWait());
  }

  @Test
  public void sixMessageKindsOverTcp() throws Exception
  {
    sixKinds(null);
  }

  @Test
  public void sixMessageKindsOverHttp() throws Exception
  {
    sixKinds(server.getTunnel());
  }

  @Test
  public void listenerGetsQueuedMessage() throws Exception
  {
    Session s = session(null, false, Session.AUTO_ACKNOWLEDGE);
    Queue q = s.createQueue("test.q");
    final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
    Session ls = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
    ls.createConsumer(q).setMessageListener(m -> {
      try
      {
        got.add(((TextMessage) m).getText());
      }
      catch (JMSException ex)
      {
        got.add(ex.toString());
      }
    });
    s.createProducer(q).send(s.createTextMessage("heard"));
    assertEquals("heard", got.poll(5, TimeUnit.SECONDS));
  }

  @Test
  public void topicWithTwoSubscribers() throws Exception
  {
    Session s = session(null, false, Session.AUTO_ACKNOWLEDGE);
    Topic t = s.createTopic("test.t");
    MessageConsumer c1 = s.createConsumer(t);
    MessageConsumer c2 = s.createConsumer(t);
    s.createProducer(t).send(s.createTextMessage("news"));
    assertEquals("news", ((TextMessage) c1.receive(5000)).getText());
    assertEquals("news", ((TextMessage) c2.receive(5000)).getText());
    assertNull(c1.receiveNoWait());
  }

  @Test
  public void durableSubscriberGetsWhatWasSentWhileClosed() throws Exception
  {
    Session s = session(null, false, Session.AUTO_ACKNOWLEDGE);
    Topic t = s.createTopic("test.t");
    s.createDurableSubscriber(t, "sub").close();
    s.createProducer(t).send(s.createTextMessage("while away"));
    MessageConsumer c = s.createDurableSubscriber(t, "sub");
    assertEquals("while away", ((TextMessage) c.receive(5000)).getText());
    c.close();
    s.unsubscribe("sub");
  }

  @Test
  public void receiverWithSelectorGetsTheMatchingMessage() throws Exception
  {
    Session s = session(null, false, Session.AUTO_ACKNOWLEDGE);
    Queue q = s.createQueue("test.q");
    MessageProducer p = s.createProducer(q);
    for (String color : new String[] { "red", "blue" })
    {
      Message m = s.createTextMessage(color);
      m.setStringProperty("color", color);
      p.send(m);
    }
    MessageConsumer blue = s.createConsumer(q, "color = 'blue'");
    assertEquals("blue", ((TextMessage) blue.receive(5000)).getText());
    assertNull(blue.receiveNoWait());
  }

  @Test
  public void browserSeesQueuedMessagesWithoutTakingThem() throws Exception
  {
    Session s = session(null, false, Session.AUTO_ACKNOWLEDGE);
    Queue q = s.createQueue("test.q");
    s.createProducer(q).send(s.createTextMessage("queued"));
    QueueBrowser b = s.createBrowser(q);
    Enumeration e = b.getEnumeration();
    assertEquals("queued", ((TextMessage) e.nextElement()).getText());
    assertFalse(e.hasMoreElements());
    assertEquals("queued", ((TextMessage) s.createConsumer(q).receive(5000)).getText());
  }

  @Test
  public void rollbackRedeliversAndCommitDoesNot() throws Exception
  {
    Session s = session(null, true, Session.SESSION_TRANSACTED);
    Queue q = s.createQueue("test.q");
    s.createProducer(q).send(s.createTextMessage("tx"));
    MessageConsumer c = s.createConsumer(q);
    assertNull(c.receiveNoWait());
    s.commit();
    Message m = c.receive(5000);
    assertFalse(m.getJMSRedelivered());
    s.rollback();
    m = c.receive(5000);
    assertEquals("tx", ((TextMessage) m).getText());
    assertTrue(m.getJMSRedelivered());
    s.commit();
    assertNull(c.receiveNoWait());
  }

  @Test
  public void xaBranchDeliversOnCommitOnly() throws Exception
  {
    XAConnection xc = xaConnection();
    xc.start();
    XASession xs = xc.createXASession();
    XAResource xar = xs.getXAResource();
    Queue q = xs.createQueue("test.q");
    Xid xid = new NormalXid(new byte[] { 1 }, 99, new byte[] { 2 });
    xar.start(xid, XAResource.TMNOFLAGS);
    xs.createProducer(q).send(xs.createTextMessage("xa"));
    xar.end(xid, XAResource.TMSUCCESS);

    Session s = xc.createSession(false, Session.AUTO_ACKNOWLEDGE);
    MessageConsumer c = s.createConsumer(q);
    assertEquals(XAResource.XA_OK, xar.prepare(xid));
    assertNull(c.receiveNoWait());
    xar.commit(xid, false);
    assertEquals("xa", ((TextMessage) c.receive(5000)).getText());
  }

  @Test
  public void xaBranchEndedThroughAnEqualXidLetsTheNextOneStart() throws Exception
  {
    XAConnection xc = xaConnection();
    XAResource xar = xc.createXASession().getXAResource();
    xar.start(new NormalXid(new byte[] { 1 }, 99, new byte[] { 2 }), XAResource.TMNOFLAGS);
    xar.end(new NormalXid(new byte[] { 1 }, 99, new byte[] { 2 }), XAResource.TMSUCCESS);
    xar.start(new NormalXid(new byte[] { 3 }, 99, new byte[] { 4 }), XAResource.TMNOFLAGS);
    xar.end(new NormalXid(new byte[] { 3 }, 99, new byte[] { 4 }), XAResource.TMSUCCESS);
  }

  @Test
  public void xmlOfAMessageEscapesPropertyValues() throws Exception
  {
    Message m = session(null, false, Session.AUTO_ACKNOWLEDGE).createMessage();
    m.setStringProperty("gate", "A\"1");
    String xml = JMSUtils.toXML(m);
    assertTrue(xml, xml.contains("key=\"gate\" value=\"A&quot;1\""));
  }

  @Test
  public void otherProtocolVersionIsReported() throws Exception
  {
    try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      new Thread(() -> {
        try (Socket sock = other.accept())
        {
          new DataInputStream(sock.getInputStream()).readFully(new byte[12]);
          DataOutputStream out = new DataOutputStream(sock.getOutputStream());
          out.writeInt(0xDEADBEF1);                        // protocol 2 of base 0xDEADBEEF
          out.writeInt(1);
          out.writeInt(0);
          out.flush();
          sock.getInputStream().read();
        }
        catch (IOException ex)
        {
          // the client hung up
        }
      }).start();
      new TCPJMSRemoteServer(InetAddress.getLoopbackAddress(), other.getLocalPort(), "a", "b");
      fail();
    }
    catch (JMSException ex)
    {
      assertTrue(ex.getMessage(), ex.getMessage().contains("2 read where 3 was expected"));
    }
  }

  @Test
  public void wrongPasswordIsRefused() throws Exception
  {
    try
    {
      factory(null, "wrong").createConnection();
      fail();
    }
    catch (JMSSecurityException ex)
    {
      assertNotNull(ex.getMessage());
    }
  }
}
