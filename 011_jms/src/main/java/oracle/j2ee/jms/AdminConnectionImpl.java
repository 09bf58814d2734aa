/*
 * Parses the string parameter map that describes an administered JMS object. cleanse copies the
 * caller's map into a fresh HashMap, and each getter then reads one parameter and removes it from
 * that copy, turning it into a type code, name, delivery-mode action or flag, or throwing. Because
 * the getters consume entries, checkForExtraParameters must run after all of them, and any key
 * still present is reported as unrecognized.
 */
package oracle.j2ee.jms;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class AdminConnectionImpl
{
  static final String  TYPE = "type";
  static final String  NAME = "name";
  static final String  DMO = "deliveryModeOverride";
  static final String  DMO_VISIBLE = "trueDeliveryModeVisibleToReceiver";
  static final String  SUBSCRIPTIONS_PERSISTENT =
    "durableSubscriptionsPersistent";
  static final String  DMO_NONPERSISTENT = "NON_PERSISTENT";
  static final String  DMO_PERSISTENT = "PERSISTENT";

  static final int  QUEUE = 0;
  static final int  TOPIC = 1;
  /**
   * Destination codes must stay at or below MAX_DESTINATION and factory codes above it, because
   * callers tell destinations from factories by comparing with this value.
   */
  static final int  MAX_DESTINATION = 1;
  static final int  CONNECTION_FACTORY = 2;
  static final int  QUEUE_CONNECTION_FACTORY = 3;
  static final int  TOPIC_CONNECTION_FACTORY = 4;
  static final int  XA_CONNECTION_FACTORY = 5;
  static final int  XA_QUEUE_CONNECTION_FACTORY = 6;
  static final int  XA_TOPIC_CONNECTION_FACTORY = 7;
  static final int  ADMIN_CONNECTION_FACTORY = 8;

  static final String  QUEUE_STRING = "javax.jms.Queue";
  static final String  TOPIC_STRING = "javax.jms.Topic";

  /**
   * Matches the required "type" parameter exactly, including case, against interface names; for
   * example "javax.jms.Topic" yields TOPIC (1). A missing type or any other string throws.
   */
  static int  getType(HashMap parameters)
    throws Exception
  {
    String  typeString = getRequiredParameter(parameters, TYPE);
    int  type;

    if (typeString.equals(QUEUE_STRING))
      type = QUEUE;
    else if (typeString.equals(TOPIC_STRING))
      type = TOPIC;
    else if (typeString.equals("javax.jms.ConnectionFactory"))
      type = CONNECTION_FACTORY;
    else if (typeString.equals("javax.jms.QueueConnectionFactory"))
      type = QUEUE_CONNECTION_FACTORY;
    else if (typeString.equals("javax.jms.TopicConnectionFactory"))
      type = TOPIC_CONNECTION_FACTORY;
    else if (typeString.equals("javax.jms.XAConnectionFactory"))
      type = XA_CONNECTION_FACTORY;
    else if (typeString.equals("javax.jms.XAQueueConnectionFactory"))
      type = XA_QUEUE_CONNECTION_FACTORY;
    else if (typeString.equals("javax.jms.XATopicConnectionFactory"))
      type = XA_TOPIC_CONNECTION_FACTORY;
    else if (typeString.equals("oracle.j2ee.jms.api.AdminConnectionFactory"))
      type = ADMIN_CONNECTION_FACTORY;
    else
      throw new Exception("todo: say unknown type: " + typeString);

    return type;
  }

  static String	getDestinationName(HashMap parameters)
    throws Exception
  {
    String  name = getRequiredParameter(parameters, NAME);

    // Rejects an empty name or one starting with '$', such as "$q".
    if ((name.length() == 0) || (name.charAt(0) == '$'))
      throw new Exception("todo: say destination names must not be empty and must not start with $");

    return name;
  }

  static int  getDeliveryModeOverride(HashMap parameters)
    throws Exception
  {
    int  action;
    String  dmoString = getOptionalParameter(parameters, DMO);

    // 5: no change, 7: force persistent, 6: force non-persistent
    if (dmoString == null)
      action = 5;
    else if (dmoString.equals(DMO_PERSISTENT))
      action = 7;
    else if (dmoString.equals(DMO_NONPERSISTENT))
      action = 6;
    else
      throw new Exception("todo: say deliveryModeOverride must be 'true' or 'false'");

    return action;
  }

  static boolean  getDMOVisible(HashMap parameters, boolean noDMO)
    throws Exception
  {
    boolean  action;
    String  dmoVisibleString =
      getOptionalParameter(parameters, DMO_VISIBLE);

    // Absent gives false. An explicit "false" throws when noDMO is true, but "true" is accepted
    // whatever noDMO is, and any other string throws.
    if (dmoVisibleString == null)
      action = false;
    else if (dmoVisibleString.equals("false"))
    {
      if (noDMO)
        throw new Exception("todo: say trueDeliveryModeVisibleToReceiver is not applicable when there is no DeliveryMode override");
      else
        action = false;
    }
    else if (dmoVisibleString.equals("true"))
      action = true;
    else
      throw new Exception("todo: say trueDeliveryModeVisibleToReceiver must be 'true' or 'false'");

    return action;
  }

  static boolean  getSubscriptionsPersistent(HashMap parameters, boolean isQueue)
    throws Exception
  {
    boolean  action;
    String  subscriptionsPersistentString =
      getOptionalParameter(parameters, SUBSCRIPTIONS_PERSISTENT);

    // Absent gives true. An explicit "true" throws for a queue, but "false" is accepted for queues
    // and topics alike, and any other string throws.
    if (subscriptionsPersistentString == null)
      action = true;
    else if (subscriptionsPersistentString.equals("true"))
    {
      if (isQueue)
        throw new Exception("todo: say subscriptionsPersistent is not applicable to queues");
      else
        action = true;
    }
    else if (subscriptionsPersistentString.equals("false"))
      action = false;
    else
      throw new Exception("todo: say subscriptionsPersistent must be 'true' or 'false'");

    return action;
  }

  /**
   * Removes the named parameter and returns its value, or returns null if the
   * parameter is not present.
   */
  static String	getOptionalParameter(Map parameters, String name)
    throws Exception
  {
    Object  value = parameters.get(name);
    // The key is removed even when its value is null, so it counts as consumed and never reaches
    // checkForExtraParameters.
    parameters.remove(name);

    if (value == null)
      return null;
    // The cast depends on the map having passed through cleanse, which admits only String or null
    // values.
    return (String)value;
  }

  /**
   * Removes the named parameter and returns its value, or throws if the
   * parameter is not present.
   */
  static String	getRequiredParameter(Map parameters, String name)
    throws Exception
  {
    String  result = getOptionalParameter(parameters, name);

    // A key mapped to null is treated the same as a missing key.
    if (result == null)
      throw new Exception("todo: expected parameter: " + name);

    return result;
  }

  /**
   * Joins all leftover keys with ", " in the map's iteration order, for example "colour, size",
   * and empties the map before throwing.
   */
  static void	checkForExtraParameters(HashMap parameters)
    throws Exception
  {
    if (!parameters.isEmpty())
    {
      String	names = null;
      Iterator	iter = parameters.keySet().iterator();

      while (iter.hasNext())
      {
        String	key = (String)iter.next();

        if (names == null)
          names = key;
        else
          names = names + ", " + key;
        iter.remove();
      }

      throw new Exception("todo: say extra parameters: " + names);
    }
  }

  /*
   * todo: use spec exceptions when available
   */
  static HashMap	cleanse(Map parameters)
    throws Exception
  {
    // Failures are held in ex and thrown only after the try block, because a throw inside it would
    // be caught by the Throwable handler and replaced.
    Exception  ex = null;

    if (parameters == null)
      throw new Exception("todo: say invalid parameters");

    // Because the getters remove entries from this copy, the caller's map is never changed.
    HashMap  result = new HashMap();

    try
    {
      Set  set = parameters.entrySet();
      Iterator  iter = set.iterator();

      while (iter.hasNext())
      {
        Object  obj = iter.next();
        Object  key;
        Object  value;

        if (!(obj instanceof Map.Entry))
        {
          ex = new Exception("todo: say invalid Map implementation");
          break;
        }

        Map.Entry  entry = (Map.Entry)obj;
        key = entry.getKey();
        value = entry.getValue();

        // A null key also fails this test.
        if (!(key instanceof String))
        {
          ex = new Exception("todo: invalid parameter name (not a String): " + key);
          break;
        }

        // Null values pass and are kept.
        if ((value != null) && !(value instanceof String))
        {
          ex = new Exception("todo: invalid parameter value (not a String): " + value);
          break;
        }

        result.put(key, value);
      }
    }
    catch (Throwable t)
    {
      // Any failure raised by the caller's map implementation during iteration is wrapped, with
      // the original kept as its cause.
      ex = new Exception("todo: map implementation may be invalid");
      ex.initCause(t);
    }

    if (ex != null)
      throw ex;

    return result;
  }

}
