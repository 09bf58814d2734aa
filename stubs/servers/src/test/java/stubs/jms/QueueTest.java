package stubs.jms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.InvalidSelectorException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import javax.naming.NamingException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's jobs on queues (011's oracle.j2ee.jms through JNDI) against the stand-in server.
 */
public class QueueTest
{
  static JmsServer server;
  static Context ctx;
  static ConnectionFactory factory;

  @BeforeClass
  public static void start() throws Exception
  {
    Properties names = JmsServer.defaultNames();
    names.setProperty("test/redelivery", "queue test.redelivery");
    names.setProperty("test/requests", "queue test.requests");
    names.setProperty("test/listener", "queue test.listener");
    names.setProperty("test/selectors", "queue test.selectors");
    server = JmsServer.start(names, 0);
    ctx = context(server);
    factory = (ConnectionFactory) ctx.lookup("jms/ConnectionFactory");
  }

  static Context context(JmsServer server) throws Exception
  {
    Hashtable<String, String> env = new Hashtable<String, String>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.jms.NamingFactory");
    env.put(Context.PROVIDER_URL, "tcp://localhost:" + server.getPort());
    return new InitialContext(env);
  }

  @AfterClass
  public static void stop() throws Exception
  {
    ctx.close();
    server.shutdown();
  }

  @Test(timeout = 20000)
  public void sendsAndReceivesEachMessageType() throws Exception
  {
    Queue queue = (Queue) ctx.lookup("jms/demos/cep/airline/outboundMapEvents");
    Connection c = factory.createConnection();
    try
    {
      Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
      MessageProducer producer = s.createProducer(queue);
      MessageConsumer consumer = s.createConsumer(queue);
      c.start();

      Message plain = s.createMessage();
      plain.setStringProperty("AIRLINE_DEMO_EVENT_TYPE", "bag.tracking.processStartRequest");
      producer.send(plain);
      producer.send(s.createTextMessage("<bag id='7'/>"));
      BytesMessage bytes = s.createBytesMessage();
      bytes.writeBytes(new byte[] { 1, 2, 3 });
      producer.send(bytes);
      MapMessage map = s.createMapMessage();
      map.setString("bagId", "B7");
      map.setInt("flightNumber", 42);
      producer.send(map);
      producer.send(s.createObjectMessage(new ArrayList<String>(Arrays.asList("SFO", "LHR"))));
      StreamMessage stream = s.createStreamMessage();
      stream.writeString("gate");
      stream.writeLong(12L);
      producer.send(stream);

      assertEquals("bag.tracking.processStartRequest", consumer.receive(5000).getStringProperty("AIRLINE_DEMO_EVENT_TYPE"));
      assertEquals("<bag id='7'/>", ((TextMessage) consumer.receive(5000)).getText());
      BytesMessage b = (BytesMessage) consumer.receive(5000);
      byte[] read = new byte[3];
      assertEquals(3, b.readBytes(read));
      assertArrayEquals(new byte[] { 1, 2, 3 }, read);
      MapMessage m = (MapMessage) consumer.receive(5000);
      assertEquals("B7", m.getString("bagId"));
      assertEquals(42, m.getInt("flightNumber"));
      assertEquals(Arrays.asList("SFO", "LHR"), ((ObjectMessage) consumer.receive(5000)).getObject());
      StreamMessage st = (StreamMessage) consumer.receive(5000);
      assertEquals("gate", st.readString());
      assertEquals(12L, st.readLong());
      assertNull(consumer.receiveNoWait());
    }
    finally
    {
      c.close();
    }
  }

