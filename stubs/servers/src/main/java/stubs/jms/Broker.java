/*
 * Stand-in for the application server's JMS server (the peer of 011's client, oracle.j2ee.jms):
 * answers the client's requests from in-memory destinations. The request and reply codes are the
 * ones the client's own code sends and expects.
 */
package stubs.jms;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;

import com.dorbevel.server.jms.MessageSelector;
import com.dorbevel.server.jms.StandInSelection;

import oracle.j2ee.jms.StandInMessages;
import oracle.j2ee.jms.tcp.Stream;

import static stubs.jms.Wire.code;

/**
 * Serves a client's JMS wire requests from in-memory queues, topics, subscriptions and XA
 * branches, all under one lock. handle answers the XA resolution requests on the second stream and
 * passes the rest to request, which serves naming, id allocation and connecting itself and routes
 * everything else by whether the stream belongs to a Connection or a Session. handle then replies
 * or just unlocks the stream, and calls dispatch to answer held receives that a new message can
 * now satisfy. Messages stay as the client's opaque bytes, and selectors read their headers
 * through StandInMessages. A Queue or Subscription keeps its waiting messages in seq order, plus
 * an outstanding count of deliveries not yet acknowledged, committed or put back. Transacted
 * sessions hold sends until commit, XA sessions keep sends and receives in the Tx joined by start,
 * and closing a session puts its unacknowledged messages back and marks any branch it was still
 * associated with rollback-only.
 */
final class Broker
{
  /** Connection factory kinds, as ConnectionFactoryBase numbers them. */
  static final String[] FACTORY_KINDS = { "ConnectionFactory", "QueueConnectionFactory",
    "TopicConnectionFactory", "XAConnectionFactory", "XAQueueConnectionFactory", "XATopicConnectionFactory" };

  /** Options a factory carries: JMSXDeliveryCount, JMSXGroupID and JMSXGroupSeq. */
  private static final int FACTORY_OPTIONS = 0x1C;

  private static final int TX = 0, AUTO = 1, CLIENT = 2, DUPS_OK = 3, XA = 4;

  /** JNDI name to {kind, destination name}. */
  private final Map<String, String[]> names = new HashMap<String, String[]>();
  private final Map<String, Queue> queues = new HashMap<String, Queue>();
  private final Map<String, Topic> topics = new HashMap<String, Topic>();
  private final Map<Long, Queue> tempQueues = new HashMap<Long, Queue>();
  private final Map<Long, Topic> tempTopics = new HashMap<Long, Topic>();
  private final Map<Long, Connection> connections = new HashMap<Long, Connection>();
  private final Map<String, Subscription> durables = new HashMap<String, Subscription>();
  private final Map<String, Tx> transactions = new HashMap<String, Tx>();
  private final Set<Session> waiting = new LinkedHashSet<Session>();

  private final long serverId = System.currentTimeMillis();
  private long nextId = 2;
  private long nextConnectionId = 1;
  private long nextTempId = 1;
  private long nextSeq = 1;

  byte[] address;
  int port;

  /**
   * @param settings JNDI name = kind [destination name]; kind is a FACTORY_KINDS entry, queue or topic
   */
  Broker(Map<String, String> settings)
  {
    for (Map.Entry<String, String> e : settings.entrySet())
    {
      String[] v = e.getValue().trim().split("\\s+");
      boolean queue = v[0].equals("queue");
      if (queue || v[0].equals("topic"))
      {
        if (v.length != 2)
          throw new IllegalArgumentException(e.getKey() + ": " + v[0] + " needs a name");
        if (queue)
          queues.computeIfAbsent(v[1], n -> new Queue(null, 0));
        else
          topics.computeIfAbsent(v[1], n -> new Topic(null, 0));
      }
      else if (factoryType(v[0]) < 0)
        throw new IllegalArgumentException(e.getKey() + ": unknown kind " + v[0]);
      names.put(e.getKey(), v);
    }
  }

