/*
 * Bottom transport that moves bytes over a non-blocking SocketChannel registered with the
 * connection's selector. Upper layers add buffers to finalOutput through write. flush copies them
 * into a direct write buffer and writes to the channel; it holds back small amounts with a
 * scheduled flushTask whose delay adapts, and falls back to write interest when the socket is
 * full. read drains the channel into fresh heap buffers and hands them to the upper transport. An
 * outgoing pipe opens and connects its channel on the first flush, while an accepted one receives
 * its channel in the constructor, and an I/O failure notifies the upper layer and closes the pipe.
 */
package oracle.j2ee.jms.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This is the TCPPipe who implements the real calls to java.nio
 * 
 */

final class TCPPipe extends AbstractTransport {
  private static final boolean             DEBUG = false;
  private static final boolean             IO_DEBUG = (false || DEBUG);
  private static final boolean             INV_DEBUG = false || IO_DEBUG;
  private static final boolean             IO_ONCE_DEBUG = false;
  private static final boolean             USE_DIRECT_BUFFER = true;
  
  
  private static final String CONNECTION_LOST = "TCP Connection lost: ";


  private static final int     MIN_FLUSH_BYTES;
  static {
    // Output below this many bytes is delayed; the value is the socket buffer size shifted right,
    // so 65536 >> 4 would give 4096.
    MIN_FLUSH_BYTES =
        TCPEngine.SOCKET_BUFFER_SIZE >> TCPEngine.MIN_SOCKET_FRACTION_POWER;
  }
 

  /**
   * Converts the millisecond limit to nanoseconds: 5 ms becomes 5,000,000.
   */
  private static final long MAX_DELAY_NANOS = TCPEngine.MAX_TCP_DELAY_MILLIS * 1000L * 1000L;
  
  
  private ByteBuffer wAggregator;
  private ByteBuffer rAggregator;
  ScheduledFuture delayKey;
  
  private final InetSocketAddress socketAddres;
  private final Selector selector;
  private final boolean sslUsed;
  
  private SocketChannel channel;
  private SelectionKey selectionKey;
  
  /**
   * Current delay for small flushes, starting at the maximum; it is halved each time a delayed
   * flush runs and doubled in flush when one could not be cancelled.
   */
  private long timeout = MAX_DELAY_NANOS;
  private long totalFlushed;
  private long totalConsumed;
  private long totalUpperReceived;

  private final Runnable registerReadTask = new Runnable(){
    
    @Override
    public final void run()
    {
      TCPPipe.this.registerRead();
    }
    
  };
  private final Runnable flushTask = new Runnable(){
    
    @Override
    public final void run()
    {
      // Acts only on the connection thread and resubmits itself there from any other thread. It
      // flushes only while delayKey is still set, since a flush that has already written clears
      // it.
      if( Thread.currentThread() == connection )
      {
        if( state == State.CLOSED )
          return;
        timeout >>= 1;
        if( delayKey != null ) {
          delayKey = null;
          flush(true);
        }
      } else {
        try
        {
          connection.submit(this);
        }
        catch( IOException e )
        {
          TCPPipe.this.handleShutdownException(e);
        }
      }
      
    }
    
  };
  
  TCPPipe(TCPEngine.TCPIOHandler connection, SocketChannel socketChannel,boolean ssl) {
    // Accepted connection: the channel already exists, and no address is kept.
    super(connection);
    selector=connection.selector;
    socketAddres=null;
    channel=socketChannel;
    toString = channel.toString();
    sslUsed = ssl;
  }

  TCPPipe(TCPEngine.TCPIOHandler connection, InetSocketAddress socketAddress,boolean ssl) {
    // Outgoing connection: only the address is stored, and flush opens and connects the channel
    // later.
    super(connection);
    selector=connection.selector;
    socketAddres = socketAddress;
    sslUsed = ssl;
  }
  
  void allocateWriteBuffer(int sndrSize) {
    wAggregator = ByteBuffer.allocateDirect(sndrSize);
  }

  protected void write(AbstractTransport ignored,DList<ByteBuffer> list) {
    // Ignored unless the pipe is enabled; otherwise the buffers move into finalOutput, and a
    // non-forced flush may write them or schedule a delayed write.
    if( state != State.ENABLED )
      return;
    
    finalOutput.moveAllFrom(list);
    flush(false);
  }