  @Test(timeout = 20000)
  public void listenerGetsMessages() throws Exception
  {
    Queue queue = (Queue) ctx.lookup("test/listener");
    Connection c = factory.createConnection();
    try
    {
      Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
      final BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();
      s.createConsumer(queue).setMessageListener(got::add);
      c.start();
      // the listener's session belongs to its thread: messages come from another one
      Session other = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
      MessageProducer producer = other.createProducer(queue);
      producer.send(other.createTextMessage("one"));
      producer.send(other.createTextMessage("two"));
      assertEquals("one", ((TextMessage) got.poll(5, TimeUnit.SECONDS)).getText());
      assertEquals("two", ((TextMessage) got.poll(5, TimeUnit.SECONDS)).getText());
    }
    finally
    {
      c.close();
    }
  }

  @Test(timeout = 20000)
  public void exceptionListenerOutlivesAStop() throws Exception
  {
    Connection c = factory.createConnection();
    try
    {
      ExceptionListener listener = e -> { };
      c.setExceptionListener(listener);
      c.start();
      c.stop();
      c.start();
      assertSame(listener, c.getExceptionListener());
    }
    finally
    {
      c.close();
    }
  }

  /**
   * A rollback and a recover each give the message again, marked redelivered; commit and
   * acknowledge remove it.
   */
  @Test(timeout = 20000)
  public void rollbackAndRecoverRedeliver() throws Exception
  {
    Queue queue = (Queue) ctx.lookup("test/redelivery");
    Connection c = factory.createConnection();
    try
    {
      c.start();
      Session tx = c.createSession(true, Session.SESSION_TRANSACTED);
      tx.createProducer(queue).send(tx.createTextMessage("tx"));
      MessageConsumer txConsumer = tx.createConsumer(queue);
      assertNull("uncommitted send is not delivered", txConsumer.receiveNoWait());
      tx.commit();
      Message first = txConsumer.receive(5000);
      assertFalse(first.getJMSRedelivered());
      tx.rollback();
      Message again = txConsumer.receive(5000);
      assertEquals("tx", ((TextMessage) again).getText());
      assertTrue(again.getJMSRedelivered());
      tx.commit();
      assertNull(txConsumer.receiveNoWait());
      txConsumer.close();

      Session client = c.createSession(false, Session.CLIENT_ACKNOWLEDGE);
      client.createProducer(queue).send(client.createTextMessage("client"));
      MessageConsumer consumer = client.createConsumer(queue);
      assertFalse(consumer.receive(5000).getJMSRedelivered());
      client.recover();
      Message redelivered = consumer.receive(5000);
      assertEquals("client", ((TextMessage) redelivered).getText());
      assertTrue(redelivered.getJMSRedelivered());
      redelivered.acknowledge();
      client.recover();
      assertNull(consumer.receiveNoWait());
    }
    finally
    {
      c.close();
    }
  }

  @Test(timeout = 20000)
  public void temporaryQueueTakesReplies() throws Exception
  {
    Queue requests = (Queue) ctx.lookup("test/requests");
    Connection asking = factory.createConnection();
    Connection answering = factory.createConnection();
    try
    {
      asking.start();
      answering.start();
      Session a = asking.createSession(false, Session.AUTO_ACKNOWLEDGE);
      TemporaryQueue replies = a.createTemporaryQueue();
      MessageConsumer replyConsumer = a.createConsumer(replies);
      TextMessage request = a.createTextMessage("where is bag 7?");
      request.setJMSReplyTo(replies);
      a.createProducer(requests).send(request);

      Session b = answering.createSession(false, Session.AUTO_ACKNOWLEDGE);
      Message got = b.createConsumer(requests).receive(5000);
      b.createProducer(got.getJMSReplyTo()).send(b.createTextMessage("LHR"));

      assertEquals("LHR", ((TextMessage) replyConsumer.receive(5000)).getText());
      replyConsumer.close();
      replies.delete();
    }
    finally
    {
      answering.close();
      asking.close();
    }
  }