  private static int factoryType(String kind)
  {
    for (int i = 0; i < FACTORY_KINDS.length; i++)
      if (FACTORY_KINDS[i].equals(kind))
        return i;
    return -1;
  }

  // ------------------------------------------------------------------ model

  /** A message as the client sent it: [replyTo] misc body, kept opaque. */
  static final class Msg
  {
    final byte[] data;
    final boolean hasReplyTo;
    final Connection sender;
    long seq;
    int deliveryCount;
    Box box;

    Msg(byte[] data, boolean hasReplyTo, Connection sender)
    {
      this.data = data;
      this.hasReplyTo = hasReplyTo;
      this.sender = sender;
    }
  }

  /** Messages waiting for a consumer, in sending order. */
  static class Box
  {
    final List<Msg> msgs = new ArrayList<Msg>();
    /** delivered and not yet acknowledged or committed */
    int outstanding;
    boolean gone;

    void putBack(Msg m)
    {
      outstanding--;
      if (gone)
        return;
      int i = msgs.size();
      while (i > 0 && msgs.get(i - 1).seq > m.seq)
        i--;
      msgs.add(i, m);
    }
  }

  static final class Queue extends Box
  {
    final Connection owner;
    final long tempId;
    int consumers;

    Queue(Connection owner, long tempId)
    {
      this.owner = owner;
      this.tempId = tempId;
    }
  }

  static final class Topic
  {
    final Connection owner;
    final long tempId;
    final List<Subscription> subs = new ArrayList<Subscription>();

    Topic(Connection owner, long tempId)
    {
      this.owner = owner;
      this.tempId = tempId;
    }
  }

  static final class Subscription extends Box
  {
    final Topic topic;
    /** clientID and name of a durable subscription, else null */
    final String key;
    final boolean noLocal;
    final MessageSelector selector;
    Connection conn;
    Consumer consumer;

    Subscription(Topic topic, String key, boolean noLocal, MessageSelector selector)
    {
      this.topic = topic;
      this.key = key;
      this.noLocal = noLocal;
      this.selector = selector;
    }
  }

  static final class Consumer
  {
    final byte[] dest;
    final Queue queue;
    final Subscription sub;
    /** a receiver's selector; a subscription's is applied when a message is published */
    final MessageSelector selector;

    Consumer(byte[] dest, Queue queue, Subscription sub, MessageSelector selector)
    {
      this.dest = dest;
      this.queue = queue;
      this.sub = sub;
      this.selector = selector;
    }

    Box box()
    {
      return queue != null ? queue : sub;
    }
  }

  static final class Browser
  {
    final Queue queue;
    final MessageSelector selector;
    long cursor;

    Browser(Queue queue, MessageSelector selector)
    {
      this.queue = queue;
      this.selector = selector;
    }
  }

  /** A message sent in a transaction, published on commit. */
  static final class Sent
  {
    final Object dest;
    final Msg msg;

    Sent(Object dest, Msg msg)
    {
      this.dest = dest;
      this.msg = msg;
    }
  }

  static final class Connection
  {
    final long id;
    String clientID;
    final Set<Session> sessions = new LinkedHashSet<Session>();
    final List<Object> temps = new ArrayList<Object>();
    boolean closed;

    Connection(long id)
    {
      this.id = id;
    }
  }

  static final class Session
  {
    final Connection conn;
    final Stream stream;
    final int mode;
    final Map<Integer, Consumer> receivers = new HashMap<Integer, Consumer>();
    final Map<Integer, Consumer> subscribers = new HashMap<Integer, Consumer>();
    final Map<Integer, Browser> browsers = new HashMap<Integer, Browser>();
    final List<Msg> unacked = new ArrayList<Msg>();
    final List<Sent> sends = new ArrayList<Sent>();
    int[] waitReceivers, waitSubscribers;
    Tx tx;
    String lastXid;
    boolean closed;

    Session(Connection conn, Stream stream, int mode)
    {
      this.conn = conn;
      this.stream = stream;
      this.mode = mode;
    }
  }

