package oracle.j2ee.jms.workflow;

/**
 * A unit of work: its step runs, and the task the step returns runs next on the same thread,
 * until a task has no step or a step returns null. next chains tasks submitted together.
 */
public class WFTask
{
    public WFTask next;
    public WFStep step;

    public WFTask()
    {
    }
}