  /**
   * Unknown names are refused; a clone of the context (lookup of "") looks up like the original.
   */
  @Test(timeout = 20000)
  public void namingLookups() throws Exception
  {
    try
    {
      ctx.lookup("jms/demos/cep/airline/noSuchEvents");
      fail();
    }
    catch (NameNotFoundException expected)
    {
    }
    Context clone = (Context) ctx.lookup("");
    try
    {
      assertTrue(clone.lookup("jms/demos/cep/airline/xmlEvents") instanceof Queue);
    }
    finally
    {
      clone.close();
    }
  }

  /**
   * Closing a consumer ends a receive waiting on a connection that is not started.
   */
  @Test(timeout = 20000)
  public void closeEndsReceiveOnStoppedConnection() throws Exception
  {
    Connection c = factory.createConnection();
    try
    {
      Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
      final MessageConsumer consumer = s.createConsumer((Queue) ctx.lookup("jms/demos/cep/airline/xmlEvents"));
      final BlockingQueue<Object> result = new LinkedBlockingQueue<Object>();
      Thread receiver = new Thread(() -> {
        try
        {
          Message m = consumer.receive();
          result.add(m == null ? "null" : m);
        }
        catch (Exception e)
        {
          result.add(e);
        }
      });
      receiver.start();
      while (receiver.getState() != Thread.State.WAITING && receiver.getState() != Thread.State.TIMED_WAITING)
        Thread.sleep(10);
      consumer.close();
      assertEquals("null", result.poll(5, TimeUnit.SECONDS));
    }
    finally
    {
      c.close();
    }
  }

  @Test(timeout = 20000)
  public void receiversSelectByPropertyAndHeader() throws Exception
  {
    Queue queue = (Queue) ctx.lookup("test/selectors");
    Connection c = factory.createConnection();
    try
    {
      Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
      MessageProducer producer = s.createProducer(queue);
      String[] colors = { "red", "blue", "red" };
      int[] priorities = { 4, 4, 9 };
      for (int i = 0; i < colors.length; i++)
      {
        Message m = s.createTextMessage("message " + i);
        m.setStringProperty("color", colors[i]);
        producer.send(m, DeliveryMode.NON_PERSISTENT, priorities[i], 0);
      }
      MessageConsumer blue = s.createConsumer(queue, "color = 'blue'");
      MessageConsumer urgent = s.createConsumer(queue, "JMSPriority > 7");
      MessageConsumer any = s.createConsumer(queue);
      c.start();

      assertEquals("message 1", ((TextMessage) blue.receive(5000)).getText());
      assertNull(blue.receiveNoWait());
      assertEquals("message 2", ((TextMessage) urgent.receive(5000)).getText());
      assertNull(urgent.receiveNoWait());
      assertEquals("message 0", ((TextMessage) any.receive(5000)).getText());
      try
      {
        s.createConsumer(queue, "color = ");
        fail("malformed selector taken");
      }
      catch (InvalidSelectorException expected)
      {
      }
    }
    finally
    {
      c.close();
    }
  }

  @Test(timeout = 20000)
  public void secondEnumerationLeavesFirstIntact() throws Exception
  {
    Connection c = factory.createConnection();
    try
    {
      Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
      TemporaryQueue q = s.createTemporaryQueue();
      MessageProducer producer = s.createProducer(q);
      producer.send(s.createTextMessage("a"));
      producer.send(s.createTextMessage("b"));
      QueueBrowser browser = s.createBrowser(q);
      Enumeration first = browser.getEnumeration();
      Enumeration second = browser.getEnumeration();
      assertEquals("a", ((TextMessage) first.nextElement()).getText());
      assertEquals("a", ((TextMessage) second.nextElement()).getText());
      browser.close();
    }
    finally
    {
      c.close();
    }
  }

  @Test(timeout = 20000)
  public void closedContextRefusesLookup() throws Exception
  {
    Context clone = (Context) ctx.lookup("");
    clone.close();
    try
    {
      clone.lookup("jms/ConnectionFactory");
      fail();
    }
    catch (NamingException expected)
    {
    }
  }
}
