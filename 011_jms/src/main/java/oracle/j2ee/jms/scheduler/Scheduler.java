/*
 * Holds pending tasks in a TreeSet ordered by due time and hands each batch that falls due to a
 * WFConnection. A dedicated thread runs run: under the lock it removes every due ticket and chains
 * their tasks, submits the chain outside the lock, then waits until the next due time or one day.
 * schedule and cancel change the set from other threads under the same monitor, and schedule
 * notifies when a new ticket is due before the planned wake-up. destroy stops the loop and makes
 * later schedule and cancel calls do nothing.
 */
package oracle.j2ee.jms.scheduler;

import java.util.TreeSet;

import oracle.j2ee.jms.util.Time;
import oracle.j2ee.jms.workflow.WFConnection;
import oracle.j2ee.jms.workflow.WFTask;

/**
 *A Scheduler causes a task to be performed at a later time.
 */
public final class Scheduler
	implements Runnable
{
	final private WFConnection wfConnection;
	/**
	 * Once true, run returns at its next check and schedule no longer adds tickets.
	 */
	private boolean destroyed;
	/**
	 * Absolute time the run thread plans to wake; schedule compares against it to decide whether
	 * to notify.
	 */
	private long estimatedTimeToWakeUp;
	/**
	 * Ordered by Ticket.compareTo, so first() is always the earliest due ticket; set to null by
	 * destroy.
	 */
	private TreeSet<Ticket> heap;
	/**
	 * Gives each scheduled ticket a distinct number, so two tickets with the same time still sort
	 * apart rather than one replacing the other.
	 */
	private long nextSequenceNumber;

	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------

	public Scheduler(WFConnection wfConnection)
	{
		this.wfConnection = wfConnection;
		heap = new TreeSet<Ticket>();
	}

	//--------------------------------------------------------------------------
	// Run
	//--------------------------------------------------------------------------

	public void run()
	{
		for ( ; ; )
		{
			// Gather ready tasks.

			long currentTime = System.currentTimeMillis();
			// Upper bound on a wait; with no pending tickets the thread sleeps a day unless
			// notified.
			long sleepTime = 24 * 60 * 60 * 1000; // 1 day
			WFTask firstTask = null;
			WFTask lastTask = null;

			synchronized (this)
			{
				if (destroyed)
				  return;

				// Drains every ticket already due, in time order, stopping at the first future
				// one.
				while (! heap.isEmpty())
				{
					Ticket ticket = heap.first();
					long timeToGo = ticket.time - currentTime;

					if (timeToGo <= 0)
					{
						heap.remove(ticket);
						ticket.removedFromHeap = true;

						WFTask task = ticket.task;

						// Due tasks are linked through their next fields; submit receives both
						// ends of the chain.
						if (firstTask == null)
						{
							firstTask = task;
							firstTask.next = null;
						}
						else
						{
							lastTask.next = task;
						}

						lastTask = task;
					}
					else
					{
						// For example, now 900 and first ticket at 1000 gives timeToGo 100, so
						// sleepTime drops from one day to 100.
						if (sleepTime > timeToGo)
							sleepTime = timeToGo;

						break;
					}
				}
			}

			// Submit ready tasks.

			if (firstTask != null)
				wfConnection.submit(firstTask, lastTask);

			// Wait until a task is ready to be run or until another
			// thread tells us there is a task ready to be run.

			synchronized (this)
			{
				// Submission happened outside the lock, so destroy or schedule may have run
				// meanwhile and both are rechecked.
				if (destroyed)
				  return;

				// A ticket scheduled while the tasks were being submitted may be due sooner.
				if (! heap.isEmpty())
				{
					long timeToGo = heap.first().time - currentTime;

					// A ticket already due restarts the loop immediately instead of waiting.
					if (timeToGo <= 0)
						continue;

					if (sleepTime > timeToGo)
						sleepTime = timeToGo;
				}

				// With now 900 and sleep 100 this is 1000; a later schedule for time 950 is
				// earlier, so it notifies and ends the wait.
				estimatedTimeToWakeUp = currentTime + sleepTime;
				Time.wait(this, sleepTime);
			}
		}
	}

	//--------------------------------------------------------------------------
	// Destroy Scheduler
	//--------------------------------------------------------------------------

	public void destroy()
	{
		synchronized (this)
		{
			destroyed = true;
			// Dropping the set discards all pending tickets; notify wakes the run thread so it
			// sees destroyed and returns.
			heap = null;
			notify();
		}
	}

	//--------------------------------------------------------------------------
	// Ticket
	//--------------------------------------------------------------------------

	public static final class Ticket
		implements Comparable<Ticket>
	{
		long time;
		WFTask task;
		boolean removedFromHeap;
		private long sequenceNumber;

		Ticket(long time, WFTask task)
		{
			this.time = time;
			this.task = task;
		}

		/**
		 * Orders by due time, then by sequence number, so tickets are only equal when both match.
		 */
		public int compareTo(Ticket ticket)
		{
			if (time < ticket.time)
				return -1;

			if (time > ticket.time)
				return 1;

			if (sequenceNumber < ticket.sequenceNumber)
				return -1;

			if (sequenceNumber > ticket.sequenceNumber)
				return 1;

			return 0;
		}

		@Override
		public boolean	equals(Object obj)
		{
			try
			{
				// Equality uses the sequence number only, consistent with compareTo among tickets
				// from one scheduler; a null or non-Ticket argument fails the cast and yields
				// false.
				return sequenceNumber == ((Ticket)obj).sequenceNumber;
			}
			catch (Throwable t)
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			return (int)sequenceNumber;
		}
	}

	//--------------------------------------------------------------------------
	// Schedule Tasks
	//--------------------------------------------------------------------------

	public Ticket schedule(long time, WFTask task)
	{
		Ticket ticket = new Ticket(time, task);

		synchronized (this)
		{
			if (! destroyed)
			{
				// Numbered under the lock, so numbers are unique and increasing; a ticket made
				// after destroy keeps 0 and is never added.
				ticket.sequenceNumber = nextSequenceNumber++;
				heap.add(ticket);

				// Only an earlier due time than the planned wake-up needs to rouse the run thread.
				if (time < estimatedTimeToWakeUp)
					notify();
			}
		}

		return ticket;
	}

	//--------------------------------------------------------------------------
	// Cancel
	//--------------------------------------------------------------------------

	public synchronized void cancel(Ticket ticket)
	{
		// The flag, set here and by run when a ticket fires, makes cancel a no-op for tickets
		// already run or cancelled, and after destroy.
		if (! destroyed && ! ticket.removedFromHeap)
		{
			heap.remove(ticket);
			ticket.removedFromHeap = true;
		}
	}
}
