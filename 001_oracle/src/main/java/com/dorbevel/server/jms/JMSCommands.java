/*
 * Declares the requests a connection makes of the JMS server. They cover connection setup and
 * status, temporary destinations, transaction control keyed by SessionID, consumers and durable
 * subscriptions, and browsing, enqueuing and dequeuing messages.
 */
package com.dorbevel.server.jms;

import java.util.List;

import javax.jms.JMSException;

/**
 * The operations of the JMS server that a connection works through (JMSRemoteServer sends them
 * over TCP or HTTP).
 */
interface JMSCommands
{
  void closeConnection();

  String getJMSProviderName();

  void registerConnection(String clientID, String connID, String user) throws JMSException;

  /**
   * ping hands back an exception as its return value and declares none, unlike the other calls
   * that can fail.
   */
  JMSException ping();

  String getKnobs() throws JMSException;

  String getStats() throws JMSException;

  List getDestinations(boolean forAPI) throws JMSException;

  List getDurables() throws JMSException;

  void createTemporary(String dName, boolean isQ, int domain) throws JMSException;

  void deleteTemporary(String dName) throws JMSException;

  void commit(SessionID sessionID) throws JMSException;

  void rollback(SessionID sessionID) throws JMSException;

  void prepareX(SessionID sessionID) throws JMSException;

  SessionID[] recoverX() throws JMSException;

  int createConsumer(String dName, String name, String selector, boolean noLocal)
    throws JMSException;

  /**
   * Consumers are named by int: createConsumer returns one, and closeConsumer and deqMessage take
   * one.
   */
  void closeConsumer(int consID) throws JMSException;

  void unsubscribe(String name) throws JMSException;

  List listMessages(String dName, String name, SessionID sessionID, String selector)
    throws JMSException;

  DorbevelMessage peekMessage(String dName, String name, String msgID) throws JMSException;

  void enqMessage(String dName, SessionID sessionID, boolean keepState, DorbevelMessage msg,
                  boolean isXA) throws JMSException;

  DorbevelMessage deqMessage(int consID, SessionID sessionID, String txid, boolean keepState,
                             boolean isXA) throws JMSException;
}