  /** An XA transaction branch, keyed by its Xid bytes (formatId, gtid length, gtid, bq). */
  static final class Tx
  {
    static final int PREPARED = 1, ROLLBACK_ONLY = 2;

    final String xid;
    int state;
    final Set<Session> active = new LinkedHashSet<Session>();
    final Set<Session> suspended = new LinkedHashSet<Session>();
    final List<Sent> sends = new ArrayList<Sent>();
    final List<Msg> received = new ArrayList<Msg>();

    Tx(String xid)
    {
      this.xid = xid;
    }
  }

  // ------------------------------------------------------------------ requests

  /**
   * One request from the client. An ordered request is answered (or not) on its own stream and
   * then releases the stream for the next one; the XA resolution requests are unordered and
   * answered on the second stream.
   */
  synchronized void handle(Stream s, byte[] d, Stream second)
  {
    int op = d[0] & 0xFF;
    if (op == 0x9C || op == 0x90 || op == 0x92 || op == 0xA0 || op == 0x9E)
    {
      second.sendResponse(xaResolve(op, new Wire.In(d)));
      dispatch();
      return;
    }
    byte[] reply = null;
    try
    {
      reply = request(op, s, new Wire.In(d), second);
    }
    catch (RuntimeException e)
    {
      System.err.println("JMS server stand-in: request 0x" + Integer.toHexString(op) + " refused: " + e);
    }
    if (reply != null)
      s.sendResponseAndUnlock(reply);
    else
      s.unlock();
    dispatch();
  }

  /** A connection's or session's stream was closed or lost. */
  synchronized void closed(Object owner)
  {
    if (owner instanceof Session)
      closeSession((Session) owner);
    else if (owner instanceof Connection)
      closeConnection((Connection) owner);
    dispatch();
  }

  private byte[] request(int op, Stream s, Wire.In in, Stream second)
  {
    switch (op)
    {
    case 0xC2: // open naming context: flags, [user], [password]
      return null;
    case 0xC4: // clone naming context onto the second stream
      second.unlock();
      return null;
    case 0xC6:
      return lookup(in.str());
    case 0x02: // allocate message ids
      long start = nextId;
      nextId += 1000;
      return new Wire.Out(0x01).vls(start).vls(nextId).done();
    case 0x04:
      connect(in, second);
      return null;
    }
    if (s.userData instanceof Connection)
      return connectionRequest(op, (Connection) s.userData, in, second);
    Session ss = (Session) s.userData;
    switch (op)
    {
    case 0x5E:
      return createReceiver(ss, in);
    case 0x72:
      return subscribe(ss, in);
    case 0x5C:
      return createBrowser(ss, in);
    case 0x58:
      return closeReceiver(ss, in.vlu(), 0x28);
    case 0x5A:
      return closeSubscriber(ss, in.vlu());
    case 0x56:
      Browser b = ss.browsers.remove(in.vlu());
      return b != null && b.queue.owner != null ? code(0x27) : null;
    case 0x6A:
      return send(ss, in);
    case 0x68:
      return receive(ss, in);
    case 0x64: // end of a waiting receive
      if (ss.waitReceivers != null || ss.waitSubscribers != null)
      {
        stopWaiting(ss);
        ss.stream.sendResponse(code(0x51));
      }
      return null;
    case 0x52: // acknowledge
      for (Msg m : ss.unacked)
        m.box.outstanding--;
      ss.unacked.clear();
      return ss.mode == CLIENT ? code(0x10) : null;
    case 0x66:
      return code(0x4F);
    case 0x6C: // commit
      for (Sent sent : ss.sends)
        publish(sent.dest, sent.msg);
      ss.sends.clear();
      for (Msg m : ss.unacked)
        m.box.outstanding--;
      ss.unacked.clear();
      return code(0x70);
    case 0x70: // rollback
      ss.sends.clear();
      // fall through
    case 0x6E: // recover
      for (Msg m : ss.unacked)
        m.box.putBack(m);
      ss.unacked.clear();
      return null;
    case 0x60:
    case 0x62:
      return createTemp(ss.conn, op == 0x62);
    case 0x74:
      return unsubscribe(ss, in.str());
    case 0x54:
      return browse(ss, in);
    case 0xA4:
    case 0xA6:
    case 0xA8:
    case 0x94:
    case 0x96:
    case 0x98:
      return xaAssociate(op, ss, in);
    }
    throw new IllegalArgumentException("unknown request");
  }

