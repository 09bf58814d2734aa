package oracle.j2ee.jms.tcp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * This is the base class for all derived transport tiers. This class provides interfaces for
 * freshly deployed transport tiers to be integrated into MQ transport framework. Further, it
 * provides abstraction of connection behavior, once the derived transports are ready for
 * consumption by the JMS engine.
 *
 */
abstract class AbstractTransport {

    /**
     * States that the transports can exist in. They must go in chronological order from the top to
     * the bottom of the list. A transport in a lower state cannot have gone through any state higher
     * up the chain except for the enabled state.
     *
     */
    protected enum State {
        ENABLED,         // all is normal
        SHUTTING_DOWN,   // no new data accepted from JMS
        CLOSED;          // no new data accepted from the remote/lower
    }

    /**
     * Lower entity to this transport. This contains the pending bytes to be transmitted on the
     * socket and if over an auditing/encrypting transport, its stage is processed right here.
     */
    protected volatile AbstractTransport lower;

    /**
     * Upper entity to this transport which needs to be notified of failure. If null, then no user
     * is notified of an error. This can also be changed in a desynchronized fashion depending on
     * what phase of the connection, shutdown, and message lifetime, the current transport is in.
     */
    protected volatile AbstractTransport upper;

    /**
     * Cause for losing the connection, which may have occurred anywhere across the transports.
     * However, will be picked up by the one that has a user above it. If no user exists, no one cares
     * for it.
     */
    protected volatile IOException lossCause;

    /**
     * Fills this string with some debugging aid like port number and IP address of the
     * peer. Useful for printing this junk with the toString method.
     */
    protected volatile String toString;

    /**
     * To start with the transport has normal behavior. It is marked SHUTTING_DOWN upon a close op
     * from the user. And CLOSED upon a close from the lower if lower exists and is used.
     */
    protected State state = State.ENABLED;

    /**
     * Entity responsible for actual reads/writes on a connection
     */
    final TCPEngine.AbstractSingleThread connection;

    /**
     * This is data written by the JMS runtime to this transport and is yet to be passed on to the
     * layer below.
     */
    protected final DList<ByteBuffer> initialOutput = new DList<ByteBuffer>();

    /**
     * This is data already processed by the above layers of the transports above this. Its byte
     * streams are round-robined to the lower layer.
     */
    protected final DList<ByteStreams> multiplexer = new DList<ByteStreams>();

    /**
     * This is data sent only after the initial and multiplexed output has been consumed.
     */
    protected final DList<ByteBuffer> finalOutput = new DList<ByteBuffer>();

    /**
     * Constructs an abstract transport that manages user facing I/O, translation of data stream
     * through auditing & encryption. For the case of multiplexed streams, this class needs real
     * attention.
     *
     * @param connection  single thread entity handling the buffer on the socket
     */
    protected AbstractTransport(final TCPEngine.AbstractSingleThread connection) {
        super();
        this.connection = connection;
    }

    // Raw write of the given buffers into this transport
    protected abstract void write(AbstractTransport source, DList<ByteBuffer> buffers);

    // Write towards the lower transport tier, writes the data to the wire
    protected abstract void flush(boolean allNio);

    // Read from the lower transport tier, into the upper tier
    protected abstract void read(DList<ByteBuffer> buffers);

    // Notifies the upper transport tier, of a failure
    protected abstract void handleException(IOException reason);

    // Orders this transport to get ready for death
    protected abstract void close();

    // Shutdown to be invoked when there is no pending data from upper tiers
    protected abstract void shutdownWithoutUpperOutput();

    /**
     * Final so that subclasses change what is printed only through the toString field.
     */
    @Override
    public final String toString() {
        return super.toString()+"["+toString+"]";
    }

    /**
     * Reference to this instance of the transport is available with user tiers. However, the entire
     * responsibility associated with the facility @see Connection is driven through this entity. To
     * ensure stability of the user facing interface, all actions are queued through the connection
     * thread assigned for this socket. This ensures that each facility does not require locking in
     * its implementation. However, when the caller is on the same thread as the connection, then the
     * operation is executed immediately.
     *
     */
    private final class ReadTask implements Runnable {

        private final DList<ByteBuffer> buffers;

        private ReadTask(final DList<ByteBuffer> buffers) {
            super();
            this.buffers = buffers;
        }

        @Override
        public void run() {
            read(buffers);
        }
    }

    /**
     * Keeps the source so that write receives it on the connection thread; submitWrite passes null
     * as the source.
     */
    private final class WriteTask implements Runnable {

        private final AbstractTransport source;

        private final DList<ByteBuffer> buffers;

        private WriteTask(final AbstractTransport source, final DList<ByteBuffer> buffers) {
            super();
            this.source = source;
            this.buffers = buffers;
        }

        @Override
        public void run() {
            write(source, buffers);
        }
    }

    private final class ExceptionTask implements Runnable {

        private final IOException reason;

