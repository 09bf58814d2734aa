/*
 * Stand-in for the process manager's (OPMN) client API: it answers from the local instances that
 * stubs.instances.LocalInstances reads from its settings file (none by default), not from a
 * running process manager.
 */
package oracle.ias.opmn.optic;

public class OpticException extends Exception {
    public OpticException(String message) {
        super(message);
    }

    public OpticException(String message, Throwable cause) {
        super(message, cause);
    }
}