  private void registerRead() {
    try
    {
      // Sizes the read buffer from the socket's actual receive size and sets interest to read
      // only, which also drops any write interest on an existing key.
      int rcvrSize = channel.socket().getReceiveBufferSize();
      rAggregator = ByteBuffer.allocateDirect(rcvrSize);
      if(selectionKey == null)
        selectionKey = channel.register(selector, SelectionKey.OP_READ,this);
      else if(selectionKey.isValid())
        selectionKey.interestOps( SelectionKey.OP_READ );
    }
    catch( IOException e )
    {
      handleException(e);
    }
    
  }

  protected void read(DList<ByteBuffer> list) {
    // not allowed on the bottom transport
    throw new IllegalStateException("Illegal read on bottom transport");
  }

  protected void close()
  {
    // Runs once, and later calls return here. The key is cancelled here only when closing the
    // channel failed; pending output and both buffers are dropped.
    if( state == State.CLOSED )
      return;
    state = State.CLOSED;
    if (delayKey != null) {
      delayKey.cancel(false);
      delayKey=null;
    }
    try {
      if(channel!=null)
        channel.close();     
    } catch (IOException ignored) {
      if(selectionKey!=null)
        selectionKey.cancel();
    }
    toString = "INVALID_TCP_PIPE";
    finalOutput.clear();
    wAggregator = null;
    rAggregator = null;
  }

  
  protected void handleException(IOException reason) {
    // The upper transport learns the reason before the pipe closes.
    notifyUpper(reason);
    close();
  }
  

  void finishConnect() {
      try {
        // Called when a pending connect is ready; nothing changes until finishConnect completes,
        // after which reading starts and output queued before the connect is flushed.
        if( channel.finishConnect())
        {
          registerRead();
          toString = channel.toString();
          if(upper!=null)
            upper.toString = this.toString();
          flush(false);
        }
        
        
      } catch (IOException e) {
        handleException(e);
      }
  }
  
  protected void flush(boolean forced) {
    IOException ioEx=null;
    if( channel == null )
    {
      try {
        channel=SocketChannel.open();
      } catch (IOException e) {
        ioEx=e;
        handleException(ioEx);
        return;
      }
      try
      {
        Socket socket=channel.socket();
        socket.setTcpNoDelay(true);
        socket.setReceiveBufferSize(TCPEngine.SOCKET_BUFFER_SIZE);
        socket.setSendBufferSize(TCPEngine.SOCKET_BUFFER_SIZE); 
        channel.configureBlocking(false);
        // The write buffer takes the send size the socket actually reports, which may differ from
        // the size requested.
        int sndrSize = socket.getSendBufferSize();
        allocateWriteBuffer(sndrSize);

        // A connect that completes at once starts reading; otherwise OP_CONNECT is awaited, and
        // finishConnect resumes the flush.
        if (channel.connect(socketAddres)) {
          toString = channel.toString();
          registerRead();
        }
        else {
          selectionKey = channel.register(selector, SelectionKey.OP_CONNECT,this);
        }
      }
      catch( IOException e )
      {
        ioEx=e;
        handleException(ioEx);
        return;
      }
    }
    // Output stays in finalOutput until the connection is established.
    if( !channel.isConnected() )
      return;
    do {
    
      fillBuffer(wAggregator);
      
      // small amounts of output are delayed to gather more before writing
      if( !forced ) {
        if( wAggregator.position() < MIN_FLUSH_BYTES ) {
          if( delayKey == null ) {
            ScheduledExecutorService executor = connection.getScheduler();
            try {
              delayKey =
                  executor.schedule(flushTask, timeout,
                      TimeUnit.NANOSECONDS);
              return;
            } catch (final RejectedExecutionException ignored) {
              forced = true;
            }
          }
        } else if( delayKey != null ) {
          // the delayed flush already fired, so the delay is lengthened
          if( !delayKey.cancel(false) ) {
            // A timeout halved down to 0 restarts at 1 ns; otherwise, while below the maximum, it
            // doubles, for example from 250,000 to 500,000 ns.
            if( timeout > 0) {
              if(timeout < MAX_DELAY_NANOS)
                timeout<<=1; 
            } else
              timeout = 1;
          }
          delayKey = null;
          forced = true;
        }
      }
      // A forced flush leaves the writing to the selector while write interest is set and the last
      // selection did not report the socket writable.
      if(forced && (selectionKey != null) && selectionKey.isValid() &&
              ((selectionKey.interestOps() & SelectionKey.OP_WRITE) != 0) &&
              (( selectionKey.readyOps() & SelectionKey.OP_WRITE ) == 0) ) {
        return;
     }
      
      // Each pass writes what it can and compacts. A write of some bytes loops to refill from
      // finalOutput, and a zero-byte write ends the pass by choosing write interest, close or
      // read-only interest.
      wAggregator.flip();
        int bytes;
        try {
          bytes = channel.write(wAggregator);
        } catch (final IOException e) {
          ioEx=e;
          break;
        } catch (final RuntimeException e) {
          // Runtime failures of the channel are wrapped so that they take the same error path as
          // I/O failures.
          ioEx=new IOException("not feasible");
          ioEx.initCause(e);
          break;
        } 
        wAggregator.compact();
        if( bytes == 0 ) {
          if( wAggregator.position() > 0 || hasMoreOutput() ) {
            registerWrite();
          } else if( state == State.SHUTTING_DOWN ) {
            close();
          } else {
            deregisterWrite();
          }
          return;
        } else if( bytes < 0 )
        {
          ioEx=new IOException(CONNECTION_LOST + channel);
          break;
        }
     } while ( true );
    handleException(ioEx);
  }
  
