package oracle.j2ee.jms.workflow;

/**
 * One step of a task; returns the task to run next, or null when the work is done.
 */
public interface WFStep
{
    WFTask execute(WFTask task);
}
