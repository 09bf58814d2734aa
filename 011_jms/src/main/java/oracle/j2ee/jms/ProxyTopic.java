/*
 * A ProxyDestination carrying a Topic; ProxyServer indexes these by name.
 */
package oracle.j2ee.jms;

import javax.jms.Topic;

final class ProxyTopic extends ProxyDestination
{
  Topic topic;
}
