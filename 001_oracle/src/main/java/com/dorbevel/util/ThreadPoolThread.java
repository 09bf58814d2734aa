/*
 * Thread subclass used for pool workers, holding a reference to its owning pool and a numeric id
 * the factory assigns after construction; getInternalId returns that id, not Thread.getId.
 */
package com.dorbevel.util;

public class ThreadPoolThread extends Thread {

	ThreadPool _pool;

	long lastUsed;

	boolean disable = false;

	int threadsRunning;

	protected long _id;

	/**
	 * No target is passed, so run does nothing unless a subclass overrides it.
	 */
	public ThreadPoolThread(ThreadPool pool, String name, boolean threadRunAsDaemon) {

		super(pool.getThreadGroup(), name);
		_pool = pool;
		if(threadRunAsDaemon){
			setDaemon(true);
		}
	}

	public ThreadPoolThread(ThreadPool pool, Runnable target, String name, boolean threadRunAsDaemon, long stacksize) {

		// A null pool gives a null group, and Thread then picks the default group.
		super(pool!=null ? pool.getThreadGroup() : null, target, name, stacksize);
		_pool = pool;
		if(threadRunAsDaemon){
			setDaemon(true);
		}
	}

	/**
	 * Never calls setDaemon, so the thread keeps the daemon status of the thread creating it.
	 */
	protected ThreadPoolThread(ThreadPool pool, Runnable target, String name,
			ThreadGroup group, long stacksize) {
		super(group, target, name, stacksize);
		_pool = pool;
	}

	public long getInternalId() {
		return _id;
	}

	public void setInternalId(long id) {
		_id = id;
	}
}
