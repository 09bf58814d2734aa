package com.dorbevel.server.jms;

/**
 * What a JMS object reports about itself: whether it is XA, and its domain (0 queue, 1 topic,
 * 2 unified).
 */
interface JMSDomain
{
  boolean isXA();

  int getDomain();
}
