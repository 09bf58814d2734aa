/*
 * Declares what the JMS client needs from its runtime: the server link, configuration, statistics
 * and MBean records, privileged execution and transaction enlistment. One shared instance is
 * reached through getProxy. JMSObject uses it for statistics, the connection factory for secure
 * operations, and TCPJMSRemoteServer for its stats record.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.management.j2ee.statistics.JMSConnectionStats;
import javax.management.j2ee.statistics.JMSConsumerStats;
import javax.management.j2ee.statistics.JMSEndpointStats;
import javax.management.j2ee.statistics.JMSProducerStats;
import javax.management.j2ee.statistics.JMSSessionStats;
import javax.transaction.Transaction;

/**
 * What the JMS client needs from where it runs: the server, configuration, statistics, security
 * and transactions. Outside the container (the only place this client runs here) it is a
 * RemoteClientProxy.
 */
abstract class JMSServerProxy
{
  /**
   * Built when the class is first used and final, so every caller gets the same RemoteClientProxy.
   */
  private static final JMSServerProxy s_proxy = new RemoteClientProxy();

  static JMSServerProxy getProxy()
  {
    return s_proxy;
  }

  public abstract boolean inContainer();

  public abstract JMSCommands getJMSServer(InetAddress addr, int port, String user,
                                           String password) throws JMSException;

  public abstract void verifyJMSServer(JMSCommands server) throws JMSException;

  public abstract Object getState(String key);

  public abstract ConfigPropertiesController getPropertiesController();

  /**
   * Pairs with SecureOperation: this form may throw, while doSecureOpNoException is for operations
   * that override executeNoException. DorbevelConnectionFactory builds each connection through
   * this form.
   */
  public abstract Object doSecureOp(SecureOperation op) throws Exception;

  public abstract Object doSecureOpNoException(SecureOperation op);

  public abstract JMSConnectionStats getJMSConnectionStats(String metricPath);

  public abstract JMSSessionStats getJMSSessionStats(String metricPath);

  public abstract JMSConsumerStats getJMSConsumerStats(String origin, String metricPath);

  public abstract JMSProducerStats getJMSProducerStats(String dest, String metricPath);

  public abstract void addConnection(JMSConnectionStats conn);

  public abstract void removeConnection(JMSConnectionStats conn);

  public abstract void addSession(JMSConnectionStats conn, JMSSessionStats sess,
                                  boolean transacted);

  public abstract void removeSession(JMSConnectionStats conn, JMSSessionStats sess);

  public abstract void addEndpoint(JMSSessionStats sess, JMSEndpointStats endpoint);

  public abstract void removeEndpoint(JMSSessionStats sess, JMSEndpointStats endpoint);

  /**
   * JMSObject passes its parent's stats name, or DummyStats.PARENT when it has no parent, plus its
   * own ID and kind. TCPJMSRemoteServer passes "/JMS" as the parent and its address and port in
   * the own name.
   */
  public abstract DummyStats createStats(String parent, String self, String type);

  public abstract void setJMSConnectionMBean(DummyStats stats, DorbevelConnection conn,
                                             long startTime, boolean isLocal,
                                             InetAddress addr, int port);

  /**
   * DorbevelConnectionConsumer calls this after attaching to its connection. It passes the
   * destination's name and the maxMessages it was given, not the value clamped to at least 1.
   */
  public abstract void setJMSConnectionConsumerMBean(DummyStats stats,
                                                     DorbevelConnectionConsumer cons,
                                                     DorbevelConnection conn, String dest,
                                                     String name, String selector,
                                                     int maxMsgs);

  public abstract Transaction getEnlistingTrans();

  public abstract boolean doEnlist(Transaction appTrans, Transaction tx);
}
