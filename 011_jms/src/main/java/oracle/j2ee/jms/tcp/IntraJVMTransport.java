/*
 * Loopback bottom tier that links an upper pipe to a locally created pipe chain. bind builds that
 * chain through the static tcpEngine, so tcpEngine must be non-null first. Closing reports a peer
 * reset to both neighbours through submitDirectException, which runs at once on the same
 * connection thread and is queued otherwise. Reads and flushes are not supported here.
 */
package oracle.j2ee.jms.tcp;

import java.io.IOException;
import java.nio.ByteBuffer;

import oracle.j2ee.jms.workflow.WFEngine;

/**
 * Loopback layered transport within the same JVM.
 */
public final class IntraJVMTransport extends AbstractTransport {

    /** Engine creating the pipes bound to this transport */
    private static volatile TCPEngine tcpEngine;

    private static volatile WFEngine wfEngine;

    private static final boolean DEBUG = false;

    private final boolean sslUsed;

    /**
     * The fixed tag is what AbstractTransport.toString appends in brackets.
     */
    IntraJVMTransport(final TCPEngine.AbstractSingleThread connection, final boolean sslUsed) {
        super(connection);
        this.sslUsed = sslUsed;
        toString = "INTRA_JVM_PIPE";
    }

    @Override
    protected void write(final AbstractTransport source, final DList<ByteBuffer> buffers) {
        // Once shutting down or closed, writes are dropped; otherwise moveAllFrom empties the
        // caller's list into a local one.
        if (state != State.ENABLED) {
            return;
        }
        final DList<ByteBuffer> readList = new DList<ByteBuffer>();
        readList.moveAllFrom(buffers);
        int oldSize = 0;
    }

    @Override
    protected void flush(final boolean allNio) {
        throw new UnsupportedOperationException("revisit");
    }

    @Override
    protected void read(final DList<ByteBuffer> buffers) {
        throw new UnsupportedOperationException("bottom transport does not need this method");
    }

    @Override
    protected void handleException(final IOException reason) {
        // Both neighbours are called directly, not queued, and must be non-null here; a neighbour
        // no longer ENABLED is skipped.
        if (lower.state == State.ENABLED) {
            lower.handleException(reason);
        }

        if (upper.state == State.ENABLED) {
            upper.handleException(reason);
        }
    }

    @Override
    protected void close() {
        // Setting CLOSED before notifying makes a repeated or re-entrant close return at once.
        if (state == State.CLOSED) {
            return;
        }

        // Mark this pipe as obsolete
        state = State.CLOSED;
        toString = "INVALID_INTRA_JVM_PIPE";

        // Notify the lower and the upper tier that the connection is closed
        lower.submitDirectException(this, new IOException("Peer reset the connection"));
        upper.submitDirectException(this, new IOException("Peer reset the connection"));
    }

    void bind(final AbstractTransport sst) throws IOException {
        // The lower chain is built first, then this sits between sst above and the new pipe below;
        // other types are linked with lower unchanged.
        if (sst instanceof SSLPipe) {
            bindSSLPipe();
        } else if (sst instanceof StreamPipe) {
            bindStreamPipe();
        }
        sst.lower = this;
        upper = sst;
    }

    private void bindStreamPipe() {
        lower = tcpEngine.createStreamPipe(this);
    }

    private void bindSSLPipe() throws IOException {
        final SSLPipe ssl2 = tcpEngine.createServerSSLPipe();
        tcpEngine.createStreamPipe(ssl2);
        // The SSL pipe and this transport become each other's lower.
        ssl2.lower = this;
        lower = ssl2;
    }

    public static void initEngines(final TCPTaskFactory factory) throws IOException {

    }

    public static void shutdownEngines() {

    }

    @Override
    protected void shutdownWithoutUpperOutput() {
        // With no pending upper output, shutdown finishes by closing, which notifies both tiers.
        close();
    }
}
