/*
 * Offers the statistics calls of the JMS server with every recording method doing nothing. State,
 * event and phase calls are ignored, getEventCount reports 0, phase tokens are -1, getStats
 * returns null and getStateValue returns a fresh Object. The class also defines string constants
 * that name states and properties, such as connection IDs, message counts and keystore settings.
 * One shared instance is available through getInstance, and the protected constructor stores only
 * a name built from a parent and a child by JMSUtils.path.
 */
package com.dorbevel.server.jms;

import javax.management.j2ee.statistics.Stats;

// -----------------------------------------------------------------------------
/**
**
** A no-op statistics collector for the JMS Server.
**
**/
// -----------------------------------------------------------------------------
public class DummyStats {

  // Class Data ------------------------------------------------------------------
  static final String PARENT                = "/JMS";
  public static final String ACK_MODE            = "acknowledgeMode";
  public static final String ACTIVE_CONNECTIONS    = "activeConnections";
  public static final String ACTIVE_HANDLERS    = "activeHandlers";
  public static final String ADDR                = "address";
  public static final String CLIENT_ID            = "clientID";
  public static final String CONNECTIONS        = "connections";
  public static final String CONNECTION_ID        = "connectionID";
  public static final String CONSUMER_NAME        = "consumerName";
  public static final String CUSER            = "currentUser";
  public static final String DELIVERY_MODE        = "deliveryMode";
  public static final String DESCRIPTION        = "description";
  public static final String DESTINATION        = "destination";
  public static final String DISABLE_MESSAGE_ID    = "disableMessageID";
  public static final String DISABLE_TIME        = "disableMessageTimestamp";
  public static final String DOMAIN            = "domain";
  public static final String DURABLE_SUB_COUNT    = "durableSubscriptionCount";
  public static final String EX_LISTENER        = "exceptionListener";
  public static final String EXPIRED_MESSAGE_COUNT    = "expiredMessageCount";
  public static final String HOLE_PAGES = "holePageCount";
  public static final String HOST            = "host";
  public static final String IS_ACTIVE            = "isActive";
  public static final String IS_LOCAL        = "isLocal";
  public static final String IS_OPEN            = "isOpen";
  public static final String IS_XA            = "isXA";
  public static final String KEYSTORE            = "keystore";
  /**
   * Unlike the other camel-case keys, the two password keys use hyphens.
   */
  public static final String KEYSTORE_PASSWORD    = "keystore-password";
  public static final String LAST_USED            = "lastUsed";
  public static final String LOCATION            = "location";
  public static final String MAX_MESSAGES        = "maxMessages";
  public static final String MESSAGE_COMMIT        = "messageCommitted";
  public static final String MESSAGE_COUNT        = "messageCount";
  public static final String MESSAGE_DEQUEUED    = "messageDequeued";
  public static final String MESSAGE_DISCARDED    = "messageDiscarded";
  public static final String MESSAGE_ENQUEUED    = "messageEnqueued";
  public static final String MESSAGE_EXPIRED    = "messageExpired";
  public static final String MESSAGE_LISTENER    = "messageListener";
  public static final String PAGED_IN = "messagePagedIn";
  public static final String PAGED_OUT = "messagePagedOut";
  public static final String MESSAGE_RECOVERED    = "messageRecovered";
  public static final String MESSAGE_ROLLBACK    = "messageRolledBack";
  public static final String MESSAGE_WAIT_TIME    = "messageWaitTime";
  public static final String NAME            = "name";
  public static final String NOLOCAL            = "noLocal";
  public static final String PENDING_MESSAGE_COUNT    = "pendingMessageCount";
  public static final String PERSISTENCE_FILE    = "persistenceFile";
  public static final String PORT            = "port";
  public static final String PRIORITY            = "priority";
  public static final String PROVIDER            = "provider";
  public static final String REQUEST_HANDLERS    = "requestHandlers";
  public static final String SELECTOR            = "selector";
  public static final String SESS_LISTENER        = "sessionListener";
  public static final String START_TIME            = "startTime";
  public static final String STATS            = "stats";
  public static final String STORE_SIZE            = "storeSize";
  public static final String TASK_MANAGER_INTERVAL = "taskManagerInterval";
  public static final String TOTAL_MESSAGES        = "totalMessages";
  public static final String TRANSACTED            = "transacted";
  public static final String TRUSTSTORE            = "truststore";
  public static final String TRUSTSTORE_PASSWORD    = "truststore-password";
  public static final String TTL                = "timeToLive";
  public static final String TUNNEL                = "tunnel";
  public static final String TXID            = "txid";
  public static final String USED_PAGES          = "usedPageCount";
  public static final String USER                = "user";
  public static final String XID                = "xid";


  /**
   * The shared instance uses placeholder strings for both parent and child, and its name is
   * whatever JMSUtils.path builds from them.
   */
  private static final DummyStats s_stats = new DummyStats("<dummy>", "<dummy>");
  /**
   * The same object is returned on every call.
   */
  static DummyStats getInstance() { return(s_stats); }

  // Instance Data ---------------------------------------------------------------
  private final String m_name;

  // Constructor -----------------------------------------------------------------
  protected DummyStats(String parent, String self) {
    // The name is computed once and is final, so getName always returns this value.
    m_name = JMSUtils.path(parent, self);
  }

  // Public API ------------------------------------------------------------------
  /*
  **  Closes the component.
  */
  protected void finalize() throws Throwable {
    // close runs before the superclass finalizer, so a subclass that overrides close is released
    // when collected; here close itself is empty.
    close();
    super.finalize();
  }

  /**
   * close does nothing and can be called any number of times.
   */
  public void close() { }



  /*
  **  Sets the specified named state from the specified object.
  **
  **  @param    String name of state.
  **  @param    Object new state value.
  */
  public void state(String state, Object val) {
    // The two-argument form passes false for the add flag, so a subclass that overrides only the
    // three-argument form handles both calls.
    state(state, val, false);
  }

  /*
  **  Sets the specified named state from the specified object; does
  **  nothing in this implementation.
  **
  **  @param    String name of state.
  **  @param    Object new state value.
  **  @param    Add a new state element if not present.
  */
  public void state(String state, Object val, boolean ctor) {
  }

  public Object getStateValue(String state) {
    // A new Object is made on every call, so two results are never the same object and no stored
    // value can be read back.
    return(new Object());
  }

  /**
   * Recorded durations are dropped.
   */
  public void addPhase(String phase, long millis) { }

  public void initEvent(String event) { }


  /**
   * This is always 0, however many initEvent or event calls were made.
   */
  public int getEventCount(String event) { return(0); }


  public void event(String event) { }

  public void initPhase(String phase) { }

  /**
   * The -1 token is meant to be passed back to phase(String, long), which ignores it, so start and
   * end pairs have no effect.
   */
  public long phase(String phase) { return(-1); }


  public void phase(String phase, long tok) { }


  /**
   * Callers get null, so anything reading statistics from this class must handle a missing Stats
   * object.
   */
  public Stats getStats() { return(null); }

  /**
   * This returns the path built in the constructor.
   */
  public String getName() { return(m_name); }

} // com.dorbevel.server.jms.DummyStats
