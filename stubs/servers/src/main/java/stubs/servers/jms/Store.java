/*
 * Part of the stand-in JMS server for 001's JMS client (DorbevelJmsServer): the in-memory
 * destinations, subscriptions, consumers and transactions, and the operations of the client's
 * JMSRemoteServer (codes 1000-6001), read from a request and answered with 1234 [data] or 4321
 * and the JMSException.
 */
package stubs.servers.jms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.jms.IllegalStateException;
import javax.jms.InvalidClientIDException;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;

import com.dorbevel.server.jms.DorbevelMessage;
import com.dorbevel.server.jms.DorbevelQueue;
import com.dorbevel.server.jms.DorbevelTopic;
import com.dorbevel.server.jms.MessageSelector;
import com.dorbevel.server.jms.ServerCodec;
import com.dorbevel.server.jms.SessionID;

/**
 * Every destination, subscription, consumer and transaction is held only in these in-memory maps,
 * whatever a message's delivery mode, so nothing outlives this object; JMS asks a provider to keep
 * PERSISTENT messages through a provider failure.
 */
final class Store
{
  static final String EXCEPTION_QUEUE = "jms/Oc4jJmsExceptionQueue";

  /** A client connection, registered under the connection ID it sends. */
  static final class Conn
  {
    String id;
    String clientID;
    final List<Integer> consumers = new ArrayList<Integer>();
  }

  private static final class Entry
  {
    final Message msg;
    final Conn sender;
    final long seq;
    int deliveries;

    Entry(Message msg, Conn sender, long seq)
    {
      this.msg = msg;
      this.sender = sender;
      this.seq = seq;
    }
  }

  /** Messages waiting, in sending order: a queue, or a subscription of a topic. */
  private static class Box
  {
    final List<Entry> entries = new ArrayList<Entry>();

    void putBack(Entry e)
    {
      int i = entries.size();
      while (i > 0 && entries.get(i - 1).seq > e.seq)
        i--;
      entries.add(i, e);
    }
  }

  private static final class Sub extends Box
  {
    final String topic;
    final Conn conn;
    final boolean noLocal;
    final MessageSelector selector;
    boolean active = true;

    Sub(String topic, Conn conn, boolean noLocal, MessageSelector selector)
    {
      this.topic = topic;
      this.conn = conn;
      this.noLocal = noLocal;
      this.selector = selector;
    }
  }

  private static final class Cons
  {
    final Box box;
    final String durable;
    /** a queue receiver's selector; a subscription's is applied when a message is published */
    final MessageSelector selector;

    Cons(Box box, String durable, MessageSelector selector)
    {
      this.box = box;
      this.durable = durable;
      this.selector = selector;
    }
  }

  private static final class Tx
  {
    final Conn owner;
    final List<Object[]> sent = new ArrayList<Object[]>();      // {dName, Entry}
    final List<Object[]> received = new ArrayList<Object[]>();  // {Box, Entry}
    boolean prepared;

    Tx(Conn owner)
    {
      this.owner = owner;
    }
  }

  private final Set<Conn> conns = new HashSet<Conn>();
  private final Map<String, String> users = new HashMap<String, String>();
  private final Map<String, Box> queues = new HashMap<String, Box>();
  private final Map<String, List<Sub>> topics = new HashMap<String, List<Sub>>();
  private final Map<String, Conn> temps = new HashMap<String, Conn>();
  private final Map<String, Sub> durables = new HashMap<String, Sub>();
  private final Map<Integer, Cons> consumers = new HashMap<Integer, Cons>();
  private final Map<SessionID, Tx> txs = new HashMap<SessionID, Tx>();
  private int nextConsumer = 1;
  private long nextSeq = 1;

  /**
   * @param settings user.NAME=PASSWORD entries
   * @param names JNDI name = queue NAME | topic NAME (other kinds are factories and are left out)
   */
  Store(Properties settings, Properties names)
  {
    for (String k : settings.stringPropertyNames())
      if (k.startsWith("user."))
        users.put(k.substring(5), settings.getProperty(k));
    for (String k : names.stringPropertyNames())
    {
      String[] v = names.getProperty(k).trim().split("\\s+");
      if (v.length == 2 && v[0].equals("queue"))
        queues.put(v[1], new Box());
      else if (v.length == 2 && v[0].equals("topic"))
        topics.put(v[1], new ArrayList<Sub>());
    }
    queues.put(EXCEPTION_QUEUE, new Box());
  }

