package com.dorbevel.server.jms;

import com.dorbevel.server.jms.filter.EventRules;
import com.dorbevel.server.jms.filter.Filter;
import com.dorbevel.server.jms.filter.MercuryMessage;
import com.dorbevel.server.jms.filter.MessageFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.jms.InvalidSelectorException;

/**
 * Message selection API.
 * 
 */

public final class MessageSelector implements Serializable
{
  /**
   * Creates a selector from the specified string and parses it.
   */

  private MessageSelector( String selector ) throws InvalidSelectorException
  {
    // Blank or all-whitespace input becomes null here, so such a selector matches every message
    // and has no parsed expression.
    m_selector = munge( selector );
    parse();
  }

  /*
   * Deserializes a MessageSelector instance.
   * 
   * @param inp the ObjectInputStream to use for deserialization
   */

  private void readObject( ObjectInputStream inp )
    throws IOException, ClassNotFoundException
  {
    inp.defaultReadObject();

    try
    {
      // m_expr and m_filter are transient, so the parsed form is rebuilt from the restored string,
      // normalized the same way as in the constructor.
      m_selector = munge( m_selector );
      parse();
    }
    catch( Throwable ex )
    {
      JMSUtils.toIOException(
        JMSMessages.getMessage(
          "J2EE JMS-02700", m_selector, ex ), ex );

    }
  }

  /**
   * Compares the passed object with this one.
   * 
   * @param obj the object to be compared with this one
   * 
   * @return true if the selectors are equivalent, false otherwise
   */

  public boolean equals( Object obj )
  {
    // A null argument equals only a selector with no expression.
    if( obj == null )
    {
      return( m_selector == null );
    }

    MessageSelector that = null;

    // A String argument is parsed before comparing; text that does not parse is never equal.
    if( obj instanceof String )
    {
      try
      {
        that = new MessageSelector( (String) obj );
      }
      catch( Throwable ex )
      {
        return false;
      }
    }
    else if( obj instanceof MessageSelector )
    {
      that = (MessageSelector) obj;
    }
    else
    {
      return false;
    }

    // Identical or equal selector text matches here, so two empty selectors are equal without
    // touching their null filters.
    if( m_selector == that.m_selector ||
        ( ( m_selector != null ) && m_selector.equals( that.m_selector ) ) )
    {
      return true;
    }

    try
    {
      // Different text can still be equal when the parsed filters compare equal; an error here,
      // such as a null filter on this side, counts as not equal.
      return m_filter.equals( that.m_filter );
    }
    catch( Throwable ex )
    {
      s_traceLogger.fine( "equals", ex );
      return false;
    }
  }

  /**
   * Returns the normalized state of this instance.
   */

  public String toString()
  {
    return getSelectorString();
  }

  /**
   * Returns the selector string.
   * 
   * @return the selector string
   */

  synchronized String getSelectorString()
  {
    return JMSUtils.fold( m_selector );
  }

  /**
   * Returns the canonical state of this instance.
   * 
   * @return the string representing the canonical state of this instance
   */

  public synchronized String getCanonicalString()
  {
    // A selector with no expression reports "( TRUE )" as its canonical form.
    return JMSUtils.fold( ( m_filter == null )
          ? "( TRUE )"
          : m_filter.toString() );
  }

  /**
   * Checks if the passed message satisfies this filter.
   * 
   * @param msg the message
   * 
   * @return true if the message satisfies this filter; false otherwise
   */

  public synchronized boolean selects( DorbevelMessage msg )
  {
    return isSelected( msg );
  }

  /**
   * Checks if the passed message satisfies this filter.
   * 
   * @param msg the message
   * 
   * @return true if the message satisfies this filter; false otherwise
   */

  public synchronized boolean isSelected( DorbevelMessage msg )
  {
    // without a selector every message matches
    if( m_selector == null )
    {
      return true;
    }

    Vector results = new Vector();

    try
    {
      // Any evaluation error counts as no match; a match is any result added to the vector.
      m_expr.evalEvent( msg, results );
    }
    catch( Throwable ex )
    {
      return false;
    }

    return !results.isEmpty();
  }

  /**
   * Returns whether this selector's expression is idempotent.
   *
   * @return true if it is
   */
  
  public boolean isIdempotent()
  {
    // No expression means every message matches, which is treated as idempotent.
    return m_expr == null ? true : m_expr.isIdempotent();
  }

  /**
   * Returns a normalized instance of a MessageSelector with the specified
   * string value.
   * 
   * @param selector the selector string
   * 
   * @return a normalized MessageSelector instance for the specified string value
   */

  public static synchronized MessageSelector getSelector( String selector )
    throws InvalidSelectorException
  {
    // The constructor munges again, which leaves an already munged string unchanged.
    return new MessageSelector( munge( selector ) );
  }

  /*
   * Reduces the selector string to a null if its value is empty or equivalent
   * of null
   */

  private static String munge( String selector )
  {
      return ( selector == null )
        ? null
        : ( selector.trim().equals( "" ) ? null : selector.trim() );
  }

  /*
   * Parses the match string.
   */

  private void parse() throws InvalidSelectorException
  {
    if( m_selector == null )
    {
      return;
    }

    m_expr = null;

    try
    {
      MessageFormat fmt = new MercuryMessage( "jms" );
      // Each parse builds a fresh rule set holding this single query; the returned Filter is kept
      // for equals and getCanonicalString.
      m_expr = new EventRules( "rule", fmt );
      m_filter = m_expr.addQuery( m_selector, fmt );
    }
    catch( Exception ex )
    {
      // Parser failures surface as InvalidSelectorException carrying the selector text, with the
      // cause linked.
      InvalidSelectorException nex = new InvalidSelectorException(
        "\"" + m_selector + "\": " + ex );
      nex.setLinkedException( ex );
      throw nex;
    }
  }

  private String m_selector = null;
  private transient EventRules m_expr = null;
  private transient Filter m_filter = null;

  private static final JMSTraceLogger s_traceLogger =
    new JMSTraceLogger( MessageSelector.class );

  // Class constants
  static final long serialVersionUID = 7556956619533397335L;
}
