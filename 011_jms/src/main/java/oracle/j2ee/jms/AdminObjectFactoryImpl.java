/*
 * Builds a queue, topic or connection factory from a parameter map. The map is cleansed into a
 * private copy and its type picks the object. Destinations take only a name, while factories
 * receive the whole remaining map, and a final check rejects any parameter left unconsumed.
 */
package oracle.j2ee.jms;

import java.util.HashMap;
import java.util.Map;

public final class AdminObjectFactoryImpl
{
  private AdminObjectFactoryImpl()	{}

  public static Object	doNotCallThisMethodDirectly(Map parametersIn)
    throws Exception
  {
    HashMap	parameters = AdminConnectionImpl.cleanse(parametersIn);
    int	type = AdminConnectionImpl.getType(parameters);
    Object  result;

    // QUEUE (0) and TOPIC (1) are the only codes at or below MAX_DESTINATION, so only they take
    // this branch.
    if (type <= AdminConnectionImpl.MAX_DESTINATION)
    {
      String	name = AdminConnectionImpl.getDestinationName(parameters);

      if (type == AdminConnectionImpl.QUEUE)
        result = new PermQueue(name);
      else // should be == AdminConnectionImpl.TOPIC
        result = new PermTopic(name);
    }
    else
    {
      ConnectionFactoryBase cf;

      switch (type)
      {
      case AdminConnectionImpl.QUEUE_CONNECTION_FACTORY :
	cf = new QueueConnectionFactoryImpl(parameters);
	break;
      case AdminConnectionImpl.TOPIC_CONNECTION_FACTORY :
	cf = new TopicConnectionFactoryImpl(parameters);
	break;
      case AdminConnectionImpl.XA_CONNECTION_FACTORY :
	cf = new XAConnectionFactoryImpl(parameters);
	break;
      case AdminConnectionImpl.XA_QUEUE_CONNECTION_FACTORY :
	cf = new XAQueueConnectionFactoryImpl(parameters);
	break;
      case AdminConnectionImpl.XA_TOPIC_CONNECTION_FACTORY :
	cf = new XATopicConnectionFactoryImpl(parameters);
	break;
      case AdminConnectionImpl.ADMIN_CONNECTION_FACTORY :
	cf = new AdminConnectionFactoryImpl(parameters);
	break;
      case AdminConnectionImpl.CONNECTION_FACTORY :
      default :
	cf = new ConnectionFactoryImpl(parameters);
	break;
      }

      result = cf;
    }

    // Verify all input parameters were recognized
    AdminConnectionImpl.checkForExtraParameters(parameters);

    return result;
  }

}
