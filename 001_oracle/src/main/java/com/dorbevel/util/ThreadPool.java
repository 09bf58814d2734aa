/*
 * Wraps a java.util.concurrent ThreadPoolExecutor behind the TaskLauncher launch method. Setters
 * keep sizes, keep-alive and queue size in fields and, once the executor exists, push size and
 * keep-alive changes into it; init must be called after configuration because it builds the
 * executor. init always goes through initThreaded, which forces a core of 1, an unbounded maximum
 * and a zero queue size, so tasks are handed off through a fair SynchronousQueue and a thread is
 * started whenever none is idle. Workers come from a ThreadPoolFactory bound to this pool,
 * ECIDHandler is reset after each task, and refused tasks go to WaitWhenBlocked.
 */
package com.dorbevel.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import oracle.oc4j.util.ECIDHandler;
import oracle.oc4j.util.TaskLauncher;

/**
 * Thread Pool.
 * 
 */
public class ThreadPool implements TaskLauncher {

	int nrOfFreeThreads;

	/**
	 * Becomes true at the end of initPooled and false in destroy.
	 */
	protected boolean alive = false;

	int threadID;

	/**
	 * Null until init, and getPoolSize, launch and the print methods dereference it, so they need
	 * init first.
	 */
	private ThreadPoolExecutor _pool = null;

	/**
	 * Picked by initPooled from _maxQueueSize; getQueueSize dereferences it, so it also needs
	 * init.
	 */
	protected BlockingQueue<Runnable> _queue = null;

	/**
	 * A factory given through setThreadPoolFactory before init is kept by initPooled instead of a
	 * default one.
	 */
	protected ThreadPoolFactory _threadPoolFactory = null;

	/******** Definitions *************/

	protected int _minPoolSize = 20;

	/**
	 * This and the core size above are replaced by initThreaded, so the 20/40 defaults reach the
	 * executor only when initPooled is called without it.
	 */
	protected int _maxPoolSize = 40;

	/**
	 * Positive means a LinkedBlockingQueue of that capacity, zero or negative a SynchronousQueue;
	 * initThreaded sets it to 0.
	 */
	private int _maxQueueSize = 80;

	// 10min
	protected long _keepAliveTime = 1000 * 60 * 10;

	// 2 hours
	public static final long LONG_KEEPALIVE_MS = 1000 * 60 * 60 * 2;

	/**
	 * Handed to every ThreadPoolThread through getThreadGroup.
	 */
	private ThreadGroup _threadGroup = null;
	/**
	 * The factory sets this as the context class loader of each new worker.
	 */
	ClassLoader _classLoader;

	protected boolean _daemon = true;

	protected boolean _debug = false;

	/**
	 * Passed as the stack size of each new worker; 0 lets the JVM use its default.
	 */
	private long _threadStackSize = 0;

	/**
	 * The thread group will be used to create threads
	 */
	public ThreadPool(ThreadGroup threadGroup, boolean daemon) {
		_threadGroup = threadGroup;
		_daemon = daemon;
		// Workers inherit the loader of whichever thread constructs the pool, unless
		// setClassLoader replaces it before they are created.
		_classLoader = Thread.currentThread().getContextClassLoader();
	}

	/**
	 * Call this after all the params have been set.
	 */
	public void init() {
		// Delegates to initThreaded, so the bounded-queue defaults are replaced before the
		// executor is built.
		initThreaded();
	}

	protected void initPooled() {
		// With 80, tasks wait in a queue of 80 once core threads are busy; with 0, the fair
		// SynchronousQueue holds nothing, so each task needs an idle or new thread.
		if (_maxQueueSize>0)
			_queue = new LinkedBlockingQueue<Runnable>(_maxQueueSize);
		else
			_queue = new SynchronousQueue<Runnable>(true);

		if (_threadPoolFactory == null)
			_threadPoolFactory = new ThreadPoolFactory(this, _daemon);

		_pool = newPooledExecutor();
		// Starts all core threads up front, one after initThreaded, rather than on the first
		// submissions.
		_pool.prestartAllCoreThreads();
		alive = true;
	}

	protected ThreadPoolExecutor newPooledExecutor() {
		// Keep-alive is given in milliseconds; WaitWhenBlocked handles tasks the executor refuses.
		return new Executor(_minPoolSize, _maxPoolSize,
				_keepAliveTime , TimeUnit.MILLISECONDS,
				_queue, _threadPoolFactory, new WaitWhenBlocked());
	}

