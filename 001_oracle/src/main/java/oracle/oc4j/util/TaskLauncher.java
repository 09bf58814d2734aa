package oracle.oc4j.util;

/**
 * Runs tasks, e.g. on pooled threads.
 */
public interface TaskLauncher {
	public void launch(Runnable target);
}
