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
import java.util.Set;

import oracle.j2ee.jms.tcp.Stream;

import static stubs.jms.Wire.code;

final class Broker
{
  /** Connection factory kinds, as ConnectionFactoryBase numbers them. */
  static final String[] FACTORY_KINDS = { "ConnectionFactory", "QueueConnectionFactory",
    "TopicConnectionFactory", "XAConnectionFactory", "XAQueueConnectionFactory", "XATopicConnectionFactory" };

  /** Options a factory carries: JMSXDeliveryCount, JMSXGroupID and JMSXGroupSeq. */
  private static final int FACTORY_OPTIONS = 0x1C;

  private static final int TX = 0, AUTO = 1, CLIENT = 2, DUPS_OK = 3;

  /** JNDI name to {kind, destination name}. */
  private final Map<String, String[]> names = new HashMap<String, String[]>();
  private final Map<String, Queue> queues = new HashMap<String, Queue>();
  private final Map<Long, Queue> tempQueues = new HashMap<Long, Queue>();
  private final Map<Long, Connection> connections = new HashMap<Long, Connection>();
  private final Set<Session> waiting = new LinkedHashSet<Session>();

  private final long serverId = System.currentTimeMillis();
  private long nextId = 2;
  private long nextConnectionId = 1;
  private long nextTempId = 1;
  private long nextSeq = 1;

  byte[] address;
  int port;

