/*
 * Frames and parses the message protocol that carries many logical streams over one lower
 * transport. Incoming buffers go from read() into the deserializer Parser, a state machine that
 * first checks a 4-byte protocol version and then, for each message, reads a command byte and
 * walks that command's ParserState sequence (ids, lengths, body chunks) before the command's
 * CommandTask acts on it. Outgoing headers are built by the serializer Parser, which walks the
 * same sequences and writes instead of reads. Workflow tasks produced during a read are batched in
 * WFTaskList and submitted once per parsed buffer. Accept, keep-alive timers, close handling and
 * protocol errors share the pipe state, and every error path ends in close() and notifying all
 * streams.
 */
package oracle.j2ee.jms.tcp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import oracle.j2ee.jms.workflow.WFConnection;
import oracle.j2ee.jms.workflow.WFTask;

/* pending - todo serialization, check all todo's, create serialization test-suite*/
/**
 * A io pipe between two peers.
 * Logically, a pipe is an inseparable link between a pair of network streams. (The word
 * stream is missleading here, as a stream could also be an object like a producer or
 * a consumer which is mapped to the other side of the streampipe). 
 */
final class StreamPipe extends AbstractTransport
{
    /**
     * The wire protocol version numbers. The version sent on the wire is the base plus the revision.
     * A peer whose revision is below PROTOCOL_REVISION is reported as an obsolete client.
     */
    private static final int PROTOCOL_BASE = 0xDEADBEEF;
    private static final int PROTOCOL_REVISION = 1000;
    /**
     * Written as a 4-byte big-endian int (the ByteBuffer default) by sendProtocolVersion and
     * flushProtocolVersion, and compared against the first four bytes the deserializer reads.
     */
    private static final int PROTOCOL = PROTOCOL_BASE + PROTOCOL_REVISION;
    
    private static final boolean CODE_DEBUG = false;
    private static final boolean PARSER_DEBUG = false;
    private static final boolean EXECUTE_DEBUG = false;
    private static final boolean TASKLIST_DEBUG = false;
    private static final boolean KEEP_ALIVE_DEBUG = false;

    /**
     * Lengths use only the two byte-count bits as header, so one byte holds 0..63, two bytes up to
     * 16383, three up to 2^22 - 1 and four up to 2^30 - 1.
     */
    private static final int LENGTH_CODE_BIT_WIDTH = 2;
    /**
     * Ids carry the two byte-count bits plus one flag bit per Code constant, giving 4 header bits
     * with PROXY and CHILD: one byte holds ids 0..15, four bytes up to 2^28 - 1.
     */
    private static final int ID_CODE_BIT_WIDTH = 2 + Code.values().length;
    
    /**
     * Masks that strip the header bits from the first byte of an encoded int, indexed by the header bit width.
     */
    private static final byte[] HEADER_MASKS = { (byte) 0xFF, (byte) 0x7F, (byte) 0x3F, (byte) 0x1F, (byte) 0x0F };
    
    /**
     * The command byte on the wire is a RemoteCommand ordinal used as an index here, so the order
     * of RemoteCommand constants is part of the wire format.
     */
    private static final RemoteCommand[] commandTable = RemoteCommand.values();
    
    /**
     * Streams owned by this side; ids are handed out by allocate() when a stream is first
     * serialized, and the peer refers back to them with ids that lack the PROXY flag.
     */
    final HATFreelist localStreams = new HATFreelist();
    /**
     * Streams owned by the peer, looked up by ids whose PROXY flag was set by the sender.
     */
    final HATVector proxyStreams = new HATVector();
    private final WFConnection wfConnection;
    private final TCPTaskFactory taskFactory;
    private final Parser deserializer;
    private final Parser serializer;
    
    /**
     * Entry in connection.pendingAccept; removed and nulled both when the accept task runs and on
     * close(), so a pipe never stays listed after either.
     */
    DList.Key<StreamPipe> acceptKey;
    /**
     * Cancelled without interrupting once the pipe is accepted or closed.
     */
    ScheduledFuture acceptTimeoutKey;
    /**
     * One-shot check of the keep-alive deadline; keepAlive() cancels and reschedules it each time
     * a KEEP_PIPE arrives.
     */
    ScheduledFuture keepAliveTimeoutKey;
    /**
     * Periodic KEEP_PIPE sender, only scheduled on the client side.
     */
    ScheduledFuture keepAliveSendKey;
    /**
     * Time of the last KEEP_PIPE received, starting at construction; read by checkKeepAliveTask on
     * the connection thread.
     */
    private long keepAliveTimestamp = System.currentTimeMillis();
    /**
     * Set by the accept task; ResponseTask rejects response bodies with a protocol error while
     * this is false.
     */
    boolean accepted;
    int group;
    int maxGroup;
    
    /**
     * Pipe-level commands such as KEEP_PIPE are sent through this stream because they address no
     * real stream.
     */
    private final Stream dummyStream = new Stream(this);
    
    /**
     * Runs on the scheduler thread; sendKeepPipe queues the KEEP_PIPE command through the dummy
     * stream.
     */
    private final Runnable sendKeepAliveTask = new Runnable() {
        public final void run() {
            dummyStream.sendKeepPipe();
        }
    };

    private final Runnable checkKeepAliveTask = new Runnable() {
        public final void run() {
            // The check touches pipe state, so when fired by the scheduler it is handed to the
            // connection thread and evaluated there on the second pass.
            if(Thread.currentThread() == connection) {
                long elapsed = System.currentTimeMillis() - keepAliveTimestamp;
                // The elapsed time is rechecked rather than failing outright because a KEEP_PIPE
                // may have updated the timestamp after the scheduler fired this task but before it
                // ran on the connection thread.
                if(elapsed > TCPEngine.KEEP_ALIVE_TIMEOUT_MILLIS) {
                    signalProtocolError("todo - say keepAlive period exceeded. Assume the other end is dead: " + elapsed);
                }
            }
            else {
                try {
                    // A submit failure means the connection is shutting down, which
                    // handleShutdownException deals with instead of the timeout.
                    connection.submit(this);
                }
                catch(IOException ioe) {
                    handleShutdownException(ioe);
                }
            }
        }
    };
    
