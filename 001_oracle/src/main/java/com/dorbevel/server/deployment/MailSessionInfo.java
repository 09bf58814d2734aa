package com.dorbevel.server.deployment;

import java.io.Serializable;
import java.util.Properties;

import javax.mail.Session;

/**
 * A mail session of the proprietary descriptor: the location it is bound under and the
 * properties its javax.mail.Session is made from.
 */
public class MailSessionInfo implements Serializable
{
  private final String location;
  private final Properties properties;

  public MailSessionInfo(String location, Properties properties)
  {
    this.location = location;
    this.properties = properties;
  }

  public String getLocation()
  {
    return location;
  }

  /**
   * A new session on each call, so a non-shareable reference gets its own.
   */
  public Session getSession()
  {
    return Session.getInstance(properties);
  }
}
