package oracle.j2ee.jms.tcp;

import oracle.j2ee.jms.workflow.WFTask;

/**
 * Turns what a stream pipe reads into workflow tasks; the pipe submits them to its WFConnection.
 */
public interface TCPTaskFactory
{
    /**
     * A complete request arrived on stream.
     */
    WFTask createRequestReceivedTask(Stream stream, byte[] data);

    /**
     * A complete request arrived on stream naming secondStream, which the peer created with it
     * (ordered) or which is to carry its reply (unordered).
     */
    WFTask createRequestReceivedTask(Stream stream, byte[] data, Stream secondStream);

    /**
     * A stream whose userData was set has been closed; userData is passed on.
     */
    WFTask createStreamClosedTask(Object userData);

    /**
     * A stream whose userData was set was lost with its pipe; userData is passed on.
     */
    WFTask createStreamLostTask(Object userData);
}