  private byte[] connectionRequest(int op, Connection c, Wire.In in, Stream second)
  {
    switch (op)
    {
    case 0x32: // new session on the second stream
      Session ss = new Session(c, second, in.u8());
      c.sessions.add(ss);
      second.userData = ss;
      second.unlock();
      return null;
    case 0x38:
      c.clientID = in.str();
      return null;
    case 0x34:
    case 0x36: // delete a temporary destination, answered on the second stream
      second.sendResponse(code(deleteTemp(c, in.vls(), op == 0x36)));
      return null;
    }
    throw new IllegalArgumentException("unknown connection request");
  }

  // ------------------------------------------------------------------ naming, connections

  private byte[] lookup(String name)
  {
    String[] entry = names.get(name);
    if (entry == null)
      return code(0xE3);
    if (entry[0].equals("queue") || entry[0].equals("topic"))
      return new Wire.Out(0xD0).u8(2).u8(entry[0].equals("queue") ? 0 : 1).str(entry[1]).done();
    // ConnectionFactoryBase layout: flags (type, address kind), address, options, port
    int flags = factoryType(entry[0]) | (address.length == 4 ? 0x8 : 0x10);
    return new Wire.Out(0xD0).u8(1).int4(flags).bytes(address).int4(FACTORY_OPTIONS).int4(port).done();
  }

  private void connect(Wire.In in, Stream second)
  {
    int flags = in.u8();
    if ((flags & 1) != 0)
      in.str(); // user: every user is let in
    if ((flags & 2) != 0)
      in.str();
    Connection c = new Connection(nextConnectionId++);
    if ((flags & 4) != 0)
      c.clientID = in.str();
    connections.put(c.id, c);
    second.userData = c;
    second.sendResponse(new Wire.Out(0x08).vls(serverId).vls(c.id).done());
    second.unlock();
  }

  private void closeConnection(Connection c)
  {
    if (c.closed)
      return;
    c.closed = true;
    for (Session ss : new ArrayList<Session>(c.sessions))
      closeSession(ss);
    for (Object t : c.temps)
      if (t instanceof Queue)
      {
        ((Queue) t).gone = true;
        tempQueues.remove(((Queue) t).tempId);
      }
      else
      {
        dropTopic((Topic) t);
        tempTopics.remove(((Topic) t).tempId);
      }
    connections.remove(c.id);
  }

  private void closeSession(Session ss)
  {
    if (ss.closed)
      return;
    ss.closed = true;
    stopWaiting(ss);
    for (Integer id : new ArrayList<Integer>(ss.receivers.keySet()))
      closeReceiver(ss, id, 0);
    for (Integer id : new ArrayList<Integer>(ss.subscribers.keySet()))
      closeSubscriber(ss, id);
    ss.browsers.clear();
    for (Msg m : ss.unacked)
      m.box.putBack(m);
    ss.unacked.clear();
    ss.sends.clear();
    // an association left open makes its branch rollback-only
    for (Tx tx : transactions.values())
      if (tx.active.remove(ss) | tx.suspended.remove(ss))
        tx.state = Tx.ROLLBACK_ONLY;
    ss.tx = null;
    ss.conn.sessions.remove(ss);
  }

  // ------------------------------------------------------------------ destinations

