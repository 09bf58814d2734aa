/*
 * Carries one logical conversation over a StreamPipe. Outgoing requests, responses and close
 * commands become Output runnables handed to pipe.send, and each Output splits its payload into
 * header-prefixed chunks that are queued on this stream's byteStreams and registered with the
 * lower transport's multiplexer. Incoming data takes two paths: responses go into responseIn for
 * receiveResponse to take, while ordered request tasks pass through a LockableQueue that releases
 * one task at a time until unlock is called. Closing or losing the stream enqueues a placeholder
 * task, wakes receivers with a sentinel response and frees the stream id.
 */
package oracle.j2ee.jms.tcp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.j2ee.jms.tcp.StreamPipe.RemoteCommand;
import oracle.j2ee.jms.workflow.WFTask;

public final class Stream {
  private static final boolean DEBUG                       = false;
  static final int             INVALID_ID                  = -1;
  private static final int     DEFAULT_RECEIVE_RESPONSE_MILLIS = 50;

  static enum State {
    ENABLED, CLOSE_ACK_WAIT, CLOSE_IMMINENT, CLOSED
  }

  ;


  static enum ChunkType {
    ORDERED, UNORDERED, RESPONSE, FINAL;
  }

  /**
   * Placeholders compared by identity in checkReplaceFinalTask; they travel through the ordered
   * queue behind earlier tasks and are swapped for pipe-created tasks only when dequeued.
   */
  static final WFTask                      LOST_TASK_PLACE_HOLDER = new WFTask();
  static final WFTask                      CLOSED_TASK_PLACE_HOLDER = new WFTask();
  /**
   * Sentinel compared by identity; it is added to responseIn when the stream ends so that a
   * blocked receiveResponse wakes and throws instead of waiting on.
   */
  private static final Response            FINAL_RESPONSE = new Response(null);

  public Object                            userData;
  int                                      id;
  State                                    state     = State.ENABLED;
  final StreamPipe                         pipe;
  /**
   * Set by cancelReceive and cleared when any receiveResponse call ends, so a cancel stops the
   * receive in progress, or the next one if none is running; an endless receive notices it only
   * after its current poll times out.
   */
  private volatile boolean                 receiveCancelled = false;
  volatile IOException                     lossCause;

  private final LockableQueue              orderedRequestIn;
  private final LinkedBlockingQueue<Response> responseIn = new LinkedBlockingQueue<Response>();
  /**
   * Holds one partially received message per chunk type, indexed by ordinal; the length is one
   * less than the number of types, so slots exist for ORDERED, UNORDERED and RESPONSE but not for
   * FINAL.
   */
  final Input[]                            chunks    = new Input[ChunkType.values().length - 1];

  final boolean                            isLocal;
  final boolean                            hasLocalParent;

  /**
   * Destination for an incoming message of known total length; the whole array is allocated up
   * front.
   */
  final class Input {
    final ByteBuffer buffer;
    final Stream     secondary;

    Input(int totalLength, Stream secondary) {
      buffer = ByteBuffer.wrap(new byte[totalLength]);
      this.secondary = secondary;
    }
  }

  /**
   * One outgoing message; run sends it as a series of chunks, with currBuf and the buffers'
   * positions recording how much of the payload has been sent so far.
   */
  final class Output implements Runnable {
    final ByteBuffer[]       buffers;
    final Stream             secondaryStream;
    final ChunkType          type;
    RemoteCommand            command;
    int                      chunkSize;
    int                      totalLength;
    int                      currBuf;
    boolean                  afterFirstChunk;

    Output(ChunkType type, RemoteCommand command, byte[] data, int offset, int length,
        Stream secondaryStream) {
      this.type = type;
      this.command = command;
      buffers = new ByteBuffer[] { ByteBuffer.wrap(data, offset, length) };
      this.secondaryStream = secondaryStream;
      totalLength = length;
    }

