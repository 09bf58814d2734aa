package oracle.j2ee.jms.workflow;

/**
 * A submitter of tasks to the threads of its WFEngine.
 */
public final class WFConnection
{
    private final WFEngine engine;

    WFConnection(WFEngine engine)
    {
        this.engine = engine;
    }

    public void submit(WFTask task)
    {
        engine.execute(task);
    }

    /**
     * Submits first and the tasks chained after it by next, up to and including last. The chain
     * is read before any task runs, so steps may reuse next.
     */
    public void submit(WFTask first, WFTask last)
    {
        WFTask t = first;
        while (true)
        {
            WFTask following = t.next;
            t.next = null;
            engine.execute(t);
            if (t == last || following == null)
                return;
            t = following;
        }
    }
}
