/*
 * Node holding a ProxyDestination, linked to neighbours through next and prev.
 */
package oracle.j2ee.jms;

final class BrokerTicket
{
  ProxyDestination  broker;
  BrokerTicket	next;
  BrokerTicket	prev;

  BrokerTicket(ProxyDestination broker)
  {
    this.broker = broker;
  }
}