    /**
     * Gathers several array slices into one response without copying them together; for lengths
     * {3, 5} totalLength is 8, and the chunks read across both buffers in order.
     */
    Output(ChunkType type, byte[][] data, int[] offset, int[] length) {
      this.type = type;
      command = RemoteCommand.RESPONSE;
      int numData = data.length;
      buffers = new ByteBuffer[numData];
      int total = 0;
      for (int i = 0; i < numData; i++) {
        int len = length[i];
        total += len;
        buffers[i] = ByteBuffer.wrap(data[i], offset[i], len);
      }
      totalLength = total;
      secondaryStream = null;
    }

    // this variant is for commands without payload
    Output(ChunkType type, RemoteCommand command) {
      // totalLength stays 0, so run sends exactly one chunk, carrying only what createHeader
      // writes.
      this.type = type;
      this.command = command;
      buffers = new ByteBuffer[0];
      secondaryStream = null;
    }

    Stream getPrimary() {
      return Stream.this;
    }

    /**
     * chunkSize is the smaller of the remaining length and TCPEngine.TCP_CHUNK, and totalLength
     * drops by that amount at the end. With a 4096 chunk limit, a 10000-byte payload goes out as
     * 4096, 4096 and 1808 bytes.
     */
    void sendChunk() {
      chunkSize = Math.min(totalLength, TCPEngine.TCP_CHUNK);
      ByteBuffer chunk = command.cmdTask.createHeader(this);

      // Set only after createHeader has run, so the header of the first chunk is built while this
      // is still false.
      afterFirstChunk = true;

      int submittedSize = 0;
      // Copies up to chunkSize bytes and skips exhausted buffers. A buffer that fits entirely is
      // put whole and left behind; otherwise only a slice is copied and its position is advanced
      // by hand, because the array-based put does not move the source buffer. The position works
      // as an array index because wrap keeps the array offset at zero.
      while (currBuf < buffers.length && submittedSize < chunkSize) {
        ByteBuffer buf = buffers[currBuf];
        if (buf.remaining() == 0) {
          ++currBuf;
          continue;
        }
        int sliceSize = Math.min(buf.remaining(), chunkSize - submittedSize);
        submittedSize += sliceSize;
        if (buf.remaining() == sliceSize) {
          chunk.put(buf);
          ++currBuf;
        } else {
          chunk.put(buf.array(), buf.position(), sliceSize);
          buf.position(buf.position() + sliceSize);
        }
      }
      chunk.flip();

      // A null type, as used by closePipe, bypasses the per-stream queues and goes straight to the
      // lower transport's final output.
      if (type == null)
        pipe.lower.finalOutput.add(chunk);
      else {
        if (type == ChunkType.FINAL) {
          byteStreams.addFinal(chunk);
        }
        else {
          byteStreams.addRegular(type.ordinal(), chunk);
        } // endif
        // register our ByteStreams
        if (multKey == null || !multKey.isValid()) {
          multKey = pipe.lower.multiplexer.add(byteStreams);
        }
      }
      totalLength -= chunkSize;
    }

    /**
     * Does nothing unless the pipe is enabled and the command's task allows output. Otherwise it
     * sends every chunk, flushes the lower transport once, and closes the pipe if it is shutting
     * down. The do-while sends at least one chunk, even for an empty payload.
     */
    public void run() {
      if (pipe.state != AbstractTransport.State.ENABLED
              || !command.cmdTask.outputAllowed(this))
        return;
      do {
        sendChunk();
      } while (totalLength > 0);
      pipe.lower.flush(false);
      if (pipe.state == AbstractTransport.State.SHUTTING_DOWN)
        pipe.close();
    }

  }

  final AbstractTransport.ByteStreams byteStreams = new AbstractTransport.ByteStreams();
  DList.Key<AbstractTransport.ByteStreams> multKey;

  private static final class Response {
    private final byte[] data;

    Response(byte[] data) {
      this.data = data;
    }
  }

  // state holds the lock bit plus the count of tasks queued while locked
  private final class LockableQueue {
    /**
     * Singly linked queue with a sentinel head node. enqueue delivers a task at once only when it
     * takes the lock, and each later task waits for an unlock. From state 0, enqueuing A sets
     * 0x40000000 and submits A; enqueuing B gives 0x40000001 and B waits; unlock brings the state
     * back to 0x40000000 and submits B; a second unlock clears the lock to 0.
     */
    private static final int LOCKED_MASK = 0x40000000;