        private ExceptionTask(final IOException reason) {
            this.reason = reason;
        }

        @Override
        public void run() {
            handleException(reason);
        }
    }

    /**
     * One shared instance per transport is enough, since the task carries no arguments.
     */
    private final Runnable shutdownTask = new Runnable() {

        @Override
        public final void run() {
            shutdown();
        }
    };

    private final Runnable closeTask = new Runnable() {

        @Override
        public final void run() {
            close();
        }
    };

    /**
     * Runs the read at once when the caller shares this transport's connection, so data from one
     * thread needs no locking. Otherwise it is queued on this connection. Only the first submit
     * failure is recorded, as lossCause.
     */
    final void submitDirectRead(final AbstractTransport source, final DList<ByteBuffer> buffers) {
        if (source.connection == connection) {
            read(buffers);
        } else {
            try {
                connection.submit(new ReadTask(buffers));
            } catch (final IOException e) {
                handleShutdownException(e);
            }
        }
    }

    /**
     * Same rule as submitDirectRead: inline on the same connection, queued otherwise.
     */
    final void submitDirectWrite(final AbstractTransport source, final DList<ByteBuffer> buffers) {
        if (source.connection == connection) {
            write(source, buffers);
        } else {
            try {
                connection.submit(new WriteTask(source, buffers));
            } catch (final IOException e) {
                handleShutdownException(e);
            }
        }
    }

    /**
     * Always queued, even from this connection's own thread, and with a null source.
     */
    final void submitWrite(final DList<ByteBuffer> buffers) {
        try {
            connection.submit(new WriteTask(null, buffers));
        } catch (final IOException e) {
            handleShutdownException(e);
        }
    }

    /**
     * Inline on a shared connection, otherwise queued. A failed submit is recorded as lossCause
     * and is never reported to this tier.
     */
    protected final void submitDirectException(final AbstractTransport source, final IOException reason) {
        if (source.connection == connection) {
            handleException(reason);
        } else {
            try {
                connection.submit(new ExceptionTask(reason));
            } catch (final IOException e) {
                handleShutdownException(e);
            }
        }
    }

    private void submitDirectShutdown(final AbstractTransport source) {
        if (source.connection == connection) {
            shutdown();
        } else {
            try {
                connection.submit(shutdownTask);
            } catch (final IOException e) {
                handleShutdownException(e);
            }
        }
    }

    private void submitDirectClose(final AbstractTransport source) {
        if (source.connection == connection) {
            close();
        } else {
            try {
                connection.submit(closeTask);
            } catch (final IOException e) {
                handleShutdownException(e);
            }
        }
    }

    /**
     * The source, not this tier, decides whether the lower shutdown runs inline. Clearing lower
     * afterwards makes a second call do nothing.
     */
    protected final void shutdownLower(final AbstractTransport source) {
        if (lower != null) {
            lower.submitDirectShutdown(source);
            lower = null;
        }
    }

    /**
     * The upper tier is told at most once; clearing upper after the hand-off turns later calls
     * into no-ops.
     */
    protected final void notifyUpper(final IOException reason) {
        if (upper != null) {
            upper.submitDirectException(this, reason);
            upper = null;
        }
    }

    /**
     * Like shutdownLower: the close is handed down once, then the link is dropped.
     */
    protected final void closeLower(final AbstractTransport source) {
        if (lower != null) {
            lower.submitDirectClose(source);
            lower = null;
        }
    }

    /**
     * Only an ENABLED transport moves on, so repeated calls and calls after close do nothing.
     */
    protected final void shutdown() {
        if (state != State.ENABLED) {
            return; // already shutting down or closed
        }

        // Mark this transport as shutting down
        state = State.SHUTTING_DOWN;

        // Shut down right away when no output is pending
        if (!hasMoreOutput()) {
            // With output still pending, shutdownWithoutUpperOutput is not called here; the
            // transport stays SHUTTING_DOWN.
            shutdownWithoutUpperOutput();
        }

        // Detach from the upper tier
        upper = null;
    }

    /**
     * Only the first failure is kept, so a later failure cannot replace the original cause.
     */
    protected final void handleShutdownException(final IOException e) {
        if (lossCause == null) {
            lossCause = e;
        }
    }

    /**
     * Output of one multiplexed user: one queue per Stream.ChunkType ordinal, plus final buffers
     * that are sent only after every regular queue is empty.
     */
    static final class ByteStreams {

        private final DList<ByteBuffer>[] regularOuts;

        private final DList<ByteBuffer> finalOut;

        /**
         * currentReg is the queue being served. regCount counts regular buffers across all queues.
         * regShare counts the bytes handed out from the current queue since its last turn began.
         */
        private int currentReg;

        private int regCount;

        private int regShare;

        @SuppressWarnings("unchecked")
        ByteStreams() {
            super();
            finalOut = new DList<ByteBuffer>();
            regularOuts = new DList[Stream.ChunkType.values().length];
            for (int i = 0; i < regularOuts.length; i++) {
                regularOuts[i] = new DList<ByteBuffer>();
            }
        }

