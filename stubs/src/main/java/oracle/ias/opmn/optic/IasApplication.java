/*
 * Stand-in for the process manager's (OPMN) client API: it answers from the local instances that
 * stubs.instances.LocalInstances reads from its settings file (none by default), not from a
 * running process manager.
 */
package oracle.ias.opmn.optic;

/** An application deployed on a process. */
public class IasApplication {
    private final String name;

    IasApplication(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