    private final AtomicInteger       state;
    private Node                      head    = new Node(null);
    private Node                      tail    = head;

    private final class Node {
      WFTask task;
      Node next;

      Node(WFTask task) {
        this.task = task;
      }
    }

    private LockableQueue(boolean locked) {
      if (locked)
        state = new AtomicInteger(LOCKED_MASK);
      else
        state = new AtomicInteger(0);
    }

    /**
     * The new head serves as the sentinel, and its task is cleared so the node keeps no reference
     * to the delivered task. Callers dequeue only after a successful state change has reserved a
     * queued task.
     */
    private WFTask dequeue() {
      head = head.next;
      final WFTask result = head.task;
      head.task = null;
      return checkReplaceFinalTask(result);
    }

    /**
     * The node is linked before the CAS, so any task counted in state is already reachable by
     * dequeue.
     */
    private void enqueue(WFTask task) {
      Node newTail = new Node(task);
      tail.next = newTail;
      tail = newTail;
      int currentState,newState;
      do {
        currentState = state.get();
        if ((LOCKED_MASK&currentState) == LOCKED_MASK) {
          newState = currentState+1;
        } else {
          newState = currentState | LOCKED_MASK;
        }
      } while (!state.compareAndSet(currentState, newState));
      // True only when the CAS set the lock bit on an unlocked queue; on a locked queue newState
      // is currentState + 1, which never equals currentState with the bit set.
      if (newState == (currentState|LOCKED_MASK)) {
          // the queue was unlocked: submit the task and keep it locked
          WFTask submission = dequeue();
          // A placeholder dequeued with no userData yields null, and nothing is submitted.
          if (submission != null) {
            pipe.inputEvent(submission);
        }
      }
    }

    /**
     * Releases the next waiting task through inputUnlockEvent and keeps the lock, or clears the
     * lock when no task waits, in which case newState is unlockedCount, that is 0.
     */
    void unlock() {
      int currentState, unlockedCount, newState;
      do {
        currentState = state.get();
        unlockedCount = currentState&(~LOCKED_MASK);
        if (unlockedCount > 0) {
          newState = currentState - 1;
        } else {
          newState = unlockedCount;
        }
      } while (!state.compareAndSet(currentState, newState));
      if (unlockedCount > 0) {
        WFTask submission = dequeue();
        if (submission != null) {
          pipe.inputUnlockEvent(submission);
        }
      }

    }

    private boolean isLocked() {
      return (LOCKED_MASK & state.get()) == LOCKED_MASK;
    }
  }

  // local stream identified
  Stream(StreamPipe pipe) {
    // Local streams start with INVALID_ID and an unlocked ordered queue.
    this.pipe = pipe;
    isLocal = true;
    hasLocalParent = false;
    id = INVALID_ID;
    orderedRequestIn = new LockableQueue(false);
  }

  Stream(Stream parentStream) {
    // A child stream shares only the parent's pipe and is marked as having a local parent.
    pipe = parentStream.pipe;
    hasLocalParent = true;
    isLocal = true;
    id = INVALID_ID;
    orderedRequestIn = new LockableQueue(false);
  }

  // remote stream identified
  Stream(StreamPipe pipe, int id, boolean locked) {
    isLocal = false;
    hasLocalParent = false;

    this.id = id;
    this.pipe = pipe;
    // Registers itself in the pipe's proxy table under the remote id, the entry that
    // finishFinalTask removes; locked makes the ordered queue hold back its first task until an
    // unlock.
    pipe.proxyStreams.map(id, this);
    orderedRequestIn = new LockableQueue(locked);
  }

  public Stream createStream() {
    return new Stream(this);
  }

  public void sendRequest(byte[] data, int offset, int length) {
    final Output output =
        new Output(ChunkType.ORDERED, RemoteCommand.ORDERED_REQUEST, data, offset, length, null);
    pipe.send(output);
  }

