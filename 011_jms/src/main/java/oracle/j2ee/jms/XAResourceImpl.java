/*
 * Implements the XAResource contract for a JMS session by encoding each XA call as a binary
 * request to the JMS server and turning the reply code into a return value or an XAException.
 * prepare, commit, rollback and recover send unordered requests on the connection's shared stream
 * under the connection monitor. They count themselves in pendingOpCount, so a thread waiting on
 * the connection is woken when the count drains to zero. start and end send on the session's own
 * stream while holding the session monitor. processXid produces the Xid encoding for every
 * Xid-bearing request, and for start and end it caches the last Xid so a repeat costs one byte;
 * recover keeps scanIsOpen between calls.
 */
package oracle.j2ee.jms;

import java.io.IOException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.util.Codec;
import oracle.j2ee.jms.util.Time;

final class XAResourceImpl
  implements XAResource
{
  /**
   * When true, recover's parse failures and rollback's unexpected reply codes are printed to
   * standard output before the generic protocol-error exception is built.
   */
  private static final boolean PROTOCOL_DEBUG = true;

  /**
   * Seeds the formatId slot of the cache (bytes 1..4) with NULLXID; processXid rejects that
   * formatId before reaching the cache, so the first cached start or end can never match and sends
   * the full Xid.
   */
  XAResourceImpl(SessionImpl session)
  {
    Codec.putInt(cachedXidBytes, 1, NULLXID);
    this.session = session;
  }

  
  // implement XAResource:

  public int prepare(Xid xid)
    throws XAException
  {
    if (xid != null)
    {
      // useCache is false, so a fresh array sized to this Xid is returned and cachedXidBytes and
      // numXidBytes, which start and end rely on, stay unchanged; byte 0 is then overwritten with
      // the prepare command.
      var request = //   PREPARE
        processXid(xid, false);
      request[0] = (byte)0x9C;
      int result;
      // synchronously send the request and wait for the response:
      // NOTE: this needs to be an UNORDERED request!!!
      Stream responseStream;
      ConnectionImpl connection = session.connection;
      XAException exception;
      // The monitor guards connection.flags, pendingOpCount and the stream; only the send happens
      // inside it, and the reply is awaited after release so other threads can issue requests
      // meanwhile.
      synchronized(connection)
      {
        // wait while a reconnect is in progress
        while((connection.flags&0x100000) != 0)
        {
          // Marks that some thread waits on the connection monitor; the thread whose finished
          // operation drops pendingOpCount to zero sees this bit and calls notifyAll.
          connection.flags |= 0x200000;
          Time.wait(connection);
        }
        // Checked only once no reconnect is pending, and before anything is counted or sent, so a
        // closed connection costs no request and leaves pendingOpCount untouched.
        if ((connection.flags&0x200) != 0)
        {
          var e = new XAException(
            "The connection is closed.");
          e.errorCode = XAException.XAER_PROTO;
          throw e;
        }
        // Incremented before the send and decremented in the second synchronized block below; the
        // reply handling stores failures in exception rather than throwing, so the decrement still
        // runs when the read fails or the reply is an error.
        ++connection.pendingOpCount;
        responseStream = connection.stream.createStream();
        connection.stream.sendUnorderedRequest(request, responseStream);
        // replaced by the server's answer on success
        result = 42;
      }
      received:
      {
        byte[] response;
        try
        {
          // Blocks outside the connection monitor for the reply matched to this request's response
          // stream; an IOException becomes XAER_RMFAIL with the original as cause.
          response = responseStream.receiveResponse();
        }
        catch(IOException e)
        {
          exception = new XAException( "todo: say ..." );
          exception.errorCode = XAException.XAER_RMFAIL;
          exception.initCause(e);
          break received;
        }
        // A 0xC0 reply carries a server-side XA error decoded by loadXAException; any other reply
        // must be exactly one byte, and a longer one is treated as a protocol error with
        // XAER_RMFAIL.
        int code = response[0] & 0xFF;
        if (code == 0xC0)
        {
          exception = loadXAException(response);
        }
        else
        {
          String msg;  int errorCode;
          if (response.length != 1)
          {
            errorCode = XAException.XAER_RMFAIL;
            msg = "todo: say unexpected response from server (protocol error)";
          }
          else
          {
            // Maps the single reply byte: 0xC1 returns XA_OK and 0xC2 returns XA_RDONLY, both
            // leaving the labelled block with no exception; the other listed codes become
            // XAER_NOTA or XAER_PROTO, and unknown codes XAER_RMFAIL.
            switch(code)
            {
              case 0xC1:
                result = XAResource.XA_OK;
                exception = null;
                break received;
              case 0xC2:
                result = XAResource.XA_RDONLY;
                exception = null;
                break received;
              case 0xC3:
                errorCode = XAException.XAER_NOTA;
                msg = "The Xid is not known by the JMS server.";
                break;
              case 0xC4:
                errorCode = XAException.XAER_PROTO;
                msg = "The transaction has already been prepared.";
                break;
              case 0xC5:
                errorCode = XAException.XAER_PROTO;
                msg = "The transaction is already being prepared, committed or rolled-back by another thread.";
                break;
              case 0xC6:
                errorCode = XAException.XAER_PROTO;
                msg = "One or more active associations have not been ended with TMSUCCESS.";
                break;
              case 0xC7:
                errorCode = XAException.XAER_PROTO;
                msg = "One or more suspended associations have not been ended with TMSUCCESS.";
                break;
              default:
                errorCode = XAException.XAER_RMFAIL;
                msg = "todo: say unexpected response from server (protocol error)";
                break;
            }
          }
          exception = new XAException( msg );
          exception.errorCode = errorCode;
        }
      }
      // Releases this operation's pendingOpCount slot; waiters are woken only by the operation
      // that brings the count to zero, and only when a waiter has set the waiting bit.
      synchronized(connection)
      {
        if (--connection.pendingOpCount == 0 &&
            (connection.flags&0x200000) != 0)
        {
          connection.notifyAll();
        }
      }
      // Thrown only after the count has been released, so a failed prepare still lets a waiting
      // thread proceed.
      if (exception != null)
      {
        throw exception;
      }
      return result;
    }
    else
    {
      XAException e = new XAException( "The Xid is null." );
      e.errorCode = XAException.XAER_INVAL;
      throw e;
    }
  }

  public void commit(Xid xid, boolean onePhase)
    throws XAException
  {
    if (xid != null)
    {
      var request = //   COMMIT
        processXid(xid, false);
      // One-phase and two-phase commit differ only in this command byte; the Xid encoding,
      // admission checks and reply handling are the same.
      request[0] = (byte)(onePhase ? 0x90 : 0x92);
      // synchronously send the request and wait for the response:
      // NOTE: this needs to be an UNORDERED request!!!
      ConnectionImpl connection = session.connection;
      Stream responseStream;
      XAException exception;
      // Same admission, counting and unordered send as prepare; see there for the role of each
      // flag bit.
      synchronized(connection)
      {
        // wait while a reconnect is in progress
        while((connection.flags&0x100000) != 0)
        {
          connection.flags |= 0x200000;
          Time.wait(connection);
        }
        if ((connection.flags&0x200) != 0)
        {
          var e = new XAException(
            "The connection is closed.");
          e.errorCode = XAException.XAER_PROTO;
          throw e;
        }
        ++connection.pendingOpCount;
        responseStream = connection.stream.createStream();
        connection.stream.sendUnorderedRequest(request, responseStream);
      }
      received:
      {
        byte[] response;
        try
        {
          response = responseStream.receiveResponse();
        }
        catch(IOException e)
        {
          exception = new XAException( "todo: say ..." );
          exception.errorCode = XAException.XAER_RMFAIL;
          exception.initCause(e);
          break received;
        }
        int code = response[0] & 0xFF;
        // 0xA0 carries an encoded XA error for loadXAException; every other reply must be a single
        // byte.
        if (code == 0xA0)
        {
          exception = loadXAException(response);
        }
        else
        {
          String msg;  int errorCode;
          if (response.length != 1)
          {
            errorCode = XAException.XAER_RMFAIL;
            msg = "todo: say unexpected response from server (protocol error)";
          }
          else
          {
            switch(code)
            {
              // 0xA1 is the only success code; commit returns nothing, so success just leaves the
              // block with exception null.
              case 0xA1:
                exception = null;
                break received;
              case 0xA2:
                errorCode = XAException.XAER_NOTA;
                msg = "The Xid is not known by the JMS server.";
                break;
              case 0xA3:
                errorCode = XAException.XAER_PROTO;
                msg = "The transaction has already been prepared.";
                break;
              case 0xA4:
                errorCode = XAException.XAER_PROTO;
                msg = "The transaction has not been prepared.";
                break;
              case 0xA5:
                errorCode = XAException.XAER_PROTO;
                msg = "The transaction is already being prepared, committed or rolled-back by another thread.";
                break;
              case 0xA6:
                errorCode = XAException.XAER_PROTO;
                msg = "One or more active associations have not been ended with TMSUCCESS.";
                break;
              case 0xA7:
                errorCode = XAException.XAER_PROTO;
                msg = "One or more suspended associations have not been ended with TMSUCCESS.";
                break;
              default:
                errorCode = XAException.XAER_RMFAIL;
                msg = "todo: say unexpected response from server (protocol error)";
                break;
            }
          }
          exception = new XAException( msg );
          exception.errorCode = errorCode;
        }
      }
      // Released on success and failure alike, since both leave the received block normally.
      synchronized(connection)
      {
        if (--connection.pendingOpCount == 0 &&
            (connection.flags&0x200000) != 0)
        {
          connection.notifyAll();
        }
      }
      if (exception != null)
      {
        throw exception;
      }
    }
    else
    {
      XAException e = new XAException( "The Xid is null." );
      e.errorCode = XAException.XAER_INVAL;
      throw e;
    }
  }

  public void rollback(Xid xid)
    throws XAException
  {
    if (xid != null)
    {
      var request = //   ROLLBACK
        processXid(xid, false);
      // Rollback shares prepare's request layout with its own command byte and a fresh, uncached
      // array.
      request[0] = (byte)0xA0;
      // synchronously send the request and wait for the response:
      // NOTE: this needs to be an UNORDERED request!!!
      ConnectionImpl connection = session.connection;
      Stream responseStream;
      XAException exception;
      synchronized(connection)
      {
        // wait while a reconnect is in progress
        while((connection.flags&0x100000) != 0)
        {
          connection.flags |= 0x200000;
          Time.wait(connection);
        }
        if ((connection.flags&0x200) != 0)
        {
          var e = new XAException(
            "The connection is closed.");
          e.errorCode = XAException.XAER_PROTO;
          throw e;
        }
        ++connection.pendingOpCount;
        responseStream = connection.stream.createStream();
        connection.stream.sendUnorderedRequest(request, responseStream);
      }
      received:
      {
        byte[] response;
        try
        {
          response = responseStream.receiveResponse();
        }
        catch(IOException e)
        {
          exception = new XAException( "todo: say ..." );
          exception.errorCode = XAException.XAER_RMFAIL;
          exception.initCause(e);
          break received;
        }
        int code = response[0] & 0xFF;
        // 0xE0 carries an encoded XA error; 0xE1 is success and 0xE2 to 0xE4 map to XAER_NOTA or
        // XAER_PROTO.
        if (code == 0xE0)
        {
          exception = loadXAException(response);
        }
        else
        {
          String msg;  int errorCode;
          if (response.length != 1)
          {
            errorCode = XAException.XAER_RMFAIL;
            msg = "todo: say unexpected response from server (protocol error)";
          }
          else
          {
            switch(code)
            {
              case 0xE1:
                exception = null;
                break received;
              case 0xE2:
                errorCode = XAException.XAER_NOTA;
                msg = "The Xid is not known by the JMS server.";
                break;
              case 0xE3:
                errorCode = XAException.XAER_PROTO;
                msg = "The transaction is already being prepared, committed or rolled-back by another thread.";
                break;
              case 0xE4:
                errorCode = XAException.XAER_PROTO;
                msg = "Rollback has already been called on the transaction.";
                break;
              default:
                // Unlike prepare and commit, rollback prints an unknown single-byte code in hex
                // before reporting XAER_RMFAIL.
                if (PROTOCOL_DEBUG)
                {
                  System.out.println("got code: 0x"+Integer.toHexString(code));
                }
                errorCode = XAException.XAER_RMFAIL;
                msg = "todo: say unexpected response from server (protocol error)";
                break;
            }
          }
          exception = new XAException( msg );
          exception.errorCode = errorCode;
        }
      }
      synchronized(connection)
      {
        if (--connection.pendingOpCount == 0 &&
            (connection.flags&0x200000) != 0)
        {
          connection.notifyAll();
        }
      }
      if (exception != null)
      {
        throw exception;
      }
    }
    else
    {
      XAException e = new XAException( "The Xid is null." );
      e.errorCode = XAException.XAER_INVAL;
      throw e;
    }
  }

  /**
   * Fails with XAER_PROTO without contacting the server, whatever the Xid, including null.
   */
  public void forget(Xid xid)
    throws XAException
  {
    // not supported
    throw new XAException(XAException.XAER_PROTO);
  }

  /**
   * Two resources count as the same resource manager when both are XAResourceImpl and their
   * connections point at servers with equal id, so separate sessions or connections to one server
   * compare equal; any other XAResource, or null, yields false.
   */
  public boolean isSameRM(XAResource xares)
    throws XAException
  {
    return xares instanceof XAResourceImpl &&
      session.connection.server.id == ((XAResourceImpl)xares).
        session.connection.server.id;
  }

  // our own methods from XAResource:

  private static final Xid[] EMPTY_XID_ARRAY = new Xid[0];
  /**
   * Shared one-byte XA_RECOVER request; recover sends no Xid, so processXid is not involved.
   */
  private static final byte[] XA_RECOVER_ARRAY = {(byte)0x9E};

  /**
   * Only a call with TMSTARTRSCAN contacts the server, and it returns the server's whole Xid list
   * at once. For example recover(TMSTARTRSCAN) returns the list and leaves scanIsOpen true,
   * recover(TMNOFLAGS) then returns an empty array, recover(TMENDRSCAN) also returns empty and
   * closes the scan, and a further recover(TMNOFLAGS) fails with XAER_INVAL.
   */
  public Xid[] recover(int flags)
    throws XAException
  {
    var flagsValidMask = (XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
    Xid[] result = null;
    // Accepts only combinations of TMSTARTRSCAN and TMENDRSCAN, including 0 (TMNOFLAGS) and both
    // together; TMJOIN, for example, sets a bit outside the mask, so the masked value differs from
    // flags and XAER_INVAL is thrown.
    if ((flags & flagsValidMask) == flags)
    {
      if ((flags & XAResource.TMSTARTRSCAN) != 0)
      {
        var request = //   XA_RECOVER
          XA_RECOVER_ARRAY;
        Stream responseStream;
        ConnectionImpl connection = session.connection;
        synchronized(connection)
        {
          while((connection.flags&0x100000) != 0)
          {
            connection.flags |= 0x200000;
            Time.wait(connection);
          }
          if ((connection.flags&0x200) != 0)
          {
            var e = new XAException(
              "The connection is closed.");
            e.errorCode = XAException.XAER_PROTO;
            throw e;
          }
          ++connection.pendingOpCount;
          responseStream = connection.stream.createStream();
          connection.stream.sendUnorderedRequest(request, responseStream);
        }
        XAException exception;
        finished: {
          byte[] response;
          try
          {
            response = responseStream.receiveResponse();
          }
          catch(IOException e)
          {
            exception = new XAException( "todo: say ..." );
            exception.errorCode = XAException.XAER_RMFAIL;
            exception.initCause(e);
            break finished;
          }
          parse:
          switch(response[0] & 0xFF)
          {
            case 0xD0:
              exception = loadXAException(response);
              break finished;
            // Reply layout after the code byte: a variable-length unsigned Xid count, then per Xid
            // one bqLength byte, the 4-byte formatId, one gtidLength byte, the gtid and the branch
            // qualifier, with nothing after the last Xid.
            case 0xD1:
              // parse the response:
              int pos = 1;  // because response[0] was the response code
              Codec.GetTarget target = new Codec.GetTarget();
              // Decodes the count starting at pos without reading past the reply; a false return
              // is treated as a parse failure, and on success target.size tells how many bytes the
              // count used.
              if (!Codec.getVLUInt(response, pos, response.length, target))
              {
                if (PROTOCOL_DEBUG)
                {
                  System.out.println("PROTOCOL_ERROR:  unable to parse number of xids");
                }
                break parse;
              }
              pos += target.size;
              // pos is now at the first xid
              result = new Xid[target.intValue];
              for (int i = 0; i < result.length; ++i)
              {
                // Needs the bqLength byte plus the 5-byte formatId and gtidLength header before
                // any of them is read; with pos at 10 and a 15-byte reply, 10+1+5 = 16 > 15 fails.
                if (pos+1+FO_BYTES > response.length) {
                  if (PROTOCOL_DEBUG)
                  {
                    System.out.println("PROTOCOL_ERROR:  insufficient xid header bytes");
                  }
                  break parse;
                }
                // pos moves past bqLength here, so the FO_ offsets below are relative to the
                // formatId that follows, matching processXid's layout after its command byte.
                var bqLength = response[pos++];
                if (bqLength < 1 || bqLength > 64)
                {
                  if (PROTOCOL_DEBUG)
                  {
                    System.out.println("PROTOCOL_ERROR:  invalid bqLength: "+bqLength);
                  }
                  break parse;
                }
                var formatId = Codec.getInt(response, pos+FO_FORMAT_ID);
                // The same NULLXID formatId that processXid refuses to send is refused when it
                // comes back from the server.
                if (formatId == NULLXID) // note:  might as well check this too
                {
                  if (PROTOCOL_DEBUG)
                  {
                    System.out.println("PROTOCOL_ERROR:  invalid formatId: "+
                      formatId);
                  }
                  break parse;
                }
                int gtidOffset = pos + FO_BYTES;
                var gtidLength = response[pos+FO_GTID_LENGTH];
                if (gtidLength < 1 || gtidLength > 64)
                {
                  if (PROTOCOL_DEBUG)
                  {
                    System.out.println("PROTOCOL_ERROR:  invalid gtidLength: "+
                      gtidLength);
                  }
                  break parse;
                }
                var bqOffset = gtidOffset + gtidLength;
                // Worked example: with pos 3 after reading bqLength 2, and gtidLength 4,
                // gtidOffset is 8, bqOffset 12 and end 14, so the reply must hold at least 14
                // bytes.
                var end = bqOffset + bqLength;
                if (end > response.length)
                {
                  if (PROTOCOL_DEBUG)
                  {
                    System.out.println("PROTOCOL_ERROR:  insufficient bytes remain in response");
                  }
                  break parse;
                }
                byte[] globalTransactionId = new byte[gtidLength];
                byte[] branchQualifier = new byte[bqLength];
                System.arraycopy(response, gtidOffset,
                  globalTransactionId, 0, gtidLength);
                System.arraycopy(response, bqOffset,
                  branchQualifier, 0, bqLength);
                // Xids are built through the shared DefaultXidImpl factory from freshly allocated
                // copies, so they do not alias the reply buffer.
                result[i] = DefaultXidImpl.xidFactory.create( formatId,
                  globalTransactionId, branchQualifier );
                pos = end;
              }
              // After the last Xid the reply must be used up exactly; trailing bytes make the
              // whole recover fail rather than return a partial list.
              if (pos != response.length)
              {
                if (PROTOCOL_DEBUG)
                {
                  System.out.println("PROTOCOL_ERROR:  extra bytes");
                }
                break parse;
              }
              exception = null;
              break finished;
            default:
              if (PROTOCOL_DEBUG)
              {
                System.out.println("PROTOCOL_ERROR:  unexpected response code: "+
                  (response[0] & 0xFF));
              }
              break;
          }
          // Reached from every break parse and from an unknown reply code.
          exception = new XAException( "todo: say unexpected response from server (protocol error)" );
        }
        // Released on success and on every failure path, since all of them leave the finished
        // block normally.
        synchronized(connection)
        {
          if (--connection.pendingOpCount == 0 &&
              (connection.flags&0x200000) != 0)
          {
            connection.notifyAll();
          }
        }
        if (exception != null)
        {
          throw exception;
        }
      }
      else
      {
        // Without TMSTARTRSCAN a scan must already be open; the starting call delivered all the
        // Xids, so the continuation returns an empty array.
        if (!scanIsOpen)
        {
          throw new XAException(XAException.XAER_INVAL);
        }
        result = EMPTY_XID_ARRAY;
      }
      // Set only when the call succeeds, since every throw above comes first and leaves the
      // previous scan state; TMENDRSCAN closes the scan even when the same call also started it.
      scanIsOpen = (flags & XAResource.TMENDRSCAN) == 0;
    }
    else
    {
      throw new XAException(XAException.XAER_INVAL);
    }
    return result;
  }

  /**
   * True between a successful TMSTARTRSCAN call and the next successful call carrying TMENDRSCAN.
   */
  boolean scanIsOpen;
 
  // implement our own methods from the XAResource interface
  public void start(Xid xid, int flags)
    throws XAException
  {
    // Associates the session with the Xid by a synchronous request on the session's own stream:
    // TMNOFLAGS, TMJOIN and TMRESUME each select a command byte, any other flags value fails with
    // XAER_INVAL before the Xid is encoded, and reply 0xF1 is the only normal return.
    if (xid != null)
    {
      XAException exception;
      // Holding the session monitor for the whole exchange keeps the cached Xid bytes,
      // session.stream and the request/reply pairing consistent between start and end on this
      // resource.
      synchronized(session)
      {
        // The request is sent only when state and inReceive share a set bit; otherwise nothing is
        // sent and the else branch picks the error from inReceive and state.
        if ((session.state & session.inReceive) != 0)
        {
          byte requestCode;
          switch(flags)
          {
            case XAResource.TMNOFLAGS:
              requestCode = (byte)0xA4;
              break;
            case XAResource.TMJOIN:
              requestCode = (byte)0xA6;
              break;
            case XAResource.TMRESUME:
              requestCode = (byte)0xA8;
              break;
            default:
              exception = new XAException("Invald flags value.");
              exception.errorCode = XAException.XAER_INVAL;
              throw exception;
          }
          // With the cache on, a repeat of the last Xid sent by start or end yields a one-byte
          // array; any other Xid is written into cachedXidBytes, and its first numXidBytes bytes
          // are then sent.
          byte[] request = processXid(xid, true);
          request[0] = requestCode;
          // a one-byte request means the server already has this Xid
          if (request.length==1)
            session.stream.sendRequest(request);
          else
            session.stream.sendRequest(request, 0, numXidBytes);
          byte[] response;
          try
          {
            // The reply is read from the session stream while the monitor is still held, so other
            // session-synchronized work waits until the server answers.
            response = session.stream.receiveResponse();
          }
          catch(IOException e)
          {
            exception = new XAException( "todo: say ..." );
            exception.errorCode = XAException.XAER_RMFAIL;
            exception.initCause(e);
            throw exception;
          }
          // Cleared only after a reply has arrived; an IOException above throws first and leaves
          // needFlush as it was.
          session.needFlush = false;
          var code = response[0] & 0xFF;
          // 0xF0 carries an encoded XA error; 0xF7 reports rollback-only as XA_RBROLLBACK, and the
          // other single-byte codes map to XAER_DUPID, XAER_PROTO or XAER_NOTA.
          if (code == 0xF0)
          {
            exception = loadXAException(response);
          }
          else
          {
            String msg;  int errorCode;
            if (response.length != 1)
            {
              errorCode = XAException.XAER_RMFAIL;
              msg = "todo: say unexpected response from server (protocol error)";
            }
            else
            {
              switch(code)
              {
                case 0xF1:
                  return;  // the PRIMARY return point!
                case 0xF7:
                  errorCode = XAException.XA_RBROLLBACK;
                  msg = "The transaction is rollback-only.  Either an XAResource.end call indicated TMFAIL, a session with an unresolved association was closed or communication was lost, or XAResource.rollback was called.";
                  break;
                case 0xF2:
                  errorCode = XAException.XAER_DUPID;
                  msg = "A transaction with the provided Xid already exists.";
                  break;
                case 0xF3:
                  errorCode = XAException.XAER_PROTO;
                  msg = "The session already has an ative association with a transaction.";
                  break;
                case 0xF4:
                  errorCode = XAException.XAER_PROTO;
                  msg = "The session already has a suspended association with the specified transaction.";
                  break;
                case 0xF5:
                  errorCode = XAException.XAER_NOTA;
                  msg = "The Xid is not known by the JMS server.";
                  break;
                case 0xF6:
                  errorCode = XAException.XAER_PROTO;
                  msg = "The session does not have a suspended association with the specified transaction.";
                  break;
                case 0xF8:
                  errorCode = XAException.XAER_PROTO;
                  msg = "The transaction is already preparing, prepared, rolling-back or committing.";
                  break;
                default:
                  errorCode = XAException.XAER_RMFAIL;
                  msg = "todo: say unexpected response from server (protocol error)";
                  break;
              }
            }
            exception = new XAException( msg );
            exception.errorCode = errorCode;
          }
          // Every outcome except 0xF1 ends here with an exception.
          throw exception;
        }
        else
        {
          String msg;  int errorCode;
          // An inReceive of zero is reported as a receive running in another thread; any other
          // case is reported as a closed session, after first waiting out CLOSING_STATE.
          if (session.inReceive == 0)
          {
            errorCode = XAException.XAER_PROTO;
            msg = "A session can neither be associated with nor dissociated from a transaction while a receive is being performed in that session by another thread.";
          }
          else
          {
            // wait for a closing session to finish closing
            while(session.state==SessionImpl.CLOSING_STATE)
            {
              // Sets notifySession before each wait and rechecks state after every wakeup, so the
              // error is thrown only once the session has left CLOSING_STATE.
              session.notifySession = true; Time.wait(session);
            }
            errorCode = XAException.XAER_PROTO;
            msg = "The session is closed.";
          }
          exception = new XAException( msg );
          exception.errorCode = errorCode;
          throw exception;
        }
      }
    }
    else
    {
      XAException e = new XAException( "The Xid is null." );
      e.errorCode = XAException.XAER_INVAL;
      throw e;
    }
  }
 
  public void end(Xid xid, int flags)
    throws XAException
  {
    // Dissociates the session from the Xid with the same session-stream exchange as start:
    // TMSUCCESS, TMSUSPEND and TMFAIL choose the command byte, other flags give XAER_INVAL, and
    // only reply 0xB1 returns normally.
    if (xid != null)
    {
      XAException exception;
      synchronized(session)
      {
        // Same gate as start: a request is sent only when state and inReceive share a set bit.
        if ((session.state & session.inReceive) != 0)  // uninterruptable
        {
          byte requestCode;
          switch(flags)
          {
            case XAResource.TMSUCCESS:
              requestCode = (byte)0x94;
              break;
            case XAResource.TMSUSPEND:
              requestCode = (byte)0x98;
              break;
            case XAResource.TMFAIL:
              requestCode = (byte)0x96;
              break;
            default:
              exception = new XAException("Invald flags value.");
              exception.errorCode = XAException.XAER_INVAL;
              throw exception;
          }
          // Shares the Xid cache with start, so start(xid) followed by end(xid) sends the full Xid
          // the first time and a single command byte the second time.
          byte[] request = processXid(xid, true);
          request[0] = requestCode;
          // a one-byte request means the server already has this Xid
          if (request.length==1)
            session.stream.sendRequest(request);
          else
            session.stream.sendRequest(request, 0, numXidBytes);
          byte[] response;
          try
          {
            response = session.stream.receiveResponse();
          }
          catch(IOException e)
          {
            exception = new XAException( "todo: say ..." );
            exception.errorCode = XAException.XAER_RMFAIL;
            exception.initCause(e);
            throw exception;
          }
          session.needFlush = false;
          var code = response[0] & 0xFF;
          // 0xB0 carries an encoded XA error; 0xB2 reports rollback-only as XA_RBROLLBACK, 0xB3
          // maps to XAER_NOTA, and 0xB4 and 0xB5 to XAER_PROTO.
          if (code == 0xB0)
          {
            exception = loadXAException(response);
          }
          else
          {
            String msg;  int errorCode;
            if (response.length != 1)
            {
              errorCode = XAException.XAER_RMFAIL;
              msg = "todo: say unexpected response from server (protocol error)";
            }
            else
            {
              switch(code)
              {
                case 0xB1:
                  return;  // the PRIMARY return point!
                case 0xB2:
                  errorCode = XAException.XA_RBROLLBACK;
                  msg = "The transaction is rollback-only.  Either an XAResource.end call indicated TMFAIL, a session with an unresolved association was closed or communication was lost, or XAResource.rollback was called.";
                  break;
                case 0xB3:
                  errorCode = XAException.XAER_NOTA;
                  msg = "The Xid is not known by the JMS server.";
                  break;
                case 0xB4:
                  errorCode = XAException.XAER_PROTO;
                  msg = "The session is not actively associated with the specified transaction.";
                  break;
                case 0xB5:
                  errorCode = XAException.XAER_PROTO;
                  msg = "The session has neither an active nor a suspended association with the specified transaction.";
                  break;
                default:
                  errorCode = XAException.XAER_RMFAIL;
                  msg = "todo: say unexpected response from server (protocol error)";
                  break;
              }
            }
            exception = new XAException( msg );
            exception.errorCode = errorCode;
          }
          throw exception;
        }
        else
        {
          String msg;  int errorCode;
          if (session.inReceive == 0)
          {
            errorCode = XAException.XAER_PROTO;
            msg = "A session can neither be associated with nor dissociated from a transaction while a receive is being performed in that session by another thread.";
          }
          else
          {
            // wait for a closing session to finish closing
            while(session.state==SessionImpl.CLOSING_STATE)
            {
              session.notifySession = true; Time.wait(session);
            }
            errorCode = XAException.XAER_PROTO;
            msg = "The session is closed.";
          }
          exception = new XAException( msg );
          exception.errorCode = errorCode;
          throw exception;
        }
      }
    }
    else
    {
      XAException e = new XAException( "The Xid is null." );
      e.errorCode = XAException.XAER_INVAL;
      throw e;
    }
  }

  /**
   * Declines by returning false and leaves transactionTimeout unchanged.
   */
  public synchronized boolean setTransactionTimeout(int seconds)
    throws XAException
  {
    return false;
  }

  /**
   * Returns transactionTimeout, which setTransactionTimeout does not change.
   */
  public synchronized int getTransactionTimeout()
    throws XAException
  {
    return transactionTimeout;
  }

  private int transactionTimeout;

  // layout of an encoded Xid:
  // FS_ constants are field sizes, FO_ constants are offsets after the command byte
  static final int FS_FORMAT_ID = 4;
  /**
   * The encoded Xid after the command byte puts formatId at offsets 0..3, gtidLength at offset 4
   * and the gtid from offset 5, so in a request array they sit at bytes 1..4, byte 5, and bytes 6
   * onward.
   */
  static final int FS_GTID_LENGTH = 1;
  static final int FO_FORMAT_ID = 0;
  static final int FO_GTID_LENGTH = 4;  // follows format id
  static final int FO_BYTES = 5;  // header size; the gtid follows
  /**
   * One command byte, the 5-byte header and up to 64 gtid plus 64 branch-qualifier bytes give the
   * 134-byte cache, large enough for any Xid that processXid accepts.
   */
  private final static int COMMAND_SIZE = 1;

  // the last Xid sent with the cache enabled
  private final byte[] cachedXidBytes = new byte[COMMAND_SIZE + FO_BYTES + 64 + 64];
  // the actual number of bytes to send the server, which might be shorter
  // (but never longer) than cachedXidBytes.length
  private int numXidBytes;

  // maps the error index sent by the server to the XAException error code
  private static int[] translateXAErrCode =
  {
    XAException.XA_HEURHAZ, XAException.XA_HEURMIX,
    XAException.XA_HEURRB, XAException.XA_NOMIGRATE,
    XAException.XA_RBROLLBACK, XAException.XA_RBCOMMFAIL,
    XAException.XA_RBDEADLOCK, XAException.XA_RBTRANSIENT,
    XAException.XA_RBINTEGRITY, XAException.XA_RBOTHER,
    XAException.XA_RBPROTO, XAException.XA_RBBASE,
    XAException.XA_RBTIMEOUT, XAException.XA_RBEND,
    XAException.XA_RDONLY, XAException.XA_RETRY,
    XAException.XAER_ASYNC, XAException.XAER_DUPID,
    XAException.XAER_INVAL, XAException.XAER_NOTA,
    XAException.XAER_OUTSIDE, XAException.XAER_PROTO,
    XAException.XAER_RMERR, XAException.XAER_RMFAIL
  };

  /**
   * formatId -1 marks a null Xid in the XA standard; processXid refuses to encode it, recover
   * refuses to decode it, and the constructor primes the cache with it so the first comparison
   * fails.
   */
  static final int NULLXID = -1;

  // encodes the Xid as a request:
  //      byte[0]       - command, set by the caller
  //      byte[1..4]    - formatId
  //      byte[5]       - gtidLength
  //      byte[6..]     - gtid, followed by the branch qualifier
  // with useCache the cached array is reused, and a one-byte array is
  // returned if the Xid equals the cached one.
  private final byte[] processXid(Xid xid, boolean useCache)
    throws XAException
  {
    // Validates before encoding: formatId must not be NULLXID, and both byte arrays must be
    // non-null with lengths from 1 to 64; each failure ends in the shared throw at the bottom with
    // XAER_INVAL.
    XAException e;
    if (xid != null)
    {
      int formatId, gtidLength, bqLength;
      byte[] globalTransactionId, branchQualifier;
      try
      {
        // Any Throwable from the Xid's getters is wrapped as XAER_INVAL with the original as
        // cause, instead of escaping unchecked.
        formatId = xid.getFormatId();
        globalTransactionId = xid.getGlobalTransactionId();
        branchQualifier = xid.getBranchQualifier();
      }
      catch(Throwable t)
      {
          e = new XAException(
            "Unexpected exception from Xid implementation.");
          e.initCause(t);
          e.errorCode = XAException.XAER_INVAL;
          throw e;
      }
      if (formatId != NULLXID)
      {
        if (globalTransactionId != null && (gtidLength=globalTransactionId.length) >= 1 && gtidLength <= 64)
        {
          if (branchQualifier != null && (bqLength=branchQualifier.length) >= 1 && bqLength <= 64)
          {
            // Example: a gtid of 10 bytes and a branch qualifier of 8 give gtidOffset 6, bqOffset
            // 16 and a total of 24 bytes.
            int gtidOffset = COMMAND_SIZE + FO_BYTES;
            int bqOffset = gtidOffset + gtidLength;
            byte[] result;
            if (useCache)
            {
              // Quick checks come first: formatId, gtid length and total encoded length must all
              // equal the cached request; with equal totals and equal gtid lengths the
              // branch-qualifier lengths are equal too, so the byte loops below stay inside both
              // arrays.
              if (formatId == Codec.getInt(cachedXidBytes, 1) &&
                gtidLength == cachedXidBytes[COMMAND_SIZE + FO_GTID_LENGTH]  &&
                bqOffset + bqLength == numXidBytes)
              {
                differs:
                {
                  for (int i = 0; i < gtidLength; ++i)
                  {
                    if (globalTransactionId[i] != cachedXidBytes[gtidOffset+i])
                      break differs;
                  }
                  // Reached after every gtid byte matched; if every branch-qualifier byte also
                  // matches, a new one-byte array is returned, the cache is left as it is, and the
                  // caller sends only the command byte.
                  for (int j = 0; j < bqLength; ++j)
                  {
                    if (branchQualifier[j] != cachedXidBytes[bqOffset+j])
                      break differs;
                  }
                  // it's all the same!  it's safe to return
                  // an array with one element!
                  return result = new byte[1];
                }
              }
              // On a miss the cache is overwritten in place, and numXidBytes records how many of
              // its 134 bytes the caller sends; old bytes past that length are not sent.
              result = cachedXidBytes;
              numXidBytes = bqOffset + bqLength; 
            }
            else
            {
              // Uncached callers get an exactly sized array of their own and send it whole.
              result = new byte[bqOffset + bqLength];
            }
            Codec.putInt(result, COMMAND_SIZE+FO_FORMAT_ID, formatId);
            result[COMMAND_SIZE + FO_GTID_LENGTH] = (byte)gtidLength;
            System.arraycopy( globalTransactionId, 0,
              result, COMMAND_SIZE + FO_BYTES, gtidLength );
            System.arraycopy( branchQualifier, 0,
              result, bqOffset, bqLength );
            return result;
          }
          else
          {
            e = new XAException(
              "The branch qualifier must be a non-null byte array between 1 and 64 bytes in length.");
          }
        }
        else
        {
          e = new XAException(
            "The global transction id must be a non-null byte array between 1 and 64 bytes in length.");
        }
      }
      else
      {
        e = new XAException("The Xid is null.");
      }
    }
    else
    {
      e = new XAException("The Xid is null.");
    }
    e.errorCode = XAException.XAER_INVAL;
    throw e;
  }

  /**
   * Decodes an error reply of exactly three bytes: the code, a flags byte that must be zero, and
   * an index into translateXAErrCode; for example {code, 0, 4} yields XAException(XA_RBROLLBACK).
   * Any other shape, or an index of 24 or more, yields a message-only protocol-error exception.
   */
  private static final XAException loadXAException(byte[] response)
  {
    if (response.length == 3)
    {
      int flags = response[1] & 0xFF;
      if ((flags&0xFF) == 0)
      {
        int errorCode = response[2] & 0xFF;
        if (errorCode < translateXAErrCode.length)
        {
          return new XAException( translateXAErrCode[errorCode] );
        }
      }
    }
    return new XAException( "todo: say unexpected response from server (protocol error)" );
  }

  /**
   * Owning session; prepare, commit, rollback and recover use its connection, and start and end
   * use its stream and monitor.
   */
  final private SessionImpl session;
}
