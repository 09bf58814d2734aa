package com.dorbevel.server.jms;

import java.net.URL;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * Topic destination. Everything but the name accessor and the domain attribute comes from
 * DorbevelDestination.
 */
public final class DorbevelTopic
  extends DorbevelDestination
  implements Topic
{

  //----------------------------------------------------------------------------
  // Other methods
  //----------------------------------------------------------------------------

  /**
   * Creates a topic destination.
   *
   * @param name The topic name
   */
  public DorbevelTopic(String name)
  {
    super(name);
  }

  DorbevelTopic(String name, String loc, String file)
  {
    super(name, loc, file);
  }

  DorbevelTopic(Map info, URL url)
    throws InstantiationException
  {
    super(info, url);
  }

  public synchronized String getTopicName()
    throws JMSException
  {
    return getName();
  }

  /**
   * Returns the destination's attribute map with the domain set to "topic".
   *
   * @return Map of destination attributes
   */
  public synchronized Map getAttributeMap()
  {
    Map map = super.getAttributeMap();
    // Sets "topic" as the domain, replacing any domain value the superclass map held.
    map.put("domain", "topic");

    return map;
  }

  //----------------------------------------------------------------------------
  // Static members
  //----------------------------------------------------------------------------

  static final long serialVersionUID = -161029211631569891L;
}