  /**
   * @param settings JNDI name = kind [destination name]; kind is a FACTORY_KINDS entry or queue
   */
  Broker(Map<String, String> settings)
  {
    for (Map.Entry<String, String> e : settings.entrySet())
    {
      String[] v = e.getValue().trim().split("\\s+");
      if (v[0].equals("queue"))
      {
        if (v.length != 2)
          throw new IllegalArgumentException(e.getKey() + ": queue needs a name");
        queues.computeIfAbsent(v[1], n -> new Queue(n, null, 0));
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
    final String name;
    final Connection owner;
    final long tempId;
    int consumers;

    Queue(String name, Connection owner, long tempId)
    {
      this.name = name;
      this.owner = owner;
      this.tempId = tempId;
    }
  }

  static final class Consumer
  {
    final int id;
    final byte[] dest;
    final Queue queue;

    Consumer(int id, byte[] dest, Queue queue)
    {
      this.id = id;
      this.dest = dest;
      this.queue = queue;
    }
  }

  /** A message sent in a transaction, published on commit. */
  static final class Sent
  {
    final Queue dest;
    final Msg msg;

    Sent(Queue dest, Msg msg)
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
    final List<Queue> temps = new ArrayList<Queue>();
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
    final List<Msg> unacked = new ArrayList<Msg>();
    final List<Sent> sends = new ArrayList<Sent>();
    int[] waitReceivers;
    boolean closed;

    Session(Connection conn, Stream stream, int mode)
    {
      this.conn = conn;
      this.stream = stream;
      this.mode = mode;
    }
  }

  // ------------------------------------------------------------------ requests

  /**
   * One request from the client, answered (or not) on its own stream; it then releases the
   * stream for the next one.
   */
  synchronized void handle(Stream s, byte[] d, Stream second)
  {
    int op = d[0] & 0xFF;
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
    case 0x58:
      return closeReceiver(ss, in.vlu(), 0x28);
    case 0x6A:
      return send(ss, in);
    case 0x68:
      return receive(ss, in);
    case 0x64: // end of a waiting receive
      if (ss.waitReceivers != null)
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
      return createTemp(ss.conn);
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
    case 0x34: // delete a temporary queue, answered on the second stream
      second.sendResponse(code(deleteTemp(c, in.vls())));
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
    if (entry[0].equals("queue"))
      return new Wire.Out(0xD0).u8(2).u8(0).str(entry[1]).done();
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
    for (Queue q : c.temps)
    {
      q.gone = true;
      tempQueues.remove(q.tempId);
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
    for (Msg m : ss.unacked)
      m.box.putBack(m);
    ss.unacked.clear();
    ss.sends.clear();
    ss.conn.sessions.remove(ss);
  }

  // ------------------------------------------------------------------ destinations

  /** Reads a destination: type 0 queue and name, 2 temporary queue and two longs. */
  private Queue destination(Wire.In in)
  {
    int type = in.u8();
    if (type == 0)
      return queues.get(in.str());
    if (type == 2)
    {
      long connectionId = in.long8();
      Queue q = tempQueues.get(in.long8());
      return q != null && q.owner.id == connectionId ? q : null;
    }
    throw new IllegalArgumentException("unknown destination type " + type);
  }

  private byte[] createTemp(Connection c)
  {
    long id = nextTempId++;
    Queue q = new Queue(null, c, id);
    tempQueues.put(id, q);
    c.temps.add(q);
    return new Wire.Out(0x44).vls(id).done();
  }

  private int deleteTemp(Connection c, long id)
  {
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

  private void publish(Queue q, Msg m)
  {
    m.seq = nextSeq++;
    if (!q.gone)
      q.msgs.add(m);
  }

  // ------------------------------------------------------------------ consumers

  /**
   * Selectors need the project's own selector code, which this stand-in does not have yet: a
   * selector other than an empty one is refused.
   */
  private static boolean selectorTaken(String selector)
  {
    return selector == null || selector.trim().isEmpty();
  }

  private byte[] createReceiver(Session ss, Wire.In in)
  {
    int flags = in.u8();
    int id = in.vlu();
    int start = in.pos;
    Queue q = destination(in);
    byte[] dest = in.from(start);
    if (q == null)
      return code(0x41);
    if ((flags & 1) != 0 && !selectorTaken(in.str()))
      return code(0x42);
    q.consumers++;
    ss.receivers.put(id, new Consumer(id, dest, q));
    return code(0x40);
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

  // ------------------------------------------------------------------ send and receive

  private byte[] send(Session ss, Wire.In in)
  {
    int flags = in.u8();
    Queue dest = destination(in);
    if (dest == null)
      return code(0x61);
    int start = in.pos;
    if ((flags & 1) != 0 && destination(in) == null)
      return code(0x62);
    in.pos = start;
    Msg m = new Msg(in.rest(), (flags & 1) != 0, ss.conn);
    if (ss.mode == TX)
      ss.sends.add(new Sent(dest, m));
    else
      publish(dest, m);
    return code(0x60);
  }

  private byte[] receive(Session ss, Wire.In in)
  {
    int flags = in.u8();
    int[] receivers = (flags & 2) != 0 ? ids(in) : null;
    byte[] reply = take(ss, receivers);
    if (reply != null || (flags & 1) == 0)
      return reply != null ? reply : code(0x51);
    // held until a message comes or the client ends the receive
    ss.waitReceivers = receivers;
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
    ss.waitReceivers = null;
    waiting.remove(ss);
  }

  /** Answers held receives that a message has come for. */
  private void dispatch()
  {
    for (Iterator<Session> i = waiting.iterator(); i.hasNext();)
    {
      Session ss = i.next();
      byte[] reply = take(ss, ss.waitReceivers);
      if (reply != null)
      {
        ss.waitReceivers = null;
        i.remove();
        ss.stream.sendResponse(reply);
      }
    }
  }

  /** Delivers the first message one of the receivers can have, or returns null. */
  private byte[] take(Session ss, int[] receivers)
  {
    if (receivers == null)
      return null;
    for (int id : receivers)
    {
      Consumer c = ss.receivers.get(id);
      if (c == null)
        continue;
      Box box = c.queue;
      if (box.gone)
        return new Wire.Out(0x52).bytes(c.dest).done();
      if (box.msgs.isEmpty())
        continue;
      Msg m = box.msgs.remove(0);
      m.deliveryCount++;
      m.box = box;
      box.outstanding++;
      ss.unacked.add(m);
      return new Wire.Out(0x50).u8(m.hasReplyTo ? 1 : 0).vlu(id).vlu(m.deliveryCount).bytes(m.data).done();
    }
    return null;
  }
}