  /** Reads a destination: type 0 queue / 1 topic and name, 2 / 3 temporary and two longs. */
  private Object destination(Wire.In in)
  {
    int type = in.u8();
    if (type == 0)
      return queues.get(in.str());
    if (type == 1)
      return topics.get(in.str());
    if (type == 2 || type == 3)
    {
      long connectionId = in.long8();
      Object d = (type == 2 ? tempQueues : tempTopics).get(in.long8());
      Connection owner = d instanceof Queue ? ((Queue) d).owner : d instanceof Topic ? ((Topic) d).owner : null;
      return owner != null && owner.id == connectionId ? d : null;
    }
    throw new IllegalArgumentException("unknown destination type " + type);
  }

  private byte[] createTemp(Connection c, boolean topic)
  {
    long id = nextTempId++;
    Object d;
    if (topic)
      tempTopics.put(id, (Topic) (d = new Topic(c, id)));
    else
      tempQueues.put(id, (Queue) (d = new Queue(c, id)));
    c.temps.add(d);
    return new Wire.Out(topic ? 0x46 : 0x44).vls(id).done();
  }

  private int deleteTemp(Connection c, long id, boolean topic)
  {
    if (topic)
    {
      Topic t = tempTopics.get(id);
      if (t != null && t.owner == c)
      {
        for (Subscription sub : t.subs)
          if (sub.consumer != null)
            return 0x4D;
        dropTopic(t);
        tempTopics.remove(id);
        c.temps.remove(t);
      }
      return 0x4C;
    }
    Queue q = tempQueues.get(id);
    if (q != null && q.owner == c)
    {
      if (q.consumers > 0)
        return 0x49;
      q.gone = true;
      tempQueues.remove(id);
      c.temps.remove(q);
    }
    return 0x48;
  }

  private void dropTopic(Topic t)
  {
    for (Subscription sub : t.subs)
    {
      sub.gone = true;
      if (sub.key != null)
        durables.remove(sub.key);
    }
    t.subs.clear();
  }

  /** Puts a message where consumers find it; a topic gives each subscription its own copy. */
  private void publish(Object dest, Msg m)
  {
    m.seq = nextSeq++;
    if (dest instanceof Queue)
    {
      if (!((Queue) dest).gone)
        ((Queue) dest).msgs.add(m);
      return;
    }
    for (Subscription sub : ((Topic) dest).subs)
    {
      if (sub.noLocal && sub.conn == m.sender || !selects(sub.selector, m))
        continue;
      Msg copy = new Msg(m.data, m.hasReplyTo, m.sender);
      copy.seq = m.seq;
      sub.msgs.add(copy);
    }
  }

  // ------------------------------------------------------------------ consumers

  /**
   * The selector a request carries when its flag bit 1 is set; null for none or an empty one.
   *
   * @throws InvalidSelectorException when it does not parse
   */
  private static MessageSelector selector(int flags, Wire.In in) throws InvalidSelectorException
  {
    String text = (flags & 1) != 0 ? in.str() : null;
    return text == null || text.trim().isEmpty() ? null : MessageSelector.getSelector(text);
  }

  /**
   * Whether a selector (null: none) takes a message, judged by 001's selectors on the headers and
   * properties the message would be delivered with.
   */
  private boolean selects(MessageSelector selector, Msg m)
  {
    if (selector == null)
      return true;
    Message headers = StandInMessages.headers(m.data, m.hasReplyTo, serverId, m.deliveryCount + 1);
    try
    {
      return headers != null && StandInSelection.selects(selector, headers);
    }
    catch (JMSException e)
    {
      return false;
    }
  }

  private byte[] createReceiver(Session ss, Wire.In in)
  {
    int flags = in.u8();
    int id = in.vlu();
    int start = in.pos;
    Object d = destination(in);
    byte[] dest = in.from(start);
    if (!(d instanceof Queue))
      return code(0x41);
    MessageSelector selector;
    try
    {
      selector = selector(flags, in);
    }
    catch (InvalidSelectorException e)
    {
      return code(0x42);
    }
    Queue q = (Queue) d;
    q.consumers++;
    ss.receivers.put(id, new Consumer(dest, q, null, selector));
    return code(0x40);
  }