  synchronized boolean login(String user, String pass)
  {
    return pass.equals(users.get(user));
  }

  /**
   * @return the registered connection of the given ID, or null
   */
  synchronized Conn find(String connID)
  {
    for (Conn c : conns)
      if (c.id.equals(connID))
        return c;
    return null;
  }

  /**
   * Reads the request of code op and writes its reply; 1002 (close) has none.
   */
  synchronized void handle(int op, Conn conn, DataInputStream in, DataOutputStream out)
    throws IOException
  {
    try
    {
      switch (op)
      {
        case 1000:
        {
          String clientID = unfold(in.readUTF());
          String connID = in.readUTF();
          in.readUTF();                                     // the user, as logged in
          register(conn, clientID, connID);
          ok(out);
          break;
        }
        case 1001:
          ok(out);
          break;
        case 1002:
          closed(conn);
          break;
        case 1003:
          object(out, "destinations=" + queues.keySet() + topics.keySet());
          break;
        case 1004:
          object(out, stats());
          break;
        case 2000:
          in.readBoolean();
          object(out, destinations());
          break;
        case 2001:
          object(out, new ArrayList<String>(durables.keySet()));
          break;
        case 2002:
          createTemporary(conn, in.readUTF(), in.readBoolean());
          in.readInt();
          ok(out);
          break;
        case 2003:
          deleteTemporary(in.readUTF());
          ok(out);
          break;
        case 3000:
          commit(ServerCodec.readSessionID(in));
          ok(out);
          break;
        case 3001:
          rollback(ServerCodec.readSessionID(in));
          ok(out);
          break;
        case 3002:
          tx(ServerCodec.readSessionID(in), conn).prepared = true;
          ok(out);
          break;
        case 3003:
          object(out, prepared());
          break;
        case 4000:
        {
          String dName = in.readUTF();
          String name = unfold(in.readUTF());
          String selector = unfold(in.readUTF());
          boolean noLocal = in.readBoolean();
          int id = createConsumer(conn, dName, name, selector, noLocal);
          ok(out);
          out.writeInt(id);
          break;
        }
        case 4001:
          closeConsumer(conn, in.readInt());
          ok(out);
          break;
        case 4002:
          unsubscribe(conn, in.readUTF());
          ok(out);
          break;
        case 5000:
        {
          String dName = in.readUTF();
          String name = unfold(in.readUTF());
          ServerCodec.readSessionID(in);
          MessageSelector selector = selector(in.readUTF());
          Box box = browsed(conn, dName, name);
          ArrayList<String> ids = new ArrayList<String>();
          for (Entry e : box.entries)
            if (selects(selector, e.msg))
              ids.add(e.msg.getJMSMessageID());
          object(out, ids);
          break;
        }
        case 5001:
        {
          String dName = in.readUTF();
          String name = unfold(in.readUTF());
          String id = in.readUTF();
          Box box = browsed(conn, dName, name);
          Message found = null;
          for (Entry e : box.entries)
            if (id.equals(e.msg.getJMSMessageID()))
              found = e.msg;
          message(out, found);
          break;
        }
        case 6000:
        {
          String dName = in.readUTF();
          SessionID sid = ServerCodec.readSessionID(in);
          boolean keepState = in.readBoolean();
          Message msg = ServerCodec.readMessage(in);
          in.readBoolean();
          enqueue(conn, dName, sid, keepState, msg);
          ok(out);
          break;
        }
        case 6001:
        {
          int id = in.readInt();
          SessionID sid = ServerCodec.readSessionID(in);
          in.readUTF();
          boolean keepState = in.readBoolean();
          in.readBoolean();
          message(out, dequeue(conn, id, sid, keepState));
          break;
        }
        default:
          throw new IOException("unknown operation " + op);
      }
    }
    catch (JMSException ex)
    {
      out.writeInt(4321);
      ServerCodec.write(ex, out);
    }
  }

  /**
   * The connection went away: its consumers, open local transactions and temporary destinations
   * go with it.
   */
  synchronized void closed(Conn conn)
  {
    conns.remove(conn);
    for (Integer id : new ArrayList<Integer>(conn.consumers))
      closeConsumer(conn, id);
    for (Iterator<Tx> it = txs.values().iterator(); it.hasNext(); )
    {
      Tx tx = it.next();
      if (tx.owner == conn && !tx.prepared)
      {
        undo(tx);
        it.remove();
      }
    }
    for (Iterator<Map.Entry<String, Conn>> it = temps.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry<String, Conn> t = it.next();
      if (t.getValue() == conn)
      {
        queues.remove(t.getKey());
        topics.remove(t.getKey());
        it.remove();
      }
    }
  }

