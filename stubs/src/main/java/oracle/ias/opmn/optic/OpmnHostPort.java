/*
 * Stand-in for the process manager's (OPMN) client API: it answers from the local instances that
 * stubs.instances.LocalInstances reads from its settings file (none by default), not from a
 * running process manager.
 */
package oracle.ias.opmn.optic;

/** How an OpmnQuery finds its process manager. */
public class OpmnHostPort {
    /** The local process manager, found through an installation directory. */
    public static final int LOCAL = 0;
}