  private void deregisterWrite() {
    if( (selectionKey != null) && selectionKey.isValid() )
    {
      selectionKey.interestOps( SelectionKey.OP_READ );
    }    
  }
  
  private void registerWrite() {
    if( selectionKey == null ) {
      try
      {
        selectionKey =
            channel.register(selector, SelectionKey.OP_READ
              | SelectionKey.OP_WRITE,this);
      }
      catch( IOException e )
      {
        handleException(e);
      }
    } else if( selectionKey.isValid() )
    {
        selectionKey.interestOps( SelectionKey.OP_READ | SelectionKey.OP_WRITE);
    }
  }

  
  void read()  {
    IOException ioEx=null;
    // Reads until the channel yields 0 bytes while rAggregator still has room. The finally block
    // copies each filled part into an exact-size heap buffer, so rAggregator can be cleared and
    // reused, and it also keeps bytes read before an error.
    final DList<ByteBuffer> upperReads = new DList<ByteBuffer>();
    read_loop : while (true) {
      try {
        int bytes;
        do {
          // a full buffer is handed over in finally, then reading goes on
          if (!rAggregator.hasRemaining()) {
            continue read_loop;
          }
          try {
            bytes = channel.read(rAggregator);
          } catch (final IOException e) {
            ioEx=e;
            break read_loop;
          } 
          if (bytes < 0) {
            ioEx=new IOException(CONNECTION_LOST + channel);
            break read_loop;
          }
        } while (bytes != 0 || !rAggregator.hasRemaining());
      } finally {
        int readBytes = rAggregator.position();
        if( readBytes > 0 ) {
          rAggregator.flip();
          ByteBuffer buf = ByteBuffer.wrap(new byte[readBytes]);
          buf.put(rAggregator);
          rAggregator.clear();
          // clear resets the position to 0 so the upper layer reads from the start, and the limit
          // is already readBytes.
          buf.clear();
          upperReads.add(buf);
        }
      }
      break;
    }
    // Bytes already copied are passed upward, also after a read error.
    if( state == State.ENABLED && !upperReads.isEmpty() )  {
      upper.submitDirectRead(this,upperReads);
    }
    if( ioEx != null ) {
      handleException(ioEx);
    }
    
  }

  void submitRegisterReader() {
    try {
      // Read registration runs on the connection thread through registerReadTask.
      connection.submit(registerReadTask);
    } catch( IOException e ) 
    {
      handleShutdownException(e);
    }
    
  }  
  
  @Override
  protected void shutdownWithoutUpperOutput()
  {
    // While output is still buffered, the close is left to flush, which closes once a write drains
    // everything while the state is SHUTTING_DOWN.
    if( wAggregator==null || wAggregator.position()==0 )
    {
      close();
    }
    
  }


  
}
