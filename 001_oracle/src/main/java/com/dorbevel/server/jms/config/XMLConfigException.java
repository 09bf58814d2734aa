package com.dorbevel.server.jms.config;

/**
 * A fault in the JMS configuration XML.
 */
public class XMLConfigException extends Exception
{
  public XMLConfigException(String msg)
  {
    super(msg);
  }
}
