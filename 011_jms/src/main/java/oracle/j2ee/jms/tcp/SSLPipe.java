package oracle.j2ee.jms.tcp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * TLS tier between a StreamPipe above and a byte transport below, on an SSLEngine of the default
 * SSLContext (key and trust stores from the javax.net.ssl system properties). Output of the tier
 * above is encrypted on flush and written to the tier below; what the tier below reads is
 * decrypted and handed up. Handshake records are exchanged as the engine asks for them, and
 * output waits until the handshake lets it pass.
 */
final class SSLPipe extends AbstractTransport
{
    private final SSLEngine engine;

    /**
     * Plain output gathered from the tier above, not yet encrypted.
     */
    private final ByteBuffer plainOut;

    /**
     * Encrypted input not yet decrypted.
     */
    private final ByteBuffer netIn;

    private final ByteBuffer plainIn;

    SSLPipe(TCPEngine.AbstractSingleThread connection, boolean clientMode) throws IOException
    {
        super(connection);
        try
        {
            engine = SSLContext.getDefault().createSSLEngine();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IOException("no default SSLContext", e);
        }
        engine.setUseClientMode(clientMode);
        plainOut = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        plainIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        toString = clientMode ? "SSL_CLIENT_PIPE" : "SSL_SERVER_PIPE";
    }

    /**
     * Plain output passed down from the tier above.
     */
    @Override
    protected void write(AbstractTransport source, DList<ByteBuffer> buffers)
    {
        if (state != State.ENABLED)
            return;
        finalOutput.moveAllFrom(buffers);
        flush(false);
    }

    /**
     * Encrypts as much pending output as the engine takes and writes the records to the tier
     * below.
     */
    @Override
    protected void flush(boolean forced)
    {
        if (state == State.CLOSED || lower == null)
            return;
        DList<ByteBuffer> records = new DList<ByteBuffer>();
        try
        {
            int consumed;
            do
            {
                fillBuffer(plainOut);
                plainOut.flip();
                int before = plainOut.remaining();
                wrap(records);
                consumed = before - plainOut.remaining();
                plainOut.compact();
            }
            while (consumed > 0 && hasMoreOutput());
        }
        catch (SSLException e)
        {
            handleException(e);
            return;
        }
        if (!records.isEmpty())
            lower.submitDirectWrite(this, records);
    }

    private void wrap(DList<ByteBuffer> records) throws SSLException
    {
        while (true)
        {
            ByteBuffer net = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
            SSLEngineResult result = engine.wrap(plainOut, net);
            runDelegatedTasks();
            if (net.position() > 0)
            {
                net.flip();
                records.add(net);
            }
            if (result.getStatus() == SSLEngineResult.Status.CLOSED)
                return;
            SSLEngineResult.HandshakeStatus hs = engine.getHandshakeStatus();
            if (hs != SSLEngineResult.HandshakeStatus.NEED_WRAP
                && (hs == SSLEngineResult.HandshakeStatus.NEED_UNWRAP || !plainOut.hasRemaining()))
                return;
        }
    }

    /**
     * Encrypted input from the tier below; the plain data goes up.
     */
    @Override
    protected void read(DList<ByteBuffer> buffers)
    {
        if (state == State.CLOSED)
            return;
        DList<ByteBuffer> plain = new DList<ByteBuffer>();
        try
        {
            for (Iterator<ByteBuffer> i = buffers.iterator(); i.hasNext();)
            {
                ByteBuffer b = i.next();
                i.remove();
                while (b.hasRemaining())
                {
                    int n = Math.min(netIn.remaining(), b.remaining());
                    netIn.put(b.array(), b.position(), n);
                    b.position(b.position() + n);
                    unwrap(plain);
                }
            }
        }
        catch (SSLException e)
        {
            handleException(e);
            return;
        }
        if (!plain.isEmpty() && upper != null)
            upper.submitDirectRead(this, plain);
        // output held back by the handshake may pass now
        if (hasMoreOutput() || plainOut.position() > 0)
            flush(false);
    }

    private void unwrap(DList<ByteBuffer> plain) throws SSLException
    {
        netIn.flip();
        try
        {
            while (true)
            {
                SSLEngineResult result = engine.unwrap(netIn, plainIn);
                runDelegatedTasks();
                if (plainIn.position() > 0)
                {
                    plainIn.flip();
                    ByteBuffer b = ByteBuffer.allocate(plainIn.remaining());
                    b.put(plainIn);
                    b.flip();
                    plain.add(b);
                    plainIn.clear();
                }
                if (result.getStatus() != SSLEngineResult.Status.OK)
                    return;
                if (engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP)
                    flush(false);
                if (result.bytesConsumed() == 0 && result.bytesProduced() == 0)
                    return;
            }
        }
        finally
        {
            netIn.compact();
        }
    }

    private void runDelegatedTasks()
    {
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null)
            task.run();
    }

    @Override
    protected void handleException(IOException reason)
    {
        notifyUpper(reason);
        close();
    }

    @Override
    protected void close()
    {
        if (state == State.CLOSED)
            return;
        state = State.CLOSED;
        closeLower(this);
    }

    /**
     * Sends the TLS close message, then shuts the tier below down.
     */
    @Override
    protected void shutdownWithoutUpperOutput()
    {
        engine.closeOutbound();
        flush(true);
        shutdownLower(this);
    }
}
