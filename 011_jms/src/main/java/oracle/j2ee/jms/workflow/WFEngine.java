/*
 * Creates its pool of daemon threads only when the first task arrives, and names each thread after
 * the engine and a per-engine counter. The monitor guards shutdown and executor, while the pool's
 * own execute and shutdown calls run outside it. On a pool thread, a task follows its step chain
 * until a step returns null or a task has no step.
 */
package oracle.j2ee.jms.workflow;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs submitted tasks on a pool of daemon threads. The pool starts with the first task; tasks
 * submitted after shutdown are dropped.
 */
public final class WFEngine
{
    /**
     * Shared by all engines so that each engine gets its own number. "WFEngine-2-3" is then the
     * third thread of the second engine created.
     */
    private static final AtomicInteger engineCount = new AtomicInteger();

    private final int engineId = engineCount.incrementAndGet();
    private final AtomicInteger threadCount = new AtomicInteger();
    private int numThreads = 1;
    private ExecutorService executor;
    private boolean shutdown;

    public WFEngine()
    {
    }

    /**
     * Takes effect when the pool starts, that is before the first task is submitted.
     */
    public synchronized void setNumThreads(int numThreads)
    {
        if (numThreads < 1)
            throw new IllegalArgumentException("numThreads: " + numThreads);
        this.numThreads = numThreads;
    }

    public WFConnection createConnection()
    {
        return new WFConnection(this);
    }

    public void shutdown()
    {
        ExecutorService e;
        synchronized (this)
        {
            shutdown = true;
            e = executor;
        }
        if (e != null)
            e.shutdown();
    }

    void execute(final WFTask task)
    {
        ExecutorService e;
        synchronized (this)
        {
            if (shutdown)
                return;
            // Built once under the monitor, so numThreads is read at this moment and later
            // setNumThreads calls have no effect.
            if (executor == null)
            {
                executor = Executors.newFixedThreadPool(numThreads, r -> {
                    Thread t = new Thread(r, "WFEngine-" + engineId + "-" + threadCount.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                });
            }
            e = executor;
        }
        try
        {
            // Runs outside the lock, so a shutdown can slip in between and make the pool refuse
            // the task.
            e.execute(() -> run(task));
        }
        catch (RejectedExecutionException ignored)
        {
            // shut down meanwhile
        }
    }

    private static void run(WFTask task)
    {
        WFTask t = task;
        while (t != null && t.step != null)
            t = t.step.execute(t);
    }
}