  // -------- operations

  private void register(Conn conn, String clientID, String connID) throws JMSException
  {
    if (clientID != null)
      for (Conn c : conns)
        if (clientID.equals(c.clientID))
          throw new InvalidClientIDException("client ID " + clientID + " is in use");
    conn.clientID = clientID;
    conn.id = connID;
    conns.add(conn);
  }

  private void createTemporary(Conn conn, String dName, boolean isQ)
  {
    if (isQ)
      queues.put(dName, new Box());
    else
      topics.put(dName, new ArrayList<Sub>());
    temps.put(dName, conn);
  }

  /**
   * Nothing here checks for consumers still open on the destination, whereas JMS has deleting a
   * temporary destination that receivers are still using fail with a JMSException.
   */
  private void deleteTemporary(String dName) throws JMSException
  {
    if (temps.remove(dName) == null)
      throw new InvalidDestinationException("no temporary destination " + dName);
    queues.remove(dName);
    topics.remove(dName);
  }

  private int createConsumer(Conn conn, String dName, String name, String text,
                             boolean noLocal) throws JMSException
  {
    MessageSelector selector = selector(text);
    // Any connection may consume from a temporary destination here, because the creating
    // connection recorded in temps is never compared with conn; JMS lets only the connection that
    // created a temporary destination consume from it.
    Box box = queues.get(dName);
    String durable = null;
    if (box == null)
    {
      List<Sub> subs = topic(dName);
      if (name == null)
        subs.add((Sub) (box = new Sub(dName, conn, noLocal, selector)));
      else
      {
        durable = durableKey(conn, name);
        Sub sub = durables.get(durable);
        if (sub != null && sub.active)
          throw new IllegalStateException("durable subscription " + durable + " is in use");
        if (sub == null || !sub.topic.equals(dName) || sub.noLocal != noLocal
            || !Objects.equals(sub.selector, selector))
        {
          if (sub != null)
            topic(sub.topic).remove(sub);
          sub = new Sub(dName, conn, noLocal, selector);
          subs.add(sub);
          durables.put(durable, sub);
        }
        sub.active = true;
        box = sub;
      }
    }
    int id = nextConsumer++;
    consumers.put(id, new Cons(box, durable, box instanceof Sub ? null : selector));
    conn.consumers.add(id);
    return id;
  }

  private void closeConsumer(Conn conn, int id)
  {
    Cons c = consumers.remove(id);
    conn.consumers.remove(Integer.valueOf(id));
    if (c == null || !(c.box instanceof Sub))
      return;
    Sub sub = (Sub) c.box;
    if (c.durable != null)
      sub.active = false;
    else if (topics.containsKey(sub.topic))
      topics.get(sub.topic).remove(sub);
  }

  private void unsubscribe(Conn conn, String name) throws JMSException
  {
    String key = durableKey(conn, name);
    Sub sub = durables.get(key);
    if (sub == null)
      throw new InvalidDestinationException("no durable subscription " + key);
    if (sub.active)
      throw new IllegalStateException("durable subscription " + key + " is in use");
    durables.remove(key);
    topic(sub.topic).remove(sub);
  }

  private void enqueue(Conn conn, String dName, SessionID sid, boolean keepState, Message msg)
    throws JMSException
  {
    if (!queues.containsKey(dName))
      topic(dName);
    Entry e = new Entry(msg, conn, nextSeq++);
    if (keepState)
      tx(sid, conn).sent.add(new Object[] { dName, e });
    else
      deliver(dName, e);
  }

  private Message dequeue(Conn conn, int id, SessionID sid, boolean keepState)
    throws JMSException
  {
    Cons c = consumers.get(id);
    if (c == null)
      throw new IllegalStateException("no consumer " + id);
    long now = System.currentTimeMillis();
    for (Iterator<Entry> it = c.box.entries.iterator(); it.hasNext(); )
    {
      Entry e = it.next();
      long expiration = e.msg.getJMSExpiration();
      if (expiration != 0 && expiration < now)
      {
        it.remove();
        continue;
      }
      if (!selects(c.selector, e.msg))
        continue;
      it.remove();
      e.msg.setJMSRedelivered(e.deliveries++ > 0);
      if (keepState)
        tx(sid, conn).received.add(new Object[] { c.box, e });
      return e.msg;
    }
    return null;
  }

