package com.dorbevel.server.jms.filter;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * The fields of a JMS message as JMS 1.1 selectors see them: the headers JMSDeliveryMode
 * ('PERSISTENT' or 'NON_PERSISTENT'), JMSPriority, JMSMessageID, JMSTimestamp, JMSCorrelationID
 * and JMSType, and the properties, including the JMSX and JMS_ ones. The other JMS headers cannot
 * be used.
 */
public class MercuryMessage extends MessageFormat
{
  public MercuryMessage( String name )
  {
    super( name );
  }

  int typeOf( String field )
    throws UnsupportedFieldException
  {
    if ( field.equals( "JMSDeliveryMode" ) || field.equals( "JMSMessageID" ) ||
         field.equals( "JMSCorrelationID" ) || field.equals( "JMSType" ) )
      return 3;

    if ( field.startsWith( "JMS" ) && ! field.startsWith( "JMSX" ) && ! field.startsWith( "JMS_" ) &&
         ! field.equals( "JMSPriority" ) && ! field.equals( "JMSTimestamp" ) )
      throw new UnsupportedFieldException( field );

    return 7;
  }

  Object getValue( Message m, String field )
    throws NoSuchFieldException
  {
    Object val;

    try
    {
      if ( field.equals( "JMSDeliveryMode" ) )
        val = m.getJMSDeliveryMode() == DeliveryMode.PERSISTENT ? "PERSISTENT" : "NON_PERSISTENT";
      else if ( field.equals( "JMSPriority" ) )
        val = Integer.valueOf( m.getJMSPriority() );
      else if ( field.equals( "JMSMessageID" ) )
        val = m.getJMSMessageID();
      else if ( field.equals( "JMSTimestamp" ) )
        val = Long.valueOf( m.getJMSTimestamp() );
      else if ( field.equals( "JMSCorrelationID" ) )
        val = m.getJMSCorrelationID();
      else if ( field.equals( "JMSType" ) )
        val = m.getJMSType();
      else
        val = m.getObjectProperty( field );
    }
    catch ( JMSException jmsEx )
    {
      val = null;
    }

    if ( val == null )
      throw new NoSuchFieldException( field );

    return val;
  }

  boolean isIdempotent( String field )
  {
    // the provider counts the deliveries
    return ! field.equals( "JMSXDeliveryCount" );
  }
}
