/*
 * Runs a TCPEngine against itself over loopback. setUp starts a two-thread WFEngine, listens on a
 * system-chosen port and opens a client stream to that same port, so every request a test sends is
 * served by the factory's tasks. The request tasks answer with the bytes reversed and tag the
 * server-side stream through userData. The close and loss tasks push that userData into the closed
 * queue, which is how the test thread observes events on the server side. Every test relies on
 * setUp having called acceptPipe before it sends, and tearDown stops the TCP engine before the
 * workflow engine.
 */
package oracle.j2ee.jms.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.j2ee.jms.workflow.WFEngine;
import oracle.j2ee.jms.workflow.WFStep;
import oracle.j2ee.jms.workflow.WFTask;

/**
 * One engine listens on loopback and connects to itself; its tasks answer every request with the
 * request's bytes reversed.
 */
public class TCPEngineTest
{
    /**
     * Filled by the close and loss tasks on workflow threads and drained by the test thread. A
     * lost stream's value carries a "lost " prefix, so it cannot be mistaken for an orderly close.
     */
    private final LinkedBlockingQueue<Object> closed = new LinkedBlockingQueue<Object>();
    private WFEngine wfEngine;
    private TCPEngine engine;
    private Stream stream;

    private static WFTask task(WFStep step)
    {
        WFTask t = new WFTask();
        t.step = step;
        return t;
    }

    private static byte[] reversed(byte[] data)
    {
        byte[] r = new byte[data.length];
        for (int i = 0; i < data.length; i++)
            r[i] = data[data.length - 1 - i];
        return r;
    }

    private final TCPTaskFactory factory = new TCPTaskFactory() {
        public WFTask createRequestReceivedTask(final Stream s, final byte[] data)
        {
            return task(t -> {
                // userData is assigned before the response goes out. It is therefore already in
                // place when the client, having read the response, closes the stream.
                s.userData = "stream " + new String(data);
                s.sendResponseAndUnlock(reversed(data));
                return null;
            });
        }

        public WFTask createRequestReceivedTask(final Stream s, final byte[] data, final Stream child)
        {
            return task(t -> {
                // The child's userData is set before child.unlock(). The response on the parent is
                // what tells the test it may start using the child.
                child.userData = "child";
                s.sendResponseAndUnlock(reversed(data));
                child.unlock();
                return null;
            });
        }

        public WFTask createStreamClosedTask(final Object userData)
        {
            return task(t -> {
                closed.add(userData);
                return null;
            });
        }

        public WFTask createStreamLostTask(final Object userData)
        {
            return task(t -> {
                closed.add("lost " + userData);
                return null;
            });
        }
    };

    @Before
    public void setUp() throws Exception
    {
        wfEngine = new WFEngine();
        wfEngine.setNumThreads(2);
        engine = new TCPEngine(factory, wfEngine.createConnection());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 asks for any free port; the client connects to whatever port listen returns.
        int port = engine.listen(loopback, 0);
        stream = engine.createStream(loopback.getAddress(), port);
        stream.acceptPipe();
    }

    @After
    public void tearDown()
    {
        engine.shutdown();
        wfEngine.shutdown();
    }

    @Test(timeout = 10000)
    public void requestGetsResponse() throws Exception
    {
        // 3 * TCP_CHUNK + 5 bytes cannot fit in three chunks, so this request must travel as at
        // least four. Setting the first byte to 1 makes the reversed array differ from the input,
        // because the expected response then ends with 1.
        byte[] big = new byte[3 * TCPEngine.TCP_CHUNK + 5];
        big[0] = 1;
        stream.sendRequest(big);
        // Both requests are sent before either response is read, so the two asserts also check
        // that responses come back in request order.
        stream.sendRequest("abc".getBytes());
        assertArrayEquals(reversed(big), stream.receiveResponse(5000));
        assertArrayEquals("cba".getBytes(), stream.receiveResponse(5000));
    }

    @Test(timeout = 10000)
    public void childStreamIsServedAndItsCloseReachesServer() throws Exception
    {
        Stream child = stream.createStream();
        stream.sendRequest("new".getBytes(), child);
        assertArrayEquals("wen".getBytes(), stream.receiveResponse(5000));
        child.sendRequest("xy".getBytes());
        assertArrayEquals("yx".getBytes(), child.receiveResponse(5000));
        child.close();
        // The polled value is the userData the two-argument task set while serving "xy". If no
        // close arrives, poll returns null after five seconds and the equality fails.
        assertEquals("stream xy", closed.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void vectorHoldsStreamsAtLargeIds()
    {
        HATVector vector = new HATVector();
        Stream child = stream.createStream();
        // A large id checks that get hands back the very same Stream instance that was mapped.
        vector.map(200000, child);
        assertSame(child, vector.get(200000));
    }
}