        /**
         * type must be a Stream.ChunkType ordinal, since it indexes regularOuts directly.
         */
        void addRegular(final int type, final ByteBuffer buf) {
            regularOuts[type].add(buf);
            regCount++;
        }

        void addFinal(final ByteBuffer buf) {
            finalOut.add(buf);
        }

        /**
         * Round robin: search from currentReg to the end, then wrap to the start. Each call adds
         * the returned buffer's remaining bytes to regShare. The buffer is only peeked; ack
         * removes it.
         */
        ByteBuffer next() {

            // Find the first non-empty queue, starting from the current index
            ByteBuffer b;
            if (regCount > 0) {
                for (int i = currentReg; i < regularOuts.length; i++) {
                    final DList<ByteBuffer> list = regularOuts[i];
                    if (!list.isEmpty()) {
                        currentReg = i;
                        b = list.peek();
                        regShare += b.remaining();
                        return b;
                    }
                }
                for (int i = 0; i < currentReg; i++) {
                    final DList<ByteBuffer> list = regularOuts[i];
                    if (!list.isEmpty()) {
                        currentReg = i;
                        b = list.peek();
                        regShare += b.remaining();
                        return b;
                    }
                }
                return null;
            } else {
                // Final buffers are reached only when no regular buffer is left.
                return finalOut.peek();
            }
        }

        boolean isEmpty() {
            return regCount == 0 && finalOut.isEmpty();
        }

        /**
         * Call only after the buffer returned by next is fully consumed, because this removes the
         * head of the queue next chose.
         */
        void ack() {
            if (regCount > 0) {
                regularOuts[currentReg].remove();
                // The turn passes only after the queue has been served at least TCP_CHUNK bytes,
                // wrapping from the last queue to 0. With 3 queues, currentReg 2 becomes 0.
                if (regShare >= TCPEngine.TCP_CHUNK) {
                    currentReg = currentReg == regularOuts.length - 1 ? 0 : currentReg + 1;
                    regShare = 0;
                }
                regCount--;
            } else {
                finalOut.remove();
            }
        }
    }

    /**
     * Copies from the registered streams into buffer. The revolving iterator resumes at the stream
     * that was cut off in the previous call.
     */
    private void fillMultiplex(final ByteBuffer buffer) {
        final Iterator<ByteStreams> itr = multiplexer.revolvingIterator();
        while (itr.hasNext()) {

            // Take the next pending buffer of the next byte stream in turn
            final ByteStreams bs = itr.next();
            // Registered streams are never empty, because they are removed once drained, so next
            // returns a buffer here.
            final ByteBuffer b = bs.next();
            final int chunkSize = Math.min(buffer.remaining(), b.remaining());
            // Copies from the backing array starting at position, so source buffers must be
            // array-backed with arrayOffset 0.
            buffer.put(b.array(), b.position(), chunkSize);
            b.position(b.position() + chunkSize);
            // The target is full. The stream stays current, and its unsent bytes go first on the
            // next call.
            if (b.hasRemaining()) {
                return; // end of loop because buffer is filled
            }

            // Un-register this byte stream from the revolver, as it has no more data
            bs.ack();
            // Once the stream is empty it leaves the rotation; otherwise the iterator moves on to
            // the next stream.
            if (bs.isEmpty()) {
                itr.remove();
            }
        }
    }

    /**
     * Drains simpleList in order into lowerBuf. Fully copied buffers are removed, and the first
     * partly copied one stays at the head.
     */
    private void fillSimplex(final ByteBuffer lowerBuf, final DList<ByteBuffer> simpleList) {
        final Iterator<ByteBuffer> itr = simpleList.iterator();
        while (itr.hasNext()) {
            final ByteBuffer b = itr.next();
            final int chunkSize = Math.min(lowerBuf.remaining(), b.remaining());
            lowerBuf.put(b.array(), b.position(), chunkSize);
            b.position(b.position() + chunkSize);
            if (b.hasRemaining()) {
                break;
            }
            itr.remove();
        }
    }

    protected final boolean hasMoreOutput() {
        return !initialOutput.isEmpty() || !finalOutput.isEmpty() || !multiplexer.isEmpty();
    }

    /**
     * Output order is fixed: all initial output, then the multiplexed streams, then the final
     * output. Each stage starts only when the one before it is empty.
     */
    protected final void fillBuffer(final ByteBuffer buffer) {

        // First consume any initial output
        fillSimplex(buffer, initialOutput);
        if (initialOutput.isEmpty()) {
            // Fill as much as possible from the multiplexer, once initial output is over
            fillMultiplex(buffer);
            if (multiplexer.isEmpty()) { // no pending multiplexed streams
                // Consume the final message output
                fillSimplex(buffer, finalOutput);
            }
        }
    }
}