	protected static class Executor extends ThreadPoolExecutor {
		public Executor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			    BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
		}
		
		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			// Runs after every task, also when it threw, before the worker takes its next task.
			ECIDHandler.reset();
		}
	}
	
	protected void initThreaded() {
		// Raising the maximum before lowering the core keeps core never above maximum once a live
		// executor exists; queue size 0 then selects the SynchronousQueue.
		setMaxPoolSize(Integer.MAX_VALUE);
		setMinPoolSize(1);
		_maxQueueSize = 0;
		initPooled();
	}

	public ThreadGroup getThreadGroup() {
		return _threadGroup;
	}

	public ThreadPoolFactory getThreadPoolFactory() {
		return _threadPoolFactory;
	}

	// Returns the minimum number of threads in the pool.
	public int getMinPoolSize() {
		return _minPoolSize;
	}

	public int getMaxPoolSize() {
		return _maxPoolSize;
	}

	public long getKeepAliveTime() {
		return _keepAliveTime;
	}

	public long getThreadStackSize() {
		return _threadStackSize;
	}

	public boolean isDebug() {
		return _debug;
	}

	/**
	 * Return the number of worker threads in the pool.
	 */
	public int getPoolSize() {
		return _pool.getPoolSize();
	}

	/**
	 * Return the number of queue elements.
	 */
	public int getQueueSize() {
		return _queue.size();
	}

	/**
	 * Return the queue capacity, 0 means no queue.
	 */
	public int getQueueCapacity() {
		// Returns the configured size, not live contents; after init through initThreaded this is
		// 0.
		if (_queue != null)
			return _maxQueueSize;
		else
			return 0;
	}

	public ClassLoader getClassLoader() {
		return _classLoader;
	}

	public void launch(Runnable target) {
		_pool.execute(target);
	}

	public void setThreadGroup(ThreadGroup group) {
		_threadGroup = group;
	}

	public void setThreadPoolFactory(ThreadPoolFactory factory) {
		_threadPoolFactory = factory;
	}

	/**
	 * Stop all worker threads.
	 */
	public synchronized void destroy() {
		alive = false;
		if (_pool != null) {
			// shutdownNow interrupts running workers and drops queued tasks; before init nothing
			// happens.
			_pool.shutdownNow();
		}
	}

	public void setDebug(boolean d) {
		_debug = d;
		setDebugConfig(d);
	}

	public void setDebugConfig(boolean d) {
	}

	/**
	 * Set the minimum and maximum pool sizes.
	 */
	public void setPoolSize(int minSize, int maxSize) {
		// If the new minimum exceeds the current maximum, the maximum goes first: with maximum 40,
		// setPoolSize(50, 60) sets maximum 60 then core 50.
		if (minSize > _maxPoolSize) {
			setMaxPoolSize(maxSize);
			setMinPoolSize(minSize);
		} else {
			setMinPoolSize(minSize);
			setMaxPoolSize(maxSize);
		}
	}

	public void setMinPoolSize(int minSize) {
		_minPoolSize = minSize;
		// Before init only the field changes, and the hook below runs only after a live executor
		// was updated.
		if (_pool != null) {
			_pool.setCorePoolSize(minSize);

			setMinPoolSizeConfig(minSize);
		}
	}

	public void setMinPoolSizeConfig(int minSize) {
	}

	public void setMaxPoolSize(int maxSize) {
		_maxPoolSize = maxSize;
		if (_pool != null) {
			_pool.setMaximumPoolSize(maxSize);
			setMaxPoolSizeConfig(maxSize);
		}
	}

	public void setMaxPoolSizeConfig(int maxSize) {
	}

	public void setKeepAliveTime(long ms) {
		// Any negative value, such as -1, becomes LONG_KEEPALIVE_MS, two hours.
		if (ms < 0) {
			// a negative value means a long keep-alive time
			ms = LONG_KEEPALIVE_MS;
		}
		_keepAliveTime = ms;
		if (_pool != null) {
			_pool.setKeepAliveTime(_keepAliveTime, TimeUnit.MILLISECONDS);
		}
		// Unlike the size setters, this hook runs even before init.
		setKeepAliveTimeConfig(ms);
	}

	public void setKeepAliveTimeConfig(long timeInMs) {
	}

	/**
	 * Set the queue sizes before the application start.
	 */
	public void setQueueSize(int queueSize) {
		// Read only by initPooled, and initThreaded resets it to 0 first.
		_maxQueueSize = queueSize;
	}

	public void setClassLoader(ClassLoader cl) {
		_classLoader = cl;
	}

	protected ThreadPoolExecutor getPool() {
		return _pool;
	}

	public void print() {
		// Configured values print only in debug mode; the live lines below always print and need
		// init.
		if (_debug) {
			System.out.println("Application Min Pool Size          : "
					+ _minPoolSize);
			System.out.println("Application Max Pool Size          : "
					+ _maxPoolSize);
			System.out.println("Application Queue Size             : "
					+ _maxQueueSize);
			System.out.println("Application Thread Keep Alive Time : "
					+ _keepAliveTime);
		}

		System.out.println("Pool Size                          : "
				+ getPoolSize());
		System.out.println("Queue Size                         : "
				+ getQueueSize());
	}

	public void printShort() {
		System.out.println(System.currentTimeMillis() + ": TPool - " + "P["
				+ getPoolSize() + "] - " + "Q[" + getQueueSize() + "]");
	}

	public void setStackSize(long size) {
		// Read by the factory when it creates a thread, so only later workers get this size.
		_threadStackSize = size;
	}

	//
	// Helper that waits for queue space when rejected
	//
	public static class WaitWhenBlocked implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			try {
				// On a shut-down executor the task is dropped; otherwise the caller blocks in put
				// until the queue accepts it, which with a SynchronousQueue means until a worker
				// takes it.
				if(!e.isShutdown()){
					e.getQueue().put(r);
				}
			} catch (InterruptedException e2) {
				// An interrupt while waiting reaches the caller of launch as
				// RejectedExecutionException.
				throw new RejectedExecutionException(e2);
			}
		}
	}
}
