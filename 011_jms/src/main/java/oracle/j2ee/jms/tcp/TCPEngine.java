package oracle.j2ee.jms.tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.j2ee.jms.workflow.WFConnection;

/**
 * Owns the I/O threads of the stream pipes: each thread runs a selector over its sockets and
 * every transport tier of a pipe is driven from that one thread.
 * <p>
 * Client side: {@link #createStream(byte[], int)} opens a pipe to a peer (connected on the first
 * request) and returns its first stream. Responses are read only after {@link Stream#acceptPipe()}.
 * <p>
 * Listen mode: {@link #listen(InetAddress, int)} accepts connections on a second I/O thread; each
 * accepted pipe exchanges the protocol version like the client side, and every complete request
 * becomes a task of the factory, submitted to the WFConnection:
 * <ul>
 * <li>{@code createRequestReceivedTask(stream, data)} for an ordered request. The requests of one
 * stream are dispatched one at a time: the next waits until the task's handler calls
 * {@code stream.unlock()} once, or replies with {@code stream.sendResponseAndUnlock(reply)}.
 * A request that needs no reply still unlocks.</li>
 * <li>{@code createRequestReceivedTask(stream, data, child)} for an ordered request that creates
 * child: the request is ordered on stream as above, and child starts locked, so requests on it
 * are dispatched only after the handler calls {@code child.unlock()} once. A reply may go on
 * either stream ({@code sendResponse}).</li>
 * <li>the same factory method for an unordered request: it takes no part in the lock; the reply
 * goes on the second stream with {@code sendResponse}, and nothing is unlocked.</li>
 * <li>{@code createStreamClosedTask(userData)} when the peer closed a stream, and
 * {@code createStreamLostTask(userData)} when its pipe was lost or the engine shut down; only
 * for streams whose {@code userData} was set, and only after the stream's lock was released.</li>
 * </ul>
 * A server never sends requests to a client. All threads are daemon threads.
 */
public final class TCPEngine
{
    /**
     * Largest payload of one chunk; a stream's turn on the pipe passes after this many bytes.
     */
    static final int TCP_CHUNK = 8192;

    static final int SOCKET_BUFFER_SIZE = 65536;

    /**
     * Output below SOCKET_BUFFER_SIZE >> this power is held back up to MAX_TCP_DELAY_MILLIS.
     */
    static final int MIN_SOCKET_FRACTION_POWER = 3;

    static final long MAX_TCP_DELAY_MILLIS = 5;

    /**
     * Keep-alive is off when 0.
     */
    static final long KEEP_ALIVE_PERIOD_MILLIS = 0;

    static final long KEEP_ALIVE_TIMEOUT_MILLIS = 0;

    /**
     * Prints a peer's protocol version mismatch to System.err.
     */
    static final boolean PROTOCOL_WARNING = true;

    private static final AtomicInteger engineCount = new AtomicInteger();

    private final TCPTaskFactory factory;
    private final WFConnection wfConnection;
    private final String name = "TCPEngine-" + engineCount.incrementAndGet();
    private final TCPIOHandler client;
    private TCPIOHandler server;

    public TCPEngine(TCPTaskFactory factory, WFConnection wfConnection) throws IOException
    {
        this.factory = factory;
        this.wfConnection = wfConnection;
        client = new TCPIOHandler(false);
        client.start();
    }

    /**
     * Opens a pipe to ipAddress:port and returns its first stream.
     */
    public Stream createStream(byte[] ipAddress, int port) throws IOException
    {
        TCPPipe tcp = new TCPPipe(client, new InetSocketAddress(InetAddress.getByAddress(ipAddress), port), false);
        StreamPipe sp = createStreamPipe(tcp);
        sp.sendProtocolVersion();
        return new Stream(sp);
    }

    StreamPipe createStreamPipe(AbstractTransport lower)
    {
        StreamPipe sp = new StreamPipe(lower, factory, wfConnection);
        lower.upper = sp;
        return sp;
    }

    /**
     * The server end of a TLS tier, driven by the client I/O thread.
     */
    SSLPipe createServerSSLPipe() throws IOException
    {
        return new SSLPipe(client, false);
    }

    /**
     * Accepts connections on bindAddress:port (0 for an ephemeral port).
     *
     * @return the bound port
     */
    public int listen(InetAddress bindAddress, int port) throws IOException
    {
        final TCPIOHandler handler;
        synchronized (this)
        {
            if (server == null)
            {
                server = new TCPIOHandler(true);
                server.start();
            }
            handler = server;
        }
        final ServerSocketChannel ssc = ServerSocketChannel.open();
        try
        {
            ssc.configureBlocking(false);
            ssc.bind(new InetSocketAddress(bindAddress, port));
            handler.submit(new Runnable() {
                public void run()
                {
                    try
                    {
                        ssc.register(handler.selector, SelectionKey.OP_ACCEPT);
                    }
                    catch (IOException e)
                    {
                        close(ssc);
                    }
                }
            });
        }
        catch (IOException e)
        {
            ssc.close();
            throw e;
        }
        return ssc.socket().getLocalPort();
    }