  private byte[] subscribe(Session ss, Wire.In in)
  {
    int flags = in.u8();
    int id = in.vlu();
    String name = (flags & 2) != 0 ? in.str() : null;
    int start = in.pos;
    Object d = destination(in);
    byte[] dest = in.from(start);
    if (!(d instanceof Topic))
      return code(0x81);
    MessageSelector selector;
    try
    {
      selector = selector(flags, in);
    }
    catch (InvalidSelectorException e)
    {
      return code(0x82);
    }
    Topic t = (Topic) d;
    boolean noLocal = (flags & 4) != 0;
    Subscription sub;
    if (name == null)
      t.subs.add(sub = new Subscription(t, null, noLocal, selector));
    else
    {
      String key = durableKey(ss.conn, name);
      sub = durables.get(key);
      if (sub != null && sub.consumer != null)
        return code(0x84);
      // a subscription taken up with other settings starts anew
      if (sub != null && (sub.topic != t || sub.noLocal != noLocal || !Objects.equals(sub.selector, selector)))
      {
        if (sub.outstanding > 0)
          return code(0x85);
        sub.gone = true;
        sub.topic.subs.remove(sub);
        sub = null;
      }
      if (sub == null)
      {
        durables.put(key, sub = new Subscription(t, key, noLocal, selector));
        t.subs.add(sub);
      }
    }
    sub.conn = ss.conn;
    sub.consumer = new Consumer(dest, null, sub, null);
    ss.subscribers.put(id, sub.consumer);
    return code(0x80);
  }

  private static String durableKey(Connection c, String name)
  {
    return (c.clientID == null ? "" : c.clientID) + '\n' + name;
  }

  private byte[] unsubscribe(Session ss, String name)
  {
    Subscription sub = durables.get(durableKey(ss.conn, name));
    if (sub == null)
      return code(0x92);
    if (sub.consumer != null)
      return code(0x91);
    if (sub.outstanding > 0)
      return code(0x93);
    durables.remove(sub.key);
    sub.gone = true;
    sub.topic.subs.remove(sub);
    return code(0x90);
  }

  /** Closes a receiver; only one on a temporary queue is answered (with reply). */
  private byte[] closeReceiver(Session ss, int id, int reply)
  {
    Consumer c = ss.receivers.remove(id);
    if (c == null)
      return null;
    c.queue.consumers--;
    return c.queue.owner != null && reply != 0 ? code(reply) : null;
  }

  private byte[] closeSubscriber(Session ss, int id)
  {
    Consumer c = ss.subscribers.remove(id);
    if (c == null)
      return null;
    Subscription sub = c.sub;
    sub.consumer = null;
    if (sub.key == null)
    {
      sub.gone = true;
      sub.topic.subs.remove(sub);
    }
    return sub.topic.owner != null && !ss.closed ? code(0x29) : null;
  }

  // ------------------------------------------------------------------ send and receive

  private byte[] send(Session ss, Wire.In in)
  {
    int flags = in.u8();
    Object dest = destination(in);
    if (dest == null)
      return code(0x61);
    int start = in.pos;
    if ((flags & 1) != 0 && destination(in) == null)
      return code(0x62);
    in.pos = start;
    Msg m = new Msg(in.rest(), (flags & 1) != 0, ss.conn);
    if (ss.mode == XA)
    {
      if (ss.tx == null)
        return code(0x63);
      ss.tx.sends.add(new Sent(dest, m));
    }
    else if (ss.mode == TX)
      ss.sends.add(new Sent(dest, m));
    else
      publish(dest, m);
    return code(0x60);
  }

  private byte[] receive(Session ss, Wire.In in)
  {
    int flags = in.u8();
    int[] receivers = (flags & 2) != 0 ? ids(in) : null;
    int[] subscribers = (flags & 4) != 0 ? ids(in) : null;
    if (ss.mode == XA && ss.tx == null)
      return code(0x53);
    byte[] reply = take(ss, receivers, subscribers);
    if (reply != null || (flags & 1) == 0)
      return reply != null ? reply : code(0x51);
    // held until a message comes or the client ends the receive
    ss.waitReceivers = receivers;
    ss.waitSubscribers = subscribers;
    waiting.add(ss);
    return null;
  }

