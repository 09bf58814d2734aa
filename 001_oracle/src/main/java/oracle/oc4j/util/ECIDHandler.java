package oracle.oc4j.util;

/**
 * Keeps the execution context id (ECID) of the current thread: the string a request carries so
 * that its work can be traced across processes.
 */
public class ECIDHandler {
	private static final ThreadLocal<String> s_context = new ThreadLocal<String>();

	/**
	 * The current thread's context, or null.
	 */
	public static String getExecutionContextString() {
		return s_context.get();
	}

	public static void associateContext(String executionContext) {
		s_context.set(executionContext);
	}

	/**
	 * Clears the current thread's context, e.g. before a pooled thread takes other work.
	 */
	public static void reset() {
		s_context.remove();
	}
}