  private void commit(SessionID sid)
  {
    Tx tx = txs.remove(sid);
    if (tx == null)
      return;
    for (Object[] s : tx.sent)
      if (queues.containsKey(s[0]) || topics.containsKey(s[0]))
        deliver((String) s[0], (Entry) s[1]);
  }

  private void rollback(SessionID sid)
  {
    Tx tx = txs.remove(sid);
    if (tx != null)
      undo(tx);
  }

  private void undo(Tx tx)
  {
    for (int i = tx.received.size() - 1; i >= 0; i--)
      ((Box) tx.received.get(i)[0]).putBack((Entry) tx.received.get(i)[1]);
  }

  // -------- helpers

  private void deliver(String dName, Entry e)
  {
    // Messages are stored and handed out in sending order, and JMSPriority is never consulted; JMS
    // only asks a provider to try to deliver expedited messages ahead of normal ones, so this
    // stays within that while doing less.
    Box q = queues.get(dName);
    if (q != null)
    {
      q.entries.add(e);
      return;
    }
    for (Sub sub : topics.get(dName))
      if (!(sub.noLocal && sub.conn == e.sender) && selects(sub.selector, e.msg))
        sub.entries.add(new Entry(e.msg, e.sender, e.seq));
  }

  private List<Sub> topic(String dName) throws JMSException
  {
    List<Sub> subs = topics.get(dName);
    if (subs == null)
      throw new InvalidDestinationException("no destination " + dName);
    return subs;
  }

  private Box browsed(Conn conn, String dName, String name) throws JMSException
  {
    Box box = queues.get(dName);
    if (box != null)
      return box;
    topic(dName);
    Sub sub = durables.get(durableKey(conn, name));
    if (sub == null || !sub.topic.equals(dName))
      throw new InvalidDestinationException("no durable subscription " + name + " of " + dName);
    return sub;
  }

  private static String durableKey(Conn conn, String name) throws JMSException
  {
    if (conn.clientID == null)
      throw new IllegalStateException("a durable subscription needs a client ID");
    return conn.clientID + "/" + name;
  }

  private Tx tx(SessionID sid, Conn conn)
  {
    Tx tx = txs.get(sid);
    if (tx == null)
      txs.put(sid, tx = new Tx(conn));
    return tx;
  }

  private SessionID[] prepared()
  {
    List<SessionID> ids = new ArrayList<SessionID>();
    for (Map.Entry<SessionID, Tx> t : txs.entrySet())
      if (t.getValue().prepared && t.getKey().isXA())
        ids.add(t.getKey());
    return ids.toArray(new SessionID[ids.size()]);
  }

  private ArrayList<Serializable> destinations()
  {
    ArrayList<Serializable> ret = new ArrayList<Serializable>();
    for (String q : queues.keySet())
      if (!temps.containsKey(q))
        ret.add(new DorbevelQueue(q));
    for (String t : topics.keySet())
      if (!temps.containsKey(t))
        ret.add(new DorbevelTopic(t));
    return ret;
  }

  private String stats()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, Box> q : queues.entrySet())
      sb.append(q.getKey()).append('=').append(q.getValue().entries.size()).append('\n');
    for (Map.Entry<String, Sub> d : durables.entrySet())
      sb.append(d.getKey()).append('=').append(d.getValue().entries.size()).append('\n');
    return sb.toString();
  }

  /** The selector of a request; null for none or an empty one. */
  private static MessageSelector selector(String text) throws InvalidSelectorException
  {
    text = unfold(text);
    return text == null ? null : MessageSelector.getSelector(text);
  }

  private static boolean selects(MessageSelector selector, Message msg)
  {
    return selector == null || selector.isSelected((DorbevelMessage) msg);
  }

  private static String unfold(String v)
  {
    return v == null || v.trim().isEmpty() ? null : v;
  }

  private static void ok(DataOutputStream out) throws IOException
  {
    out.writeInt(1234);
  }

  private static void object(DataOutputStream out, Serializable v) throws IOException
  {
    ok(out);
    out.writeBoolean(v != null);
    if (v != null)
      ServerCodec.write(v, out);
  }

  private static void message(DataOutputStream out, Message msg) throws IOException
  {
    ok(out);
    out.writeBoolean(msg != null);
    if (msg != null)
      ServerCodec.writeMessage(msg, out);
  }
}
