/*
 * Runs tasks on a ThreadPool and inspects the executor returned by getPool. One test checks that
 * tasks run on named worker threads, that a task's execution context does not carry over to the
 * next task, and that destroy stops every worker. The other raises both sizes past the old
 * maximum. Each pool is set up with init before it is sized.
 */
package com.dorbevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.oc4j.util.ECIDHandler;

import org.junit.Test;

public class ThreadPoolTest
{
  @Test
  public void runsSubmittedWorkOnItsThreadsAndStops() throws Exception
  {
    ThreadPool pool = new ThreadPool(null, true);
    pool.init();
    // The maximum size is 1, so a single worker runs every task.
    pool.setMaxPoolSize(1);
    // one worker, so the second task below runs on the thread the first ones used
    final Set<String> threads = ConcurrentHashMap.newKeySet();
    final CountDownLatch done = new CountDownLatch(3);
    for (int i = 0; i < 3; i++)
    {
      pool.launch(new Runnable() {
        public void run() {
          threads.add(Thread.currentThread().getName());
          // Each task sets an execution context and does not clear it.
          ECIDHandler.associateContext("request");
          done.countDown();
        }
      });
    }
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertEquals(1, threads.size());
    // The one thread used has a name starting with ThreadPoolWorkerThread-.
    assertTrue(threads.toString(), threads.iterator().next().startsWith("ThreadPoolWorkerThread-"));

    final String[] context = { "unset" };
    final CountDownLatch read = new CountDownLatch(1);
    pool.launch(new Runnable() {
      public void run() {
        context[0] = ECIDHandler.getExecutionContextString();
        read.countDown();
      }
    });
    assertTrue(read.await(10, TimeUnit.SECONDS));
    // This task runs on the same worker as the earlier ones, yet it sees null, so the context set
    // by those tasks was cleared before it ran.
    assertNull(context[0]);

    pool.destroy();
    assertTrue(pool.getPool().awaitTermination(10, TimeUnit.SECONDS));
    // After destroy, the executor terminates within the timeout and no worker threads remain.
    assertEquals(0, pool.getPoolSize());
  }

  /** Both sizes raised past the old maximum: the maximum must go up before the core size. */
  @Test
  public void raisesBothSizesPastTheOldMaximum() throws Exception
  {
    ThreadPool pool = new ThreadPool(null, true);
    pool.init();
    pool.setMaxPoolSize(1);
    try
    {
      // Raising the sizes from 1 to a core of 2 and a maximum of 4 needs the maximum raised first,
      // because ThreadPoolExecutor refuses a core size above its current maximum.
      pool.setPoolSize(2, 4);
      assertEquals(2, pool.getPool().getCorePoolSize());
      assertEquals(4, pool.getPool().getMaximumPoolSize());
    }
    finally
    {
      // destroy runs in finally, so the workers stop even when an assertion fails.
      pool.destroy();
    }
  }
}
