package com.dorbevel.server.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.transaction.xa.Xid;

import oracle.oc4j.transaction.NormalXid;

/**
 * SessionID
 *
 */

public final class SessionID implements Serializable
{
  // serialization interface

  private void writeObject( ObjectOutputStream oout ) throws IOException
  {
    // Java serialization writes the same typed binary form as toBytes, not the default field
    // layout.
    writeTo( oout );
  }

  private void readObject( ObjectInputStream oinp )
    throws IOException, ClassNotFoundException
  {
    readFrom( oinp );
  }

  /**
   * Generates a byte array representation of this SessionID instance.
   *
   * @return the byte array representing the state of this SessionID
   */
  
  synchronized public byte[] toBytes() throws IOException
  {
    ByteArrayOutputStream bout = null;
    DataOutputStream      dout = null;
    byte[]                buf  = null;

    try
    {
      bout = new ByteArrayOutputStream();
      dout = new DataOutputStream( bout );

      // toBytes uses the default typed mode, which is what toSessionID reads back.
      writeTo( dout );

      dout.flush();
      bout.flush();

      buf = bout.toByteArray();
    }
    finally
    {
      JMSUtils.closeIt( dout );
      JMSUtils.closeIt( bout );
    }

    return buf;
  }

  synchronized void writeTo( DataOutput dout ) throws IOException
  {
    // The default is typed mode; only the one string-only protocol value changes it.
    writeTo( -559038734, dout );
  }

  /**
   * Stores the unique identity of the session in the specified data output
   * stream in a mode dictated by the specified protocol specifer.
   *
   * @param protocol the protocol specification mode
   * @param dout the data output stream
   */
  
  synchronized void writeTo( int protocol, DataOutput dout ) throws IOException
  {
    // string-only mode...
    if( protocol == -559038735 )
      dout.writeUTF( ( m_sessionID != null ) ? m_sessionID : m_xid.toString() );
    // typed mode...
    else
    {
      // The type tag 8 is checked on read; the boolean flags a non-XA ID and is followed by either
      // the UTF string or the XID format id, global id and branch qualifier.
      dout.writeByte( 8 );
      dout.writeBoolean( m_xid == null );

      if( m_xid == null )
        dout.writeUTF( m_sessionID );
      else
      {
        int fmt = m_xid.getFormatId();
        byte[] gid = m_xid.getGlobalTransactionId();
        byte[] bid = m_xid.getBranchQualifier();

        dout.writeInt( fmt );
        JMSUtils.packWrite( gid, dout );
        JMSUtils.packWrite( bid, dout );
      }
    }
  }

  /**
   * Constructs SessionID from the specified byte array.
   *
   * @param buf the byte array
   * @return the SessionID
   */
  
  static public SessionID toSessionID( byte[] buf ) throws IOException
  {
    ByteArrayInputStream binp = null;
    DataInputStream      dinp = null;
    SessionID            id   = null;

    try
    {
      binp = new ByteArrayInputStream( buf );
      dinp = new DataInputStream( binp );

      id = readSessionID( dinp );
    }
    finally
    {
      JMSUtils.closeIt( dinp );
      JMSUtils.closeIt( binp );
    }

    return id;
  }

  /**
   * Constructs SessionID from the specified data input stream.
   *
   * @param dinp the data input stream
   * @return the SessionID
   */
  
  static SessionID readSessionID( DataInput dinp ) throws IOException
  {
    // Must use the same default mode as writeTo(DataOutput).
    return readSessionID( -559038734, dinp );
  }

  /**
   * Constructs SessionID from the specified data input stream in a mode
   * dictated by the specifed protocol specifer.
   *
   * @param protocol the protocol specification mode
   * @param dinp the data input stream
   */
  
  static SessionID readSessionID( int protocol, DataInput dinp )
    throws IOException
  {
    SessionID id = new SessionID();

    // In string-only mode an XID was written as its toString, so reading it back gives a non-XA
    // SessionID holding that text.
    if( protocol == -559038735 )
      id.m_sessionID  = dinp.readUTF();
    else
      id.readFrom( dinp );

    return id;
  }

  private void readFrom( DataInput dinp ) throws IOException
  {
    // typed mode...

    byte  type  = dinp.readByte();

    // Any tag other than 8 is handed to JMSUtils.toIOException and no field is read.
    if( type != 8 )
      JMSUtils.toIOException(
        JMSMessages.getMessage(
         "J2EE JMS-02602", "readFrom", "" + type, "" ) );
    else
    {
      boolean noXA = dinp.readBoolean();

      if( noXA )
      {
        m_sessionID = dinp.readUTF();
        m_xid = null;
      }
      else
      {
        int fmt = dinp.readInt();
        byte[] gid = (byte[]) JMSUtils.packRead( dinp );
        byte[] bid = (byte[]) JMSUtils.packRead( dinp );

        m_sessionID = null;
        // XA IDs are rebuilt as NormalXid, the same class the Xid constructor stores.
        m_xid       = new NormalXid( gid, fmt, bid );
      }
    }
  }

  // aliasing

  public String sessionID()
  {
    return m_sessionID;
  }

  public Xid xid()
  {
    return m_xid;
  }

  public boolean isXA()
  {
    return ( m_xid != null );
  }

  // overrides

  /**
   * Reduces this instance of SessionID to its string representation via
   * XID or sessionID string value.
   *
   * @return string the string representation of this instance
   */
  
  public String toString()
  {
    // For instances from the public constructors exactly one field is non-null, which toString and
    // hashCode rely on.
    return ( m_sessionID != null )
      ? m_sessionID.toString() : m_xid.toString();
  }

  /**
   * Compares the specified object with this instance.
   *
   * @param o the object to be compared with this instance
   * @return true if the two objects are the same, false otherwise
   */
  
  public boolean equals( Object o )
  {
    return ( o instanceof SessionID ) && compareTo( (SessionID) o );
  }

  /**
   * Generates int hashcode for this instance.
   *
   * @return int the hashcode for this instance
   */
  
  public int hashCode()
  {
    return ( m_sessionID != null )
      ? m_sessionID.hashCode() : m_xid.hashCode();
  }

  /**
   * Only for readSessionID, which fills the fields right after.
   */
  private SessionID()
  {
    m_sessionID = null;
    m_xid       = null;
  }

  /**
   * Constructs a SessionID for a non-XA session.
   *
   * @param sessionID the session ID string
   */
  
  public SessionID( String sessionID )
  {
    JMSUtils.checkNull( "SessionID", "sessionID", sessionID );

    m_sessionID = sessionID;
    m_xid       = null;
  }

  /**
   * Constructs a SessionID for an XA session.
   *
   * @param xid the XID
   */
  
  public SessionID( Xid xid )
  {
    JMSUtils.checkNull( "SessionID", "xid", xid );

    m_sessionID = null;
    // Any other Xid is converted, so every stored XID is a NormalXid, as are those read by
    // readFrom.
    m_xid       = ( xid instanceof NormalXid ) ? xid : new NormalXid( xid );
  }

  // support methods

  /*
   * Performs identity comparison of the two SessionID instances.
   *
   * @param id the other instance
   * @return true if the session IDs represent the same session, false otherwise
   */

  private boolean compareTo( SessionID id )
  {
    // Both fields are compared, so a string ID never equals an XA ID.
    return JMSUtils.equals( m_sessionID, id.m_sessionID ) && 
           JMSUtils.equals( m_xid      , id.m_xid       );
  }

  // data members

  private String              m_sessionID;
  private Xid                 m_xid;

  // class constants

  static final long           serialVersionUID = -4926630026000811843L;
}