  public void sendRequest(byte[] data, int offset, int length, Stream secondaryStream) {
    // Same as the plain ordered request, but with the ORDERED_REQUEST2 command and a secondary
    // stream carried in the Output.
    final Output output =
        new Output(ChunkType.ORDERED, RemoteCommand.ORDERED_REQUEST2, data, offset, length,
            secondaryStream);
    pipe.send(output);
  }

  public void sendRequest(byte[] data) {
    sendRequest(data, 0, data.length);
  }

  public void sendRequest(byte[] data, Stream secondaryStream) {
    sendRequest(data, 0, data.length, secondaryStream);
  }

  public void sendUnorderedRequest(byte[] data, int offset, int length, Stream secondaryStream) {
    final Output output =
        new Output(ChunkType.UNORDERED, RemoteCommand.UNORDERED_REQUEST2, data, offset, length,
            secondaryStream);
    pipe.send(output);
  }

  public void sendUnorderedRequest(byte[] data, Stream secondaryStream) {
    sendUnorderedRequest(data, 0, data.length, secondaryStream);
  }

  public void sendResponse(byte[] data, int offset, int length) {
    final Output output =
        new Output(ChunkType.RESPONSE, RemoteCommand.RESPONSE, data, offset, length, null);
    pipe.send(output);
  }

  public void sendResponse(byte[][] data, int[] offset, int[] length) {
    final Output output = new Output(ChunkType.RESPONSE, data, offset, length);
    pipe.send(output);
  }

  public void sendResponse(byte[] data) {
    sendResponse(data, 0, data.length);
  }

  public void sendResponseAndUnlock(byte[] data) {
    // The response is handed to the pipe before the next queued ordered task is released.
    sendResponse(data);
    unlock();
  }

