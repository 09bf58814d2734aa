package stubs.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;
import javax.jms.XAConnection;
import javax.jms.XAConnectionFactory;
import javax.jms.XASession;
import javax.naming.Context;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's jobs on topics, durable subscriptions, browsers and XA against the stand-in server.
 */
public class TopicTest
{
  static JmsServer server;
  static Context ctx;
  static ConnectionFactory factory;
  static Topic topic;

  @BeforeClass
  public static void start() throws Exception
  {
    Properties names = JmsServer.defaultNames();
    names.setProperty("test/topic", "topic test.topic");
    names.setProperty("test/durable", "topic test.durable");
    names.setProperty("test/browsed", "queue test.browsed");
    names.setProperty("test/xa", "queue test.xa");
    names.setProperty("test/XAConnectionFactory", "XAConnectionFactory");
    server = JmsServer.start(names, 0);
    ctx = QueueTest.context(server);
    factory = (ConnectionFactory) ctx.lookup("jms/ConnectionFactory");
    topic = (Topic) ctx.lookup("test/topic");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    ctx.close();
    server.shutdown();
  }

  private static String text(Message m) throws JMSException
  {
    return m == null ? null : ((TextMessage) m).getText();
  }

  /**
   * Every subscriber gets a published message, except a noLocal one on the publishing connection.
   */
  @Test(timeout = 20000)
  public void subscribersGetPublishedMessages() throws Exception
  {
    Connection publishing = factory.createConnection();
    Connection other = factory.createConnection();
    try
    {
      publishing.start();
      other.start();
      Session p = publishing.createSession(false, Session.AUTO_ACKNOWLEDGE);
      Session o = other.createSession(false, Session.AUTO_ACKNOWLEDGE);
      MessageConsumer local = p.createConsumer(topic, null, true);
      MessageConsumer first = o.createConsumer(topic);
      MessageConsumer second = o.createConsumer(topic);
      p.createProducer(topic).send(p.createTextMessage("boarding"));
      assertEquals("boarding", text(first.receive(5000)));
      assertEquals("boarding", text(second.receive(5000)));
      assertNull(local.receiveNoWait());
      o.createProducer(topic).send(o.createTextMessage("landed"));
      assertEquals("landed", text(local.receive(5000)));
    }
    finally
    {
      other.close();
      publishing.close();
    }
  }

  @Test(timeout = 20000)
  public void durableSubscriptionKeepsMessages() throws Exception
  {
    Topic durable = (Topic) ctx.lookup("test/durable");
    Connection c = factory.createConnection();
    try
    {
      c.setClientID("baggage");
      c.start();
      Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
      s.createDurableSubscriber(durable, "tracker").close();
      s.createProducer(durable).send(s.createTextMessage("while away"));
      TopicSubscriber subscriber = s.createDurableSubscriber(durable, "tracker");
      assertEquals("while away", text(subscriber.receive(5000)));
      try
      {
        s.unsubscribe("tracker");
        fail("an active subscription is not removed");
      }
      catch (JMSException expected)
      {
      }
      subscriber.close();
      s.unsubscribe("tracker");
      try
      {
        s.unsubscribe("tracker");
        fail("the subscription is gone");
      }
      catch (JMSException expected)
      {
      }
    }
    finally
    {
      c.close();
    }
  }

  @Test(timeout = 20000)
  public void browserLeavesMessagesQueued() throws Exception
  {
    Queue queue = (Queue) ctx.lookup("test/browsed");
    Connection c = factory.createConnection();
    try
    {
      c.start();
      Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
      MessageProducer producer = s.createProducer(queue);
      List<String> sent = new ArrayList<String>();
      // more than one page of the client's browse requests
      for (int i = 0; i < 7; i++)
      {
        sent.add("bag " + i);
        producer.send(s.createTextMessage("bag " + i));
      }
      List<String> browsed = new ArrayList<String>();
      for (Enumeration<?> e = s.createBrowser(queue).getEnumeration(); e.hasMoreElements();)
        browsed.add(text((Message) e.nextElement()));
      assertEquals(sent, browsed);
      MessageConsumer consumer = s.createConsumer(queue);
      for (String expected : sent)
        assertEquals(expected, text(consumer.receive(5000)));
    }
    finally
    {
      c.close();
    }
  }

  @Test(timeout = 20000)
  public void xaBranchDeliversOnCommitOnly() throws Exception
  {
    Queue queue = (Queue) ctx.lookup("test/xa");
    XAConnection xc = ((XAConnectionFactory) ctx.lookup("test/XAConnectionFactory")).createXAConnection();
    Connection c = factory.createConnection();
    try
    {
      c.start();
      MessageConsumer consumer = c.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(queue);
      XASession xs = xc.createXASession();
      XAResource resource = xs.getXAResource();
      MessageProducer producer = xs.getSession().createProducer(queue);

      Xid committed = new TestXid(1);
      resource.start(committed, XAResource.TMNOFLAGS);
      producer.send(xs.createTextMessage("committed"));
      resource.end(committed, XAResource.TMSUCCESS);
      assertNull(consumer.receiveNoWait());
      assertEquals(XAResource.XA_OK, resource.prepare(committed));
      resource.commit(committed, false);
      assertEquals("committed", text(consumer.receive(5000)));

      Xid rolledBack = new TestXid(2);
      resource.start(rolledBack, XAResource.TMNOFLAGS);
      producer.send(xs.createTextMessage("rolled back"));
      resource.end(rolledBack, XAResource.TMSUCCESS);
      resource.rollback(rolledBack);
      assertNull(consumer.receiveNoWait());
    }
    finally
    {
      c.close();
      xc.close();
    }
  }

  private static final class TestXid implements Xid
  {
    private final byte id;

    TestXid(int id)
    {
      this.id = (byte) id;
    }

    /**
     * Only the id passed to the constructor varies: the format id is always 7, the global id is
     * 'g' followed by that id cast to a byte, and the branch qualifier is always 'b'. So
     * TestXid(1) and TestXid(257) give the same bytes.
     */
    public int getFormatId()
    {
      return 7;
    }

    public byte[] getGlobalTransactionId()
    {
      return new byte[] { 'g', id };
    }

    public byte[] getBranchQualifier()
    {
      return new byte[] { 'b' };
    }
  }
}
