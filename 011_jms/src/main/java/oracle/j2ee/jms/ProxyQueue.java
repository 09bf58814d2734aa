/*
 * Subclass of ProxyDestination that adds a Queue field.
 */
package oracle.j2ee.jms;

import javax.jms.Queue;

final class ProxyQueue extends ProxyDestination
{
   Queue queue;
}