  public byte[] receiveResponse(long timeoutMillis) throws IOException {
    // FINAL_RESPONSE terminates blocking poll
    long pollMillis = (timeoutMillis == 0) ? DEFAULT_RECEIVE_RESPONSE_MILLIS : timeoutMillis;
    boolean interrupted = false;
    Response result;
    String damageReason = "todo - say entering receive on a damaged Stream";
    if (this.lossCause != null && responseIn.isEmpty()) {
      final IOException ioEx = new IOException(damageReason);
      ioEx.initCause(lossCause);
      throw ioEx;
    }
    if (pipe.lossCause != null && responseIn.isEmpty()) {
      final IOException ioEx = new IOException(damageReason);
      this.lossCause = pipe.lossCause;
      ioEx.initCause(lossCause);
      throw ioEx;
    }

    if (!pipe.connection.isAlive() && responseIn.isEmpty()) {
      IOException ioEx = new IOException(damageReason);
      // A dead connection is recorded as the cause for both the stream and the pipe, so later
      // calls fail at the first check.
      this.lossCause = pipe.lossCause = new IOException("todo - say TCPEngine has been shutdown.");
      ioEx.initCause(lossCause);
      throw ioEx;
    }

    try {
      do {
        try {
          result = responseIn.poll(pollMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
          // The interrupt is remembered and restored in finally, and an endless wait keeps polling
          // instead of ending early.
          result = null;
          interrupted = true;
        }
        if (result == null) {
          if (pipe.lossCause != null) {
            this.lossCause = pipe.lossCause;
            IOException exception = new IOException("todo - say Pipe lost");
            exception.initCause(lossCause);
            throw exception;
          }
          if (!pipe.connection.isAlive()) {
            this.lossCause = new IOException("todo - say TCPEngine has been shutdown while this stream is active");
            pipe.lossCause = lossCause;
            throw lossCause;
          }
        }
      } while (timeoutMillis == 0 && result == null && !receiveCancelled);
      // Null here means a timed-out single poll or a cancelled endless wait.
      if (result == null) {
        return null;
      }
      // The sentinel reports the loss cause if the stream was lost, and otherwise a plain closed
      // error.
      if (result == FINAL_RESPONSE) {
        if (lossCause != null)
          throw lossCause;
        IOException closedException = new IOException(
            "todo - stream has been closed (possibly remotely).");

        throw closedException;
      }

      return result.data;

    } finally {
      // Reset on every exit, so a cancel does not carry over to the following receive.
      receiveCancelled = false;
      if (interrupted) {
        Thread.currentThread().interrupt();
      }

    }

  }

  public byte[] receiveResponse() throws IOException {
    return receiveResponse(0);
  }

  public void cancelReceive() {
    receiveCancelled = true;
  }

  public void ackCancelReceive() {
    receiveCancelled = false;
  }

  public void close() {
    Output output = new Output(ChunkType.FINAL, RemoteCommand.CLOSE);
    pipe.send(output);
  }

  public void closeFast() {
    pipe.send(new Output(ChunkType.FINAL, RemoteCommand.CLOSE_FAST));
  }

  /*
   * releases the next ordered task queued while this stream was locked
   */
  public void unlock() {
    orderedRequestIn.unlock();
  }

  public void closePipe() {
    pipe.send(new Output(null, RemoteCommand.CLOSE_PIPE));
  }

  public void closePipeAndUnlock() {
    closePipe();
    unlock();
  }

  public void acceptPipe() {
    pipe.submitAccepted();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Stream)) {
      return false;
    }
    Stream stream = (Stream) o;
    // Equality is by id and pipe identity, so two local streams on the same pipe that both still
    // hold INVALID_ID compare equal.
    return id == stream.id && pipe == stream.pipe;
  }

  @Override
  public String toString() {
    return "Stream["+ (isLocal?"local":"proxy")
        + (id == Stream.INVALID_ID ? "INVALID_ID" : id) + ", " + state + ", "
        + pipe.toString() + "]";
  }

  void addResponse(byte[] response) {
    responseIn.add(new Response(response));
  }

  void addOrderedTask(WFTask task) {
    orderedRequestIn.enqueue(task);
  }

  boolean isLocked() {
    return orderedRequestIn.isLocked();
  }

  void ackClose() {
    // Answers a close with CLOSE and marks the stream CLOSE_IMMINENT, whereas close sends the same
    // command without touching state.
    Output output = new Output(ChunkType.FINAL, RemoteCommand.CLOSE);
    pipe.send(output);
    state = State.CLOSE_IMMINENT;

  }

  void sendKeepPipe() {
    pipe.send(new Output(ChunkType.UNORDERED, RemoteCommand.KEEP_PIPE));
  }

  void lostTask(IOException ioException) {
    // The cause is stored before the sentinel response is queued, so receivers that wake on it
    // throw this cause.
    lossCause = ioException;
    orderedRequestIn.enqueue(LOST_TASK_PLACE_HOLDER);
    finishFinalTask();
  }

  void closedTask() {
    // The placeholder goes through the ordered queue, so it reaches the pipe only after the tasks
    // queued before it.
    orderedRequestIn.enqueue(CLOSED_TASK_PLACE_HOLDER);
    finishFinalTask();

  }

  void finishFinalTask() {
    // Wakes blocked receivers, frees the id in the local or proxy table according to isLocal,
    // drops partly received inputs and marks the stream closed.
    responseIn.add(FINAL_RESPONSE);

    if (isLocal)
      pipe.localStreams.free(id);
    else
      pipe.proxyStreams.unmap(id);

    for (int i = 0; i < chunks.length; i++) {
      chunks[i] = null;
    }

    state = State.CLOSED;
  }

  void createInput(ChunkType type, int totalLength, Stream secondary) {
    // Allocates the whole destination for an incoming message of this type and replaces whatever
    // the slot held before.
    chunks[type.ordinal()] = new Input(totalLength, secondary);
  }

  void createInput(ChunkType type, int totalLength) {
    chunks[type.ordinal()] = new Input(totalLength, null);
  }

  // replaces the placeholder tasks with tasks created by the pipe for the user data
  private WFTask checkReplaceFinalTask(WFTask originalTask) {
    // Resolved at dequeue time, so userData is read when the task is delivered; with no userData
    // the placeholder becomes null and is not submitted.
    if (originalTask == CLOSED_TASK_PLACE_HOLDER)
      return userData == null ? null : pipe.createStreamClosedTask(userData);
    if (originalTask == LOST_TASK_PLACE_HOLDER)
      return userData == null ? null : pipe.createStreamLostTask(userData);
    return originalTask;
  }
}
