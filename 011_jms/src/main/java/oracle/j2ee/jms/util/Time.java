package oracle.j2ee.jms.util;

/**
 * Waits on an object's monitor; the caller holds the monitor. An interrupt ends the wait early
 * and is swallowed, since every caller re-checks its condition in a loop.
 */
public final class Time
{
    private Time()
    {
    }

    public static void wait(Object lock)
    {
        wait(lock, 0);
    }

    /**
     * @param millis longest wait, 0 waits until notified
     */
    public static void wait(Object lock, long millis)
    {
        try
        {
            lock.wait(millis);
        }
        catch (InterruptedException e)
        {
            // swallowed: the caller loops on its own condition
        }
    }
}