  private static int[] ids(Wire.In in)
  {
    int[] ids = new int[in.vlu()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = in.vlu();
    return ids;
  }

  private void stopWaiting(Session ss)
  {
    ss.waitReceivers = ss.waitSubscribers = null;
    waiting.remove(ss);
  }

  /** Answers held receives that a message has come for. */
  private void dispatch()
  {
    for (Iterator<Session> i = waiting.iterator(); i.hasNext();)
    {
      Session ss = i.next();
      byte[] reply = take(ss, ss.waitReceivers, ss.waitSubscribers);
      if (reply != null)
      {
        ss.waitReceivers = ss.waitSubscribers = null;
        i.remove();
        ss.stream.sendResponse(reply);
      }
    }
  }

  /** Delivers the first message one of the consumers can have, or returns null. */
  private byte[] take(Session ss, int[] receivers, int[] subscribers)
  {
    for (int k = 0; k < 2; k++)
    {
      int[] ids = k == 0 ? receivers : subscribers;
      if (ids == null)
        continue;
      for (int id : ids)
      {
        Consumer c = (k == 0 ? ss.receivers : ss.subscribers).get(id);
        if (c == null)
          continue;
        Box box = c.box();
        if (box.gone)
          return new Wire.Out(0x52).bytes(c.dest).done();
        Msg m = null;
        for (Msg candidate : box.msgs)
          if (selects(c.selector, candidate))
          {
            m = candidate;
            break;
          }
        if (m == null)
          continue;
        box.msgs.remove(m);
        m.deliveryCount++;
        m.box = box;
        box.outstanding++;
        (ss.tx != null ? ss.tx.received : ss.unacked).add(m);
        return new Wire.Out(0x50).u8((m.hasReplyTo ? 1 : 0) | (k == 1 ? 2 : 0))
            .vlu(id).vlu(m.deliveryCount).bytes(m.data).done();
      }
    }
    return null;
  }

  // ------------------------------------------------------------------ browsers

  private byte[] createBrowser(Session ss, Wire.In in)
  {
    int flags = in.u8();
    int id = in.vlu();
    Object d = destination(in);
    if (!(d instanceof Queue))
      return code(0x31);
    MessageSelector selector;
    try
    {
      selector = selector(flags, in);
    }
    catch (InvalidSelectorException e)
    {
      return code(0x32);
    }
    ss.browsers.put(id, new Browser((Queue) d, selector));
    return code(0x30);
  }

  /**
   * Mode 0 goes on from the browser's position; mode 1 starts a new enumeration at the position
   * given and answers the position the previous one had reached.
   */
  private byte[] browse(Session ss, Wire.In in)
  {
    int mode = in.u8();
    Browser b = ss.browsers.get(in.vlu());
    long from = mode == 1 ? in.vls() : 0;
    int max = in.vlu();
    if (b == null || b.queue.gone)
      return code(0x21);
    Wire.Out out = new Wire.Out(0x20);
    if (mode == 1)
    {
      out.vls(b.cursor);
      b.cursor = from;
    }
    for (Msg m : b.queue.msgs)
    {
      if (max == 0)
        break;
      if (m.seq < b.cursor || !selects(b.selector, m))
        continue;
      out.u8(m.hasReplyTo ? 1 : 0).vlu(m.deliveryCount + 1).vlu(m.data.length).bytes(m.data);
      b.cursor = m.seq + 1;
      max--;
    }
    return out.done();
  }

  // ------------------------------------------------------------------ XA

  /** Reads a Xid (formatId, gtid length, gtid, bq); a bare request code names the session's last one. */
  private static String xid(Wire.In in, Session ss)
  {
    if (in.atEnd() && ss != null)
      return ss.lastXid;
    String xid = new String(in.rest(), StandardCharsets.ISO_8859_1);
    if (ss != null)
      ss.lastXid = xid;
    return xid;
  }

  /** start (A4 new, A6 join, A8 resume) and end (94 success, 96 fail, 98 suspend) on a session. */
  private byte[] xaAssociate(int op, Session ss, Wire.In in)
  {
    String xid = xid(in, ss);
    Tx tx = xid == null ? null : transactions.get(xid);
    if (op >= 0xA4)
    {
      if (ss.tx != null)
        return code(0xF3);
      if (op == 0xA4)
      {
        if (tx != null)
          return code(0xF2);
        transactions.put(xid, tx = new Tx(xid));
      }
      else if (tx == null)
        return code(0xF5);
      else if (op == 0xA8 && !tx.suspended.remove(ss))
        return code(0xF6);
      else if (tx.state == Tx.PREPARED)
        return code(0xF8);
      else if (tx.state == Tx.ROLLBACK_ONLY)
        return code(0xF7);
      tx.active.add(ss);
      ss.tx = tx;
      return code(0xF1);
    }
    if (tx == null)
      return code(0xB3);
    if (ss.tx != tx)
    {
      // ending a suspended association
      if (op == 0x98 || !tx.suspended.remove(ss))
        return code(op == 0x98 ? 0xB4 : 0xB5);
    }
    else
    {
      tx.active.remove(ss);
      ss.tx = null;
      if (op == 0x98)
        tx.suspended.add(ss);
    }
    if (op == 0x96)
      tx.state = Tx.ROLLBACK_ONLY;
    return code(op != 0x96 && tx.state == Tx.ROLLBACK_ONLY ? 0xB2 : 0xB1);
  }

  /** prepare (9C), commit one phase (90) and two phase (92), rollback (A0), recover (9E). */
  private byte[] xaResolve(int op, Wire.In in)
  {
    if (op == 0x9E)
    {
      Wire.Out out = new Wire.Out(0xD1);
      List<byte[]> prepared = new ArrayList<byte[]>();
      for (Tx tx : transactions.values())
        if (tx.state == Tx.PREPARED)
          prepared.add(tx.xid.getBytes(StandardCharsets.ISO_8859_1));
      out.vlu(prepared.size());
      for (byte[] x : prepared)
        out.u8(x.length - 5 - (x[4] & 0xFF)).bytes(x);
      return out.done();
    }
    // the first reply code of each request: its success code is one more
    int base = op == 0x9C ? 0xC0 : op == 0xA0 ? 0xE0 : 0xA0;
    Tx tx = transactions.get(xid(in, null));
    if (tx == null)
      return code(base + 2 + (op == 0x9C ? 1 : 0));
    if (op == 0xA0)
    {
      end(tx, false);
      return code(0xE1);
    }
    if (op == 0x92 && tx.state != Tx.PREPARED)
      return code(0xA4);
    if (op != 0x92 && tx.state == Tx.PREPARED)
      return code(base + 3 + (op == 0x9C ? 1 : 0));
    if (!tx.active.isEmpty())
      return code(base + 6);
    if (!tx.suspended.isEmpty())
      return code(base + 7);
    if (tx.state == Tx.ROLLBACK_ONLY)
    {
      end(tx, false);
      return new byte[] { (byte) base, 0, 4 }; // XA_RBROLLBACK
    }
    if (op == 0x9C)
    {
      if (tx.sends.isEmpty() && tx.received.isEmpty())
      {
        transactions.remove(tx.xid);
        return code(0xC2); // read-only
      }
      tx.state = Tx.PREPARED;
      return code(0xC1);
    }
    end(tx, true);
    return code(0xA1);
  }

  private void end(Tx tx, boolean commit)
  {
    transactions.remove(tx.xid);
    for (Session ss : tx.active)
      ss.tx = null;
    for (Msg m : tx.received)
      if (commit)
        m.box.outstanding--;
      else
        m.box.putBack(m);
    if (commit)
      for (Sent sent : tx.sends)
        publish(sent.dest, sent.msg);
  }
}