    private final Runnable acceptTask = new Runnable() {
        public final void run() {
            // A pipe closed before the accept task ran must not start timers or be marked
            // accepted.
            if(state == State.CLOSED) {
                return;
            }
            accepted = true;
            if(acceptKey != null) {
                // Removal from the pending list must happen on the connection thread, which is
                // where this task is submitted to run.
                connection.pendingAccept.remove(acceptKey);
                acceptKey = null;
            }
            if(acceptTimeoutKey != null) {
                acceptTimeoutKey.cancel(false);
                acceptTimeoutKey = null;
            }
            // Only the client side sends keep-alives on a fixed period; the server only answers
            // them in keepAlive(), so both ends see traffic within each period.
            if(!connection.inServer() && TCPEngine.KEEP_ALIVE_PERIOD_MILLIS > 0) {
                ScheduledExecutorService scheduler = connection.getScheduler();
                try {
                    keepAliveSendKey = scheduler.scheduleAtFixedRate(sendKeepAliveTask,
                          TCPEngine.KEEP_ALIVE_PERIOD_MILLIS, TCPEngine.KEEP_ALIVE_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
                }
                catch(RejectedExecutionException e) {
                    signalProtocolError("todo - say tcpEngine is in shutdown.");
                }
            }
            // Both sides arm the timeout check, so each one detects a peer that stopped answering;
            // a period or timeout of zero or less disables the respective timer.
            if(TCPEngine.KEEP_ALIVE_TIMEOUT_MILLIS > 0) {
                ScheduledExecutorService scheduler = connection.getScheduler();
                try {
                    keepAliveTimeoutKey = scheduler.schedule(checkKeepAliveTask,
                          TCPEngine.KEEP_ALIVE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                }
                catch(RejectedExecutionException e) {
                    signalProtocolError("todo - say tcpEngine is in shutdown.");
                }
            }
        }
    };
    
    /**
     * The pipe shares its lower transport's connection; the deserializer starts in the VERSION
     * state, the serializer has no state until a header is built.
     */
    StreamPipe(AbstractTransport l, TCPTaskFactory taskFactory, WFConnection wfConnection) {
        super(l.connection);
        this.lower = l;
        this.taskFactory = taskFactory;
        this.wfConnection = wfConnection;
        this.serializer = new Parser(false);
        this.deserializer = new Parser(true);
    }
    
    /* Deserialize */
    
    protected void read(DList<ByteBuffer> input) {
        // While reading is true, inputEvent only queues tasks; deserialize() submits them in one
        // batch at the end of each buffer.
        reading = true;
        for(Iterator<ByteBuffer> i = input.iterator(); i.hasNext();) {
            ByteBuffer buffer = i.next();
            // Each buffer is removed from the input list before it is parsed, so buffers handed to
            // the parser do not stay in the caller's list.
            i.remove();
            deserializer.buffer = buffer;
            deserializer.deserialize();
        }
        reading = false;
    }
    
    /* Serialize */
    
    protected void write(AbstractTransport lowerTransport, DList<ByteBuffer> output) {
        throw new UnsupportedOperationException("consider for implementing.");
    }

    protected void shutdownWithoutUpperOutput() {
        throw new UnsupportedOperationException();
    }

    protected void flush(boolean forceData) {
        throw new UnsupportedOperationException("not needed here");
    }
    
    /**
     * A list of workflow tasks collected while parsing, submitted to the workflow connection in one batch.
     */
    private final class WFTaskList {
        /**
         * Sentinel node: the list is empty when tail is head, and the real tasks run from
         * head.next to tail.
         */
        private final WFTask head = new WFTask();
        private WFTask tail = head;
    
        private void reset() {
            tail = head;
            tail.next = null;
        }
    
        /**
         * The chain first..last is handed over in one call, then the list is emptied so the same
         * tasks are not submitted twice.
         */
        private void submit() {
            WFTask first = head.next;
            WFTask last = tail;
            if(first != null) {
                wfConnection.submit(first, last);
                reset();
            }
        }
    
        private void addTask(WFTask task) {
            tail.next = task;
            tail = task;
        }
    }
    
    private final WFTaskList wfTaskList = new WFTaskList();

    /**
     * True while read() parses input; tasks found then are submitted in one batch.
     */
    private boolean reading;
    
    /**
     * Base type for all protocol header flags.
     * - todo - consider the int byte width
     */
    protected static enum Code
    {
        /**
         * The ordinal of each constant fixes its flag bit in the first id byte, so reordering or
         * inserting constants changes the wire format.
         */
        PROXY, CHILD;
        
        /**
         * CHILD gets bit 4 (0x10) and PROXY bit 5 (0x20), just below the two byte-count bits 7 and
         * 6.
         */
        private static final byte CHILD_BYTE_MASK = (byte) (1 << (5 - CHILD.ordinal()));
        private static final byte PROXY_BYTE_MASK = (byte) (1 << (5 - PROXY.ordinal()));
        
        /**
         * Encodes a non-negative integer into 1 to 4 bytes; the top two bits of the first byte hold the byte count minus one.
         * Used for encoding streamId's and message lengths.
         */
        private static void encodeInt(int encoded, int headerBitWidth, ByteBuffer buffer) {
            int position = buffer.position();
            if(encoded < 0) {
                throw new IllegalArgumentException("todo - say id's must be positive: " + encoded);
            }
            // The smallest form that fits is chosen; with headerBitWidth 4, an id of 10 is one
            // byte, while 300 is not below 16 but is below 4096 and takes two bytes.
            if(encoded < (1 << (8 - headerBitWidth))) { //- 1
                buffer.put((byte) encoded);
            }
            else if(encoded < (1 << (16 - headerBitWidth))) { //- 2
                // 0x40 puts byte count minus one (here 1) in the top two bits; the range check
                // above guarantees the high part fits below the header bits. For 300 this writes
                // 0x41 then 0x2C.
                buffer.put((byte) (0x40 | (encoded >> 8)));
                buffer.put((byte) (encoded));
            }
            else if(encoded < (1 << (24 - headerBitWidth))) { //- 3
                buffer.put((byte) (0x80 | (encoded >> 16)));
                buffer.put((byte) (encoded >> 8));
                buffer.put((byte) (encoded));
            }
            else if(encoded < (1 << (32 - headerBitWidth))) { //- 4
                buffer.put((byte) (0xC0 | (encoded >> 24)));
                buffer.put((byte) (encoded >> 16));
                buffer.put((byte) (encoded >> 8));
                buffer.put((byte) (encoded));
            }
            else {
                throw new IllegalArgumentException("todo - say maximum int exceeded: " + encoded);
            }
        }
        
        /**
         * Encodes the stream id into the buffer.
         * The integer id is encoded. The PROXY and CHILD attributes are added to the first (highest-order) byte.
         */
        private static void encodeId(Stream stream, ByteBuffer buffer) {
            int pos = buffer.position();
            Code.encodeInt(stream.id, ID_CODE_BIT_WIDTH, buffer);
            // The flags are ORed into the first byte in the backing array at the position where
            // encoding started, after encodeInt has left the low bits and byte-count bits in
            // place.
            byte[] encoded = buffer.array();
            if(stream.isLocal) {
                encoded[pos] |= PROXY_BYTE_MASK;
            }
            if(stream.hasLocalParent) {
                encoded[pos] |= CHILD_BYTE_MASK;
            }
        }
        
        /**
         * Zeroing all four bytes matters because decodeInt ORs in every array slot, and the slots
         * beyond a short int's length must contribute nothing; limit 1 makes parseInt read only
         * the first byte before the length is known.
         */
        private static void prepareLengthDecode(ByteBuffer intBuffer) {
            byte[] array = intBuffer.array();
            array[0] = 0;
            array[1] = 0;
            array[2] = 0;
            array[3] = 0;
            intBuffer.position(0);
            intBuffer.limit(1);
        }
        
        /**
         * Decodes the size of the encoded value and changes the length of the buffer appropriately.
         * This method does not reset the position values.
         */
        private static void intDecodeLength(ByteBuffer intBuffer) {
            byte[] array = intBuffer.array();
            // The top two bits of the first byte give byte count minus one, so 0x41 yields 1 and
            // the limit becomes 2.
            int intLength = (array[0] & 0xC0) >> 6;
            intBuffer.limit(intLength + 1);
        }
        
        private static int decodeInt(ByteBuffer intBuffer, byte headerMask) {
            byte[] array = intBuffer.array();
            int intLength = intBuffer.limit();
            // The first byte is masked to drop header and flag bits, and each byte is shifted by
            // its distance from the end. For 0x41 0x2C with mask 0x0F and limit 2: (0x01 << 8) |
            // 0x2C = 300; the unused slots were zeroed, so their terms add nothing.
            int decoded = (array[0] & headerMask) << (8 * ((intLength - 1))) |
            (array[1] & 0xFF) << (8 * ((intLength - 1) - 1)) |
            (array[2] & 0xFF) << (8 * ((intLength - 2) - 1)) |
            (array[3] & 0xFF) << (8 * ((intLength - 3) - 1));
            return decoded;
        }
        
        private static StreamDecode decodeStream(ByteBuffer idBuffer) {
            byte[] array = idBuffer.array();
            // The flags are read before decodeInt, which masks them away from the value.
            boolean isProxy = ((array[0] & PROXY_BYTE_MASK) != 0);
            boolean isChild = ((array[0] & CHILD_BYTE_MASK) != 0);
            int id = decodeInt(idBuffer, HEADER_MASKS[ID_CODE_BIT_WIDTH]);
            return new StreamDecode(id, isProxy, isChild);
        }
    }
    
    private static final class StreamDecode
    {
        final int id;
        final boolean isProxy;
        final boolean hasRemoteParent;
        
        /**
         * The CHILD bit is stored as hasRemoteParent: the sender sets it for a stream with a local
         * parent, which from this side is a remote one.
         */
        private StreamDecode(int id, boolean isProxy, boolean isChild) {
            this.id = id;
            this.isProxy = isProxy;
            this.hasRemoteParent = isChild;
        }
    }
    
    /**
     * The order of the enumerator constants must NOT change.
     * - todo - performance: 2 enum classes should be used to avoid looping the values to find the initial states.
     */
    private static enum ParserState {
        /**
         * The second argument is the most bytes the state can write on serialization; BODY and
         * EXECUTE write no header bytes and use 0.
         */
        COMMAND(new CommandStateTask(), 1),
        VERSION(new VersionStateTask(), 4),
        STREAM_ID(new PrimaryIdStateTask(), 4),
        SECONDARY_STREAM_ID(new SecondaryIdStateTask(), 4),
        TOTAL_LENGTH(new TotalLengthStateTask(), 4),
        BODY_LENGTH(new BodyLengthStateTask(), 4),
        BODY(new BodyStateTask()),
        EXECUTE(new ExecuteStateTask());

        private final StateTask task;
        private final int maxHeaderWidth;
        
        private ParserState(StateTask task, int maxHeaderWidth) {
            this.task = task;
            this.maxHeaderWidth = maxHeaderWidth;
        }
        
        private ParserState(StateTask task) {
            this.task = task;
            this.maxHeaderWidth = 0;
        }
    }

    /*
        Stream pipe protocol header codes:
            - todo - performance: Merge Outpur task class and StateTask to an abstract StateTask. 
            In runtime, check for the input/output phase. If input phase, use the deserialization methods,
            otherwise use the serialization methods.        
     */
    
    /**
    * State implementing the parser's state transition
    */
    private static abstract class StateTask
    {
        /**
         * Initialize state for deserialization.
         */
        protected abstract void initDeserializeState(StreamPipe p);
    
        /**
         * Continue deserialization.
         */
        protected abstract void continueDeserialize(StreamPipe p);
        
        /**
         * Initialize state for serialization.
         */
        protected abstract void initSerializeState(StreamPipe p);
    }
    
    private static final class CommandStateTask extends StateTask
    {
        private CommandStateTask() {}
        
        /**
         * Initialize state for deserialization.
         */
        protected void initDeserializeState(StreamPipe pipe) {
            // Clearing resets position and limit so the next command byte is read into slot 0.
            pipe.deserializer.commandBuf.clear();
        }
    
        protected void continueDeserialize(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            ByteBuffer buf = deserializer.commandBuf;
            deserializer.microBufferRead(buf);
            if(buf.hasRemaining()) {
                return;
            }
            // A command byte outside the table, including any negative value, is a protocol error
            // that closes the pipe.
            byte commandId = buf.array()[0];
            if(commandId < 0 || commandId >= commandTable.length)
            {
                pipe.signalProtocolError("todo - say Transport protocol error. Invalid command id: " + commandId);
                return;
            }
            // The command selects the state sequence that changeState() walks from index 0.
            deserializer.command = commandTable[commandId];
            deserializer.changeState();
        }
        
        /**
         * Writes the command id into the output buffer.
         */
        protected void initSerializeState(StreamPipe pipe) {
            Parser serializer = pipe.serializer;
            // Serialization writes the command ordinal first, matching the byte CommandStateTask
            // reads first.
            serializer.buffer.put((byte) serializer.currentOutput.command.ordinal());
        }
    }

    private static final class VersionStateTask extends StateTask
    {
        private VersionStateTask() {}
    
        protected void initDeserializeState(StreamPipe pipe) {}

        protected void continueDeserialize(StreamPipe pipe) {
            ByteBuffer buf = pipe.deserializer.versionBuf;
            pipe.deserializer.microBufferRead(buf);
            if(buf.hasRemaining()) {
                return;
            }
            // The check runs once all four version bytes have arrived, possibly across several
            // input buffers.
            pipe.validateProtocolVersion();
            // After the version the parser enters the per-message cycle starting at COMMAND; if
            // validation failed the pipe is no longer ENABLED and the deserialize loop stops.
            pipe.deserializer.resetDeserializer();
        }
    
        protected void initSerializeState(StreamPipe pipe) {}
    }

    private static final class PrimaryIdStateTask extends StateTask
    {
        private PrimaryIdStateTask() {}
        
        protected void continueDeserialize(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            ByteBuffer buf = deserializer.streamIdBuf;
            // The id may span input buffers; parseInt keeps its progress in streamIdBuf and
            // decodeLength until the buffer is full.
            deserializer.parseInt(buf);
            if(buf.hasRemaining()) {
                return;
            }
            deserializer.changeState();
        }
        
        protected void initDeserializeState(StreamPipe pipe) {
            Code.prepareLengthDecode(pipe.deserializer.streamIdBuf);
        }
        
        protected void initSerializeState(StreamPipe pipe) {
            Parser serializer = pipe.serializer;
            Stream primary = serializer.currentOutput.getPrimary();
            // An id of -1 marks a stream never sent before; it gets an id from localStreams on its
            // first outgoing message.
            if(primary.id == -1) {
                primary.id = pipe.localStreams.allocate(primary);
            }
            Code.encodeId(primary, serializer.buffer);
        }
    }

    private static final class SecondaryIdStateTask extends StateTask
    {
        private SecondaryIdStateTask() {}
        
        protected void continueDeserialize(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            ByteBuffer buf = deserializer.secondaryStreamIdBuf;
            deserializer.parseInt(buf);
            if(buf.hasRemaining()) {
                return;
            }
            deserializer.changeState();
        }
    
        protected void initDeserializeState(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            Code.prepareLengthDecode(deserializer.secondaryStreamIdBuf);
        }
        
        protected void initSerializeState(StreamPipe pipe) {
            Parser serializer = pipe.serializer;
            Stream secondary = serializer.currentOutput.secondaryStream;
            if(secondary.id == -1) {
                secondary.id = pipe.localStreams.allocate(secondary);
            }
            Code.encodeId(secondary, serializer.buffer);
        }
    }

    private static final class TotalLengthStateTask extends StateTask
    {
        private TotalLengthStateTask() {}
        
        protected void initDeserializeState(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            Code.prepareLengthDecode(deserializer.lengthBuf);
        }
    
        protected void continueDeserialize(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            ByteBuffer buf = deserializer.lengthBuf;
            deserializer.parseInt(buf);
            if(buf.hasRemaining()) {
                return;
            }
            // The total length is known now, so the command can create the stream's input buffer
            // before the body length is read.
            deserializer.command.cmdTask.initBodyRead(pipe);
            deserializer.changeState();
        }
    
        protected void initSerializeState(StreamPipe pipe) {
            Parser serializer = pipe.serializer;
            Code.encodeInt(serializer.currentOutput.totalLength, LENGTH_CODE_BIT_WIDTH, serializer.buffer);
        }
    }

    private static final class BodyLengthStateTask extends StateTask
    {
        private BodyLengthStateTask() {}
        
        protected void initDeserializeState(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            Code.prepareLengthDecode(deserializer.lengthBuf);
        }
    
        protected void continueDeserialize(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            ByteBuffer buf = deserializer.lengthBuf;
            deserializer.parseInt(buf);
            if(buf.hasRemaining()) {
                return;
            }
            RemoteCommand command = deserializer.command;
            // Sets the addressed input buffer's limit to the end of this chunk so BODY reads
            // exactly this chunk's bytes.
            command.cmdTask.prepareChunkRead(pipe);
            deserializer.changeState();
        }
    
        protected void initSerializeState(StreamPipe pipe) {
            Parser serializer = pipe.serializer;
            Code.encodeInt(serializer.currentOutput.chunkSize, LENGTH_CODE_BIT_WIDTH, serializer.buffer);
        }
    }

    private static final class BodyStateTask extends StateTask
    {
        private BodyStateTask() {}
    
        protected void continueDeserialize(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            RemoteCommand command = deserializer.command;
            // BODY is left by chunkRead calling changeState once the chunk's bytes have all been
            // copied.
            command.cmdTask.chunkRead(pipe);
        }
        
        protected void initDeserializeState(StreamPipe pipe) {}
        protected void initSerializeState(StreamPipe pipe) {}
    }

    private static final class ExecuteStateTask extends StateTask
    {
        private ExecuteStateTask() {}
        
        protected void initDeserializeState(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            // EXECUTE does its work on entry, because it consumes no bytes; the command acts on
            // the fully read message and the parser returns to COMMAND.
            deserializer.command.cmdTask.execute(pipe);
            deserializer.resetDeserializer();
        }
    
        protected void initSerializeState(StreamPipe pipe) {
            Parser serializer = pipe.serializer;
            // Every state sequence ends with EXECUTE, so clearing the current output here ends
            // header building after all other states wrote their parts.
            serializer.currentOutput = null;
            serializer.parserState = null;
        }
        
        protected void continueDeserialize(StreamPipe pipe) {}
    }
    
    enum RemoteCommand
    {
        /**
         * Header-only commands go straight to EXECUTE after the command byte.
         */
        KEEP_PIPE(new KeepPipeTask(), new ParserState[] { ParserState.EXECUTE }),
        CLOSE_PIPE(new ClosePipeTask(), new ParserState[] { ParserState.EXECUTE }),
        ORDERED_REQUEST(new OrderedRequestTask(), new ParserState[] { ParserState.STREAM_ID, ParserState.TOTAL_LENGTH,
              ParserState.BODY_LENGTH, ParserState.BODY, ParserState.EXECUTE }),
        ORDERED_REQUEST2(new OrderedRequestTask2(), new ParserState[] { ParserState.STREAM_ID, ParserState.SECONDARY_STREAM_ID,
              ParserState.TOTAL_LENGTH, ParserState.BODY_LENGTH, ParserState.BODY, ParserState.EXECUTE }),
        UNORDERED_REQUEST2(new UnorderedRequestTask2(), new ParserState[] { ParserState.STREAM_ID, ParserState.SECONDARY_STREAM_ID,
              ParserState.TOTAL_LENGTH, ParserState.BODY_LENGTH, ParserState.BODY, ParserState.EXECUTE }),
        RESPONSE(new ResponseTask(), new ParserState[] { ParserState.STREAM_ID, ParserState.TOTAL_LENGTH, ParserState.BODY_LENGTH,
              ParserState.BODY, ParserState.EXECUTE }),
        /**
         * Continuation chunks share the first message's CommandTask but skip TOTAL_LENGTH, so the
         * stream's input buffer created for the first chunk receives the rest.
         */
        ORDERED_CHUNK(ORDERED_REQUEST.cmdTask, new ParserState[] { ParserState.STREAM_ID, ParserState.BODY_LENGTH,
              ParserState.BODY, ParserState.EXECUTE }),
        ORDERED_CHUNK2(ORDERED_REQUEST2.cmdTask, new ParserState[] { ParserState.STREAM_ID, ParserState.BODY_LENGTH,
              ParserState.BODY, ParserState.EXECUTE }),
        UNORDERED_CHUNK2(UNORDERED_REQUEST2.cmdTask, new ParserState[] { ParserState.STREAM_ID, ParserState.BODY_LENGTH,
              ParserState.BODY, ParserState.EXECUTE }),
        RESPONSE_CHUNK(RESPONSE.cmdTask, new ParserState[] { ParserState.STREAM_ID, ParserState.BODY_LENGTH,
              ParserState.BODY, ParserState.EXECUTE }),
        /**
         * Close commands carry only the stream id.
         */
        CLOSE(new CloseTask(), new ParserState[] { ParserState.STREAM_ID, ParserState.EXECUTE }),
        CLOSE_FAST(new CloseFastTask(), new ParserState[] { ParserState.STREAM_ID, ParserState.EXECUTE });
        
        final ParserState[] stateSequence;
        final CommandTask cmdTask;
        
        final int maxHeaderLength;
        
        private RemoteCommand(CommandTask cmdTask, ParserState[] stateSequence) {
            this.cmdTask = cmdTask;
            this.stateSequence = stateSequence;
            // Sums the maximum header width of every state plus the command byte; ORDERED_REQUEST2
            // gives 4+4+4+4+0+0+1 = 17 and KEEP_PIPE gives 1.
            int l = 0;
            for(ParserState s : stateSequence) {
                l += s.maxHeaderWidth;
            }
            l += ParserState.COMMAND.maxHeaderWidth;
            maxHeaderLength = l;
        }
    
        /**
         * Allocates a buffer of this command's maximum header length plus the chunk size.
         */
        final ByteBuffer allocateHeader(int chunkSize) {
            // Room for the largest possible header plus the chunk; shorter variable-length ints
            // leave the header end at the buffer position returned by createHeader.
            return ByteBuffer.wrap(new byte[maxHeaderLength + chunkSize]);
        }
    }
    
    /**
     * - todo - consider if there is a need for a base classs cmdTask. No, it's too ugly.
     * It's probably good to have an Input/OutputCommandTask.
     */
    static abstract class CommandTask
    {
        protected abstract void execute(StreamPipe pipe);
    
        /**
         * Wraps up a header byte buffer for a stream output.
         */
        protected abstract ByteBuffer createHeader(Stream.Output output);

        /**
         * Decides whether a particular stream output is allowed.
         */
        protected abstract boolean outputAllowed(Stream.Output output);
        
        protected abstract void initBodyRead(StreamPipe pipe);
        protected abstract void prepareChunkRead(StreamPipe pipe);
        protected abstract void chunkRead(StreamPipe pipe);
        
        protected final boolean outputAllowed0(Stream.Output output) {
            // The default rule used by several commands: only a primary stream in ENABLED state
            // may send.
            return output.getPrimary().state == Stream.State.ENABLED;
        }
        
        protected final ByteBuffer createHeader0(Stream.Output output) {
            StreamPipe pipe = output.getPrimary().pipe;
            return pipe.serializer.createHeader(output);
        }
    }
    
    private static abstract class HeaderCommandTask extends CommandTask
    {
        /**
         * Header-only commands have no body, so the body callbacks are never reached and do
         * nothing.
         */
        protected final void initBodyRead(StreamPipe pipe) {}
        protected final void prepareChunkRead(StreamPipe pipe) {}
        protected final void chunkRead(StreamPipe pipe) {}
    }

    private static final class ClosePipeTask extends HeaderCommandTask
    {
        private ClosePipeTask() {}
        
        protected void execute(StreamPipe pipe) {
            pipe.handleRemoteClose();
        }
        
        protected boolean outputAllowed(Stream.Output output) {
            Stream s = output.getPrimary();
            StreamPipe pipe = s.pipe;
            // Sending CLOSE_PIPE first puts this pipe into shutdown and notifies its streams; the
            // command is still allowed so the peer learns of the close.
            pipe.handleLocalClose();
            return true;
        }
        
        protected ByteBuffer createHeader(Stream.Output output) {
            return createHeader0(output);
        }
    }

    private static final class KeepPipeTask extends HeaderCommandTask
    {
        private KeepPipeTask() {}
        
        protected void execute(StreamPipe pipe) {
            pipe.keepAlive();
        }
    
        protected boolean outputAllowed(Stream.Output output) {
            return outputAllowed0(output);
        }
    
        protected ByteBuffer createHeader(Stream.Output output) {
            return createHeader0(output);
        }
    }
    
    private static final class CloseTask extends HeaderCommandTask
    {
        private CloseTask() {}
    
        protected void execute(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            Stream s = deserializer.checkCreateStream(deserializer.streamIdBuf);
            if(s == null) {
                return;
            }
            // An ENABLED stream receiving CLOSE is closed by the peer and acknowledges; a stream
            // in CLOSE_ACK_WAIT sent its own CLOSE earlier, so this one is the reply and the
            // stream finishes. Any other state ignores the command.
            if(s.state == Stream.State.ENABLED) {
                s.ackClose();
            }
            else if(s.state == Stream.State.CLOSE_ACK_WAIT) {
                s.closedTask();
            }
        }
        
        protected boolean outputAllowed(Stream.Output output) {
            Stream s = output.getPrimary();
            if(s.state == Stream.State.ENABLED) {
                // Starts the close handshake: the stream waits for the peer's CLOSE before
                // finishing.
                s.state = Stream.State.CLOSE_ACK_WAIT;
                return true;
            }
            else if(s.state == Stream.State.CLOSE_IMMINENT) {
                s.closedTask();
                return true;
            }
            return false;
        }
    
        protected ByteBuffer createHeader(Stream.Output output) {
            return createHeader0(output);
        }
    }
    
    private static final class CloseFastTask extends HeaderCommandTask
    {
        private CloseFastTask() {}
        
        protected void execute(StreamPipe pipe) {
            Parser deserializer = pipe.deserializer;
            Stream s = deserializer.checkCreateStream(deserializer.streamIdBuf);
            if(s == null) {
                return;
            }
            s.closedTask();
        }
    
        protected boolean outputAllowed(Stream.Output output) {
            Stream s = output.getPrimary();
            if(s.state == Stream.State.ENABLED) {
                // A fast close finishes the stream at once on both ends, without waiting for an
                // acknowledgement.
                s.closedTask();
                return true;
            }
            return false;
        }
    
        protected ByteBuffer createHeader(Stream.Output output) {
            return createHeader0(output);
        }
    }
    
    private static final class OrderedRequestTask extends CommandTask
    {
        protected boolean outputAllowed(Stream.Output output) {
            return outputAllowed0(output);
        }
        
        protected ByteBuffer createHeader(Stream.Output output) {
            // Every chunk after the first switches the output to ORDERED_CHUNK, whose header omits
            // the total length.
            if(output.afterFirstChunk) {
                output.command = RemoteCommand.ORDERED_CHUNK;
            }
            return createHeader0(output);
        }
        
        protected void initBodyRead(StreamPipe pipe) {
            pipe.initBodyRead(Stream.ChunkType.ORDERED);
        }
    
        protected void prepareChunkRead(StreamPipe pipe) {
            pipe.prepareChunkRead(Stream.ChunkType.ORDERED);
        }
    
        protected void chunkRead(StreamPipe pipe) {
            pipe.chunkRead(Stream.ChunkType.ORDERED);
        }
        
        protected void execute(StreamPipe pipe) {
            Parser p = pipe.deserializer;
            Stream s = p.currentInputStream;
            p.currentInputStream = null;
            // The current input stream is cleared first, so the next chunk of the message looks
            // the stream up again in prepareChunkRead.
            if(s.state != Stream.State.ENABLED) {
                return;
            }
            ByteBuffer buf = s.chunks[Stream.ChunkType.ORDERED.ordinal()].buffer;
            // EXECUTE runs after every chunk, and the limit equals the capacity only once the last
            // chunk has been read; e.g. a capacity of 1000 sent as 600 and 400 returns here after
            // the first chunk.
            if(buf.limit() < buf.capacity()) {
                return;
            }
    
            // The complete body becomes a workflow task queued in the stream's order; the chunk
            // slot is cleared so the next message gets a new input buffer.
            WFTask task = pipe.taskFactory.createRequestReceivedTask(s, buf.array());
            s.addOrderedTask(task);
            s.chunks[Stream.ChunkType.ORDERED.ordinal()] = null;
        }
    }
    
    private static final class ResponseTask extends CommandTask
    {
        protected boolean outputAllowed(Stream.Output output) {
            return outputAllowed0(output);
        }
    
        protected ByteBuffer createHeader(Stream.Output output) {
            if(output.afterFirstChunk) {
                output.command = RemoteCommand.RESPONSE_CHUNK;
            }
            return createHeader0(output);
        }
        
        protected void initBodyRead(StreamPipe pipe) {
            // Responses arriving before the accept task ran are a protocol error; changeState then
            // does nothing because the pipe is no longer ENABLED.
            if(!pipe.accepted) {
                pipe.signalProtocolError("todo - pipe is not accepting responses yet");
                return;
            }
            pipe.initBodyRead(Stream.ChunkType.RESPONSE);
        }
        
        protected void prepareChunkRead(StreamPipe pipe) {
            pipe.prepareChunkRead(Stream.ChunkType.RESPONSE);
        }
    
        protected void chunkRead(StreamPipe pipe) {
            pipe.chunkRead(Stream.ChunkType.RESPONSE);
        }
        
        protected void execute(StreamPipe pipe) {
            Parser p = pipe.deserializer;
            Stream s = p.currentInputStream;
            p.currentInputStream = null;
            if(s.state != Stream.State.ENABLED) {
                return;
            }
            ByteBuffer buf = s.chunks[Stream.ChunkType.RESPONSE.ordinal()].buffer;
            if(buf.limit() < buf.capacity()) {
                return;
            }
            s.addResponse(buf.array());
            s.chunks[Stream.ChunkType.RESPONSE.ordinal()] = null;
        }
    }
    
    private static final class OrderedRequestTask2 extends CommandTask
    {
        protected boolean outputAllowed(Stream.Output output) {
            return output.getPrimary().state == Stream.State.ENABLED &&
                   output.secondaryStream.state == Stream.State.ENABLED;
        }
    
        protected ByteBuffer createHeader(Stream.Output output) {
            if(output.afterFirstChunk) {
                output.command = RemoteCommand.ORDERED_CHUNK2;
            }
            return createHeader0(output);
        }
    
        protected void initBodyRead(StreamPipe pipe) {
            pipe.initBodyRead2(Stream.ChunkType.ORDERED);
        }
    
        protected void prepareChunkRead(StreamPipe pipe) {
            pipe.prepareChunkRead(Stream.ChunkType.ORDERED);
        }
    
        protected void chunkRead(StreamPipe pipe) {
            pipe.chunkRead(Stream.ChunkType.ORDERED);
        }
    
        protected void execute(StreamPipe pipe) {
            Parser p = pipe.deserializer;
            Stream primary = p.currentInputStream;
            // The secondary stream was recorded with the input by initBodyRead2 when the first
            // chunk arrived.
            Stream secondary = primary.chunks[Stream.ChunkType.ORDERED.ordinal()].secondary;
            p.currentInputStream = null;
            if(primary.state != Stream.State.ENABLED || secondary.state != Stream.State.ENABLED) {
                return;
            }
            ByteBuffer buf = primary.chunks[Stream.ChunkType.ORDERED.ordinal()].buffer;
            if(buf.limit() < buf.capacity()) {
                return;
            }
    
            WFTask task = pipe.taskFactory.createRequestReceivedTask(primary, buf.array(), secondary);
            primary.addOrderedTask(task);
            primary.chunks[Stream.ChunkType.ORDERED.ordinal()] = null;
        }
    }
    
    private static final class UnorderedRequestTask2 extends CommandTask
    {
        protected boolean outputAllowed(Stream.Output output) {
            return output.getPrimary().state == Stream.State.ENABLED &&
            output.secondaryStream.state == Stream.State.ENABLED;
        }
    
        protected ByteBuffer createHeader(Stream.Output output) {
            if(output.afterFirstChunk) {
                output.command = RemoteCommand.UNORDERED_CHUNK2;
            }
            return createHeader0(output);
        }
    
        protected void initBodyRead(StreamPipe pipe) {
            pipe.initBodyRead2(Stream.ChunkType.UNORDERED);
        }
    
        protected void prepareChunkRead(StreamPipe pipe) {
            pipe.prepareChunkRead(Stream.ChunkType.UNORDERED);
        }
    
        protected void chunkRead(StreamPipe pipe) {
            pipe.chunkRead(Stream.ChunkType.UNORDERED);
        }
    
        protected void execute(StreamPipe pipe) {
            Parser p = pipe.deserializer;
            Stream primary = p.currentInputStream;
            p.currentInputStream = null;
            Stream secondary = primary.chunks[Stream.ChunkType.UNORDERED.ordinal()].secondary;
            if(primary.state != Stream.State.ENABLED || secondary.state != Stream.State.ENABLED) {
                return;
            }
            ByteBuffer buf = primary.chunks[Stream.ChunkType.UNORDERED.ordinal()].buffer;
            if(buf.limit() < buf.capacity()) {
                return;
            }
    
            WFTask task = pipe.taskFactory.createRequestReceivedTask(primary, buf.array(), secondary);
            // Unordered requests skip the stream's ordered queue and go into the pipe's task
            // batch.
            pipe.inputEvent(task);
            primary.chunks[Stream.ChunkType.UNORDERED.ordinal()] = null;
        }
    }
    
    /**
    * A deserializer/serializer for the stream pipe protocol.
    */
    private final class Parser
    {
        private final boolean isRead;
    
        /**
        * The buffer currently being read from or written to.
        */
        private ByteBuffer buffer;
   
        /*
        * Buffers for local protocol parsing state.
        * - todo- performance: Could only have to be allocated on the first read. And deallocated when there are no more
        * or very few requests on the client side.
        */
        private final ByteBuffer commandBuf = ByteBuffer.wrap(new byte[1]);
        private final ByteBuffer versionBuf = ByteBuffer.wrap(new byte[4]);
        private final ByteBuffer streamIdBuf = ByteBuffer.wrap(new byte[4]);
        private final ByteBuffer secondaryStreamIdBuf = ByteBuffer.wrap(new byte[4]);
        private final ByteBuffer lengthBuf = ByteBuffer.wrap(new byte[4]);
    
        /**
         * The command currently being parsed.
         */
        private RemoteCommand command;
        
        /**
         * Keeps the length decode state of the int currently being parsed. Initialized to true to avoid
         * an involved initialization in 'prepareLengthDecode()'. */
        private boolean decodeLength = true;
    
        /**
        * The output currently being serialized.
        */
        private Stream.Output currentOutput;
    
        /**
        * The current input stream, if a remote request is being parsed.
        */
        private Stream currentInputStream;
    
        /**
        * Index of the next state in the current command's state sequence.
        */
        private byte nextState;
        
        /**
         * The current parser state task. Used for both deserialization and serialization.
         */
        private ParserState parserState;
        
        /**
         * Only the reading parser expects the version prefix; the writing parser's state is used
         * only inside createHeader.
         */
        private Parser(boolean isRead) {
            this.isRead = isRead;
            if(isRead) {
                parserState = ParserState.VERSION;
            }
        }
  
        /* Deserialize */
    
        void deserialize() {
            // Each pass lets the current state consume what it can; a state change counts as
            // progress even without bytes, so header-only commands and EXECUTE, which read
            // nothing, still run after the last byte.
            ParserState oldState;
            do {
                oldState = this.parserState;
                oldState.task.continueDeserialize(StreamPipe.this);
            }
            while(state == State.ENABLED && (buffer.hasRemaining() || this.parserState != oldState));
            // Submits the tasks batched while this buffer was parsed, even when the pipe closed
            // part way.
            wfTaskList.submit();
        }
    
        private void resetDeserializer() {
            // nextState 0 points at the first entry of the next command's sequence, which COMMAND
            // selects.
            this.parserState = ParserState.COMMAND;
            this.nextState = 0;
            parserState.task.initDeserializeState(StreamPipe.this);
        }
   
        private Stream getStream(StreamDecode streamCode) {
            // The PROXY flag decides the table: set means the sender owns the stream, so it is one
            // of this side's proxies.
            return streamCode.isProxy ? proxyStreams.get(streamCode.id) :
            localStreams.get(streamCode.id);
        }
   
        /**
         * Determined whether a stream with the id exists. If the stream exists, the stream is returned. Otherwise creates
         * a new stream for the id specified.
         */
        private Stream checkCreateStream(ByteBuffer idBuffer) {
            StreamDecode streamCode = Code.decodeStream(idBuffer);
            Stream s = getStream(streamCode);
            if(s != null) {
                return s;
            }
            else {
                // An unknown id yields a new Stream built from the decoded id and parent flag.
                s = new Stream(StreamPipe.this, streamCode.id, streamCode.hasRemoteParent);
                return s;
            }
        }
       
        /**
        * Reads bytes from the buffer.
        */
        private void microBufferRead(ByteBuffer microbuffer) {
            // Copies as many bytes as both buffers allow through their backing arrays, so both
            // must be array-backed; positions advance on both sides so a partial read resumes
            // where it stopped.
            int chunkSize = Math.min(microbuffer.remaining(), buffer.remaining());
            System.arraycopy(buffer.array(), buffer.position(), microbuffer.array(), microbuffer.position(), chunkSize);
            buffer.position(buffer.position() + chunkSize);
            microbuffer.position(microbuffer.position() + chunkSize);
        }
   
        /**
         * Assumes the intBuffer is configured properly by a previous call to prepareLengthDecode(). (todo - its ugly)
         */
        private void parseInt(ByteBuffer intBuffer) {
            microBufferRead(intBuffer);
            if(intBuffer.hasRemaining()) {
                return;
            }
            // The bytes just read finished an int whose length was decoded on an earlier call, so
            // only the flag is reset for the next int.
            if(!decodeLength)
            //TODO NOTE: - The decodeLength model breaks the rule : that every state task consumes the entire int subsequence 
            {
                decodeLength = true;
                return;
            }
            // With the first byte in hand the limit widens to the full byte count, and the rest is
            // read from whatever input remains.
            Code.intDecodeLength(intBuffer);
            microBufferRead(intBuffer);
            // If input ran out mid-int, decodeLength stays false so the next call only finishes
            // the read; e.g. 0x41 arriving alone leaves one byte pending, and 0x2C in the next
            // buffer completes the value 300.
            decodeLength = !intBuffer.hasRemaining();
        }
   
        /* Serialize */
   
        ByteBuffer createHeader(Stream.Output output) {
            this.currentOutput = output;
            // Each output gets its own header buffer; the output's command may already have been
            // switched to a chunk variant by the CommandTask.
            buffer = output.command.allocateHeader(output.chunkSize);
            ParserState.COMMAND.task.initSerializeState(StreamPipe.this);
            // Walks the same sequence the peer's deserializer will follow, so the written fields
            // appear in the order they are read.
            for(int i = 0; i < output.command.stateSequence.length; i++) {
                ParserState s = output.command.stateSequence[i];
                s.task.initSerializeState(StreamPipe.this);
            }
            return buffer;
        }
   
        /**
        * - todo -- consider lifting the next state logic to the parser's states tasks without inheritance. The parser state task is a configured command task: code the state inside it.
        */
        private void changeState() {
            // After a protocol error or close, the parser stays in its current state, which ends
            // the deserialize loop.
            if(state != State.ENABLED) {
                return;
            }
            // nextState is post-incremented, so the next call moves to the following entry; every
            // sequence ends in EXECUTE, which resets it to 0.
            parserState = command.stateSequence[deserializer.nextState++];
            parserState.task.initDeserializeState(StreamPipe.this);
        }
    }
    
    //-------------------------------------------- life cycle-------------------------------------
    
    protected void handleException(IOException e) {
        // Closing first sets the pipe CLOSED before the streams hear of the loss.
        close();
        notifyStreams(e);
    }
    
    protected void close() {
        // Repeated calls from different error paths return here, so timers are cancelled only
        // once.
        if(state == State.CLOSED) {
            return;
        }
        state = State.CLOSED;
        lower = null;
        if(acceptKey != null) {
            connection.pendingAccept.remove(acceptKey);
            acceptKey = null;
        }
        if(acceptTimeoutKey != null) {
            acceptTimeoutKey.cancel(false);
            acceptTimeoutKey = null;
        }
        if(keepAliveSendKey != null) {
            keepAliveSendKey.cancel(false);
            keepAliveSendKey = null;
        }
        if(keepAliveTimeoutKey != null) {
            keepAliveTimeoutKey.cancel(false);
            keepAliveTimeoutKey = null;
        }
        // Replaces the pipe's description once it is closed.
        toString = "INVALID_STREAM_PIPE";
        //todo - submit a protocol version same time as the close command.
    }
    
    private void notifyStreams(final IOException e) {
        lossCause = e;
        // Copying first keeps the iteration independent of any changes lostTask makes to the two
        // stream tables.
        DList<Stream> failedStreams = new DList<Stream>();
        for(Stream s : localStreams) {
            failedStreams.add(s);
        }
        for(Stream s : proxyStreams) {
            failedStreams.add(s);
        }
        for(Stream s : failedStreams) {
            s.lostTask(e);
        }
    }
    
    void inputEvent(WFTask ctx) {
        this.wfTaskList.addTask(ctx);
        // Outside a read no deserialize() follows to submit the list: a stream closed or lost
        // then submits its task at once.
        if(!reading) {
            wfTaskList.submit();
        }
    }
    
    /**
     * Submits a task directly to the workflow connection.
     */
    void inputUnlockEvent(WFTask ctx) {
        // Bypasses the batch, so the task is submitted at once even during a read.
        this.wfConnection.submit(ctx);
    }
    
    void send(Stream.Output output) {
        try {
            // Outputs are queued on the connection; a failure here means the connection is
            // shutting down.
            this.connection.submit(output);
        }
        catch(IOException ioe) {
            handleShutdownException(ioe);
        }
    }
    
    WFTask createStreamClosedTask(Object ctx) {
        return this.taskFactory.createStreamClosedTask(ctx);
    }
    
    WFTask createStreamLostTask(Object ctx) {
        return this.taskFactory.createStreamLostTask(ctx);
    }

    private static void parserDebug(ByteBuffer buffer, ParserState state) {
        byte[] array = buffer.array();
        StringBuffer s = new StringBuffer(8);
        for(int i = 0; i < Math.min(8, buffer.limit()); i++) {
            s.append("[" + array[i] + "]");
        }
        if(buffer.limit() > 8) {
            s.append(" ... ");
        }
        System.err.println("Read : " + s + " " + state);
    }
    
    /**
     * - todo should we 'close' the tcpengine here? this would be reasonable if this is also the client side
     */
    void signalProtocolError(String msg) {
        // The lower transport is shut down before streams are told, so nothing more is read from
        // it while the error spreads.
        IOException e = new IOException(msg);
        shutdownLower(StreamPipe.this);
        handleException(e);
    }
    
    /* Notifies that a remote close command was parsed. */
    private void handleRemoteClose() {
        // A CLOSE_PIPE arriving after a local close or error is ignored.
        if(state != State.ENABLED) {
            return;
        }
        shutdownLower(StreamPipe.this);
        IOException ioe = new IOException("todo - say Pipe is closed from the other end.");
        handleException(ioe);
    }
    
    /**
     * Out bound protocol i/o channel is closed here locally.
     * The pipe and its lower transport are put into shutdown and the active streams are notified.
     */
    private void handleLocalClose() {
        if(state != State.ENABLED) {
            return;
        }
        // SHUTTING_DOWN rather than CLOSED: the pipe stops parsing, because the deserialize loop
        // requires ENABLED, but close() has not run yet.
        state = State.SHUTTING_DOWN;
        if(lower != null && lower.state == State.ENABLED) {
            lower.state = State.SHUTTING_DOWN;
        }
        IOException ioe = new IOException("todo - say Pipe is closed from this end.");
        notifyStreams(ioe);
    }
    
    /**
     * Called when the total length has been read. Creates the input buffer of the addressed stream,
     * creating the stream if needed, and makes it the current input stream.
     */
    private void initBodyRead(Stream.ChunkType type) {
        // lengthBuf still holds the total length just parsed by TOTAL_LENGTH.
        int totalLength = Code.decodeInt(deserializer.lengthBuf, HEADER_MASKS[LENGTH_CODE_BIT_WIDTH]);
   
        if(totalLength < 0) {
            signalProtocolError("todo - say Transport protocol error. Invalid totalLength: " + totalLength);
            return;
        }
        // The body is attached to the addressed stream, created if this id is new, and stays
        // current until EXECUTE clears it.
        Stream s = deserializer.checkCreateStream(deserializer.streamIdBuf);
        s.createInput(type, totalLength);
        deserializer.currentInputStream = s;
    }
    
    private void initBodyRead2(Stream.ChunkType type) {
        int totalLength = Code.decodeInt(deserializer.lengthBuf, HEADER_MASKS[LENGTH_CODE_BIT_WIDTH]);
        if(totalLength < 0) {
            signalProtocolError("todo - say Transport protocol error. Invalid totalLength: " + totalLength);
            return;
        }
        Stream primary = deserializer.checkCreateStream(deserializer.streamIdBuf);
        Stream secondary = deserializer.checkCreateStream(deserializer.secondaryStreamIdBuf);
        primary.createInput(type, totalLength, secondary);
        deserializer.currentInputStream = primary;
    }
    
    /**
     * Called on the body length reception state. Prepares a new chunk for reading.
     */
    private void prepareChunkRead(Stream.ChunkType type) {
        int bodyLength = Code.decodeInt(deserializer.lengthBuf, HEADER_MASKS[LENGTH_CODE_BIT_WIDTH]);
        if(deserializer.currentInputStream == null) {
            //A continuation chunk without total length: look up the stream of the message
            deserializer.currentInputStream = deserializer.checkCreateStream(deserializer.streamIdBuf);
        }
        ByteBuffer buf = deserializer.currentInputStream.chunks[type.ordinal()].buffer;
        // The chunk may not run past the buffer's capacity; with position 600, a capacity of 1000
        // and a chunk of 500, the new limit 1100 is a protocol error.
        int newLimit = buf.position() + bodyLength;
        if(newLimit > buf.capacity()) {
            signalProtocolError("todo - say chunks exceeding the total length");
            return;
        }
        buf.limit(newLimit);
    }
    
    /**
     * Called on the body reception state. Tries to read more data from socket.
     */
    private void chunkRead(Stream.ChunkType type) {
        // Reads into the addressed input buffer up to the limit set by prepareChunkRead, across as
        // many input buffers as the chunk needs.
        ByteBuffer buf = deserializer.currentInputStream.chunks[type.ordinal()].buffer;
        deserializer.microBufferRead(buf);
        if(buf.hasRemaining()) {
            return;
        }
        deserializer.changeState();
    }
   
    private void validateProtocolVersion() {
        ByteBuffer buf = deserializer.versionBuf;
        // Flip makes the four bytes just filled readable for getInt.
        buf.flip();
        int version = buf.getInt();
        if(version == PROTOCOL) {
            return;
        }
        // Subtracting the base recovers the peer's revision; a value from 0 up to the current
        // revision marks an older client and gets its own message, anything else is a generic
        // mismatch.
        int rev = version - PROTOCOL_BASE;
        String msg;
        if(rev >= 0 && rev < PROTOCOL_REVISION) {
            msg = "todo - say attempt to connect using obsolete OC4J-JMS client. Protocol revision: expected " +
            PROTOCOL_REVISION + ", actual " + rev;
        }
        else {
            msg = "todo - wire protocol version validation failed. Protocol revision: expected " +
            PROTOCOL_REVISION + ", actual " + rev;
        }
        // The pipe is shut down before the optional warning is printed.
        signalProtocolError(msg);
        if(TCPEngine.PROTOCOL_WARNING) {
            System.err.println(msg);
        }
    }
    
    void submitAccepted() {
        try {
            // The accept work runs on the connection thread, like the keep-alive check.
            connection.submit(acceptTask);
        }
        catch(IOException ioe) {
            handleShutdownException(ioe);
        }
    }
    
    void sendProtocolVersion() {
        // Queued on the lower transport's initial output, so the version goes out before any
        // message this pipe sends.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(PROTOCOL);
        buf.flip();
        lower.initialOutput.add(buf);
    }

    void flushProtocolVersion() {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(PROTOCOL);
        buf.flip();
        lower.initialOutput.add(buf);
        // Same as sendProtocolVersion but forces the lower transport to flush at once.
        lower.flush(true);
    }
    
    void keepAlive()
    {
        // Every KEEP_PIPE received refreshes the timestamp that checkKeepAliveTask compares
        // against.
        keepAliveTimestamp = System.currentTimeMillis();
        // The server answers each KEEP_PIPE, so the client's own timeout check sees traffic too.
        if(connection.inServer()) {
            dummyStream.sendKeepPipe();
        }
        if(TCPEngine.KEEP_ALIVE_TIMEOUT_MILLIS > 0) {
            // The old check is cancelled and a new one armed, moving the deadline one timeout past
            // this KEEP_PIPE.
            if(keepAliveTimeoutKey != null) {
                keepAliveTimeoutKey.cancel(false);
                keepAliveTimeoutKey = null;
            }
            ScheduledExecutorService scheduler = connection.getScheduler();
            try {
                keepAliveTimeoutKey = scheduler.schedule(checkKeepAliveTask,
                   TCPEngine.KEEP_ALIVE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            }
            catch(RejectedExecutionException e) {
                signalProtocolError("todo - say tcpEngine is in shutdown.");
            }
        }
    }
}
