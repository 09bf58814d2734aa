/*
 * Creates the worker threads for a ThreadPool: the executor calls newThread, which builds a
 * ThreadPoolThread inside a privileged action run through SecurityServices, naming it by a running
 * counter and giving it the pool's thread group, stack size and class loader.
 */
package com.dorbevel.util;

import java.security.PrivilegedAction;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.SecurityServices;
import oracle.oc4j.security.SecurityServicesI;

public class ThreadPoolFactory implements ThreadFactory {

	private static final Logger s_logger = TraceLogger.getLogger(ThreadPoolFactory.class);

	private boolean m_threadRunAsDaemon;

	private ThreadPool m_pool;

	/**
	 * Starts at 1 and is advanced once per created thread.
	 */
	private long m_counter = 1;


	@Override
	public Thread newThread(final Runnable command) {
		try {
			return getSecurityServices().doAsPrivileged(new PrivilegedAction<ThreadPoolThread>() {
                public ThreadPoolThread run() {
                    ThreadPoolThread t= createThreadPoolThread(command, m_pool, m_counter, m_threadRunAsDaemon);
                    // Name and internal id share the counter value before it advances: the third
                    // thread is ThreadPoolWorkerThread-3 with id 3.
                    t.setInternalId(m_counter++);
                    return t;
                }
    		}, (Subject) null, null);
		} catch (Throwable t) {
			// Any failure, errors included, is logged and rethrown as RuntimeException, so the
			// executor's call fails instead of receiving no thread.
			s_logger.log(Level.WARNING, "internal error encountered: {0}", t.getLocalizedMessage());
			s_logger.throwing(ThreadPoolFactory.class.toString(), "newThread", t);
			throw new RuntimeException(t);
		} 
	}

	protected SecurityServicesI getSecurityServices() {
		return SecurityServices.getInstance();
	}
	
	protected ThreadPoolThread createThreadPoolThread(Runnable command, ThreadPool pool, long counter, boolean threadRunAsDaemon) {


		ThreadPoolThread t = new ThreadPoolThread(pool, command, "ThreadPoolWorkerThread-" + counter, threadRunAsDaemon, pool.getThreadStackSize());
		// Taken from the pool at creation time, so setClassLoader affects only later threads.
		t.setContextClassLoader(pool.getClassLoader());
		return t;
	}

	public ThreadPoolFactory(ThreadPool pool, boolean daemon) {

		m_threadRunAsDaemon = daemon;
		m_pool = pool;
	}
}