    /**
     * Stops the I/O threads; their sockets are closed and their pipes lost.
     */
    public void shutdown()
    {
        TCPIOHandler s;
        synchronized (this)
        {
            s = server;
        }
        client.halt();
        if (s != null)
            s.halt();
    }

    private static void close(java.nio.channels.Channel channel)
    {
        try
        {
            channel.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * A thread that runs the tasks submitted to it, in order, one at a time.
     */
    abstract static class AbstractSingleThread extends Thread
    {
        /**
         * Pipes accepted by listen mode whose server has not yet called acceptPipe.
         */
        final DList<StreamPipe> pendingAccept = new DList<StreamPipe>();

        private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
        private final boolean server;
        private final ScheduledExecutorService scheduler;
        volatile boolean stopped;

        AbstractSingleThread(final String name, boolean server)
        {
            super(name);
            setDaemon(true);
            this.server = server;
            scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, name + "-timer");
                t.setDaemon(true);
                return t;
            });
        }

        /**
         * Queues task, also when called from this thread.
         */
        void submit(Runnable task) throws IOException
        {
            if (stopped)
                throw new IOException("TCPEngine has been shut down");
            tasks.add(task);
            if (stopped && tasks.remove(task))
                throw new IOException("TCPEngine has been shut down");
            wakeup();
        }

        boolean inServer()
        {
            return server;
        }

        ScheduledExecutorService getScheduler()
        {
            return scheduler;
        }

        abstract void wakeup();

        final void runTasks()
        {
            Runnable r;
            while ((r = tasks.poll()) != null)
                r.run();
        }

        final void halt()
        {
            stopped = true;
            wakeup();
            if (Thread.currentThread() != this)
            {
                try
                {
                    join();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Runs the submitted tasks and the ready sockets of its selector.
     */
    final class TCPIOHandler extends AbstractSingleThread
    {
        final Selector selector;

        TCPIOHandler(boolean server) throws IOException
        {
            super(name + (server ? "-server" : "-client"), server);
            selector = Selector.open();
        }

        void wakeup()
        {
            selector.wakeup();
        }

        @Override
        public void run()
        {
            try
            {
                while (!stopped)
                {
                    runTasks();
                    selector.select();
                    Iterator<SelectionKey> itr = selector.selectedKeys().iterator();
                    while (itr.hasNext())
                    {
                        SelectionKey key = itr.next();
                        itr.remove();
                        handle(key);
                    }
                }
                runTasks();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                closeAll();
            }
        }

        private void handle(SelectionKey key)
        {
            if (!(key.attachment() instanceof TCPPipe))
            {
                if (key.isValid() && key.isAcceptable())
                    accept((ServerSocketChannel)key.channel());
                return;
            }
            TCPPipe pipe = (TCPPipe)key.attachment();
            if (key.isValid() && key.isConnectable())
                pipe.finishConnect();
            if (key.isValid() && key.isReadable())
                pipe.read();
            if (key.isValid() && key.isWritable())
                pipe.flush(true);
        }

        private void accept(ServerSocketChannel ssc)
        {
            SocketChannel channel;
            try
            {
                channel = ssc.accept();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
            if (channel == null)
                return;
            TCPPipe tcp;
            try
            {
                channel.configureBlocking(false);
                Socket socket = channel.socket();
                socket.setTcpNoDelay(true);
                socket.setReceiveBufferSize(SOCKET_BUFFER_SIZE);
                socket.setSendBufferSize(SOCKET_BUFFER_SIZE);
                tcp = new TCPPipe(this, channel, false);
                tcp.allocateWriteBuffer(socket.getSendBufferSize());
            }
            catch (IOException e)
            {
                close(channel);
                return;
            }
            StreamPipe sp = createStreamPipe(tcp);
            sp.acceptKey = pendingAccept.add(sp);
            sp.flushProtocolVersion();
            tcp.submitRegisterReader();
        }

        /**
         * Pending output is flushed once, then every pipe is lost and every listen socket closed.
         */
        private void closeAll()
        {
            IOException reason = new IOException("TCPEngine has been shut down");
            for (SelectionKey key : new ArrayList<SelectionKey>(selector.keys()))
            {
                if (key.attachment() instanceof TCPPipe)
                {
                    TCPPipe pipe = (TCPPipe)key.attachment();
                    if (key.isValid())
                        pipe.flush(true);
                    pipe.handleException(reason);
                }
                else
                {
                    close(key.channel());
                }
            }
            try
            {
                selector.close();
            }
            catch (IOException ignored)
            {
            }
            getScheduler().shutdownNow();
        }
    }
}
