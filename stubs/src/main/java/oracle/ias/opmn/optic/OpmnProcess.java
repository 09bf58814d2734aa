/*
 * Stand-in for the process manager's (OPMN) client API: it answers from the local instances that
 * stubs.instances.LocalInstances reads from its settings file (none by default), not from a
 * running process manager.
 */
package oracle.ias.opmn.optic;

import java.util.ArrayList;
import java.util.List;

import stubs.instances.LocalInstances;

/** A process the process manager runs: one listed instance. */
public class OpmnProcess {
    private final LocalInstances.Instance instance;
    private final List<IasApplication> apps = new ArrayList<IasApplication>();
    private final List<OpmnConn> conns = new ArrayList<OpmnConn>();

    OpmnProcess(LocalInstances.Instance instance) {
        this.instance = instance;
        for (String app : instance.apps)
            apps.add(new IasApplication(app));
        for (String[] port : instance.ports)
            conns.add(new OpmnConn(port[0], port[1], port[2]));
    }

    public String getType() {
        return instance.type;
    }

    public String getStatus() {
        return instance.status;
    }

    public String getProcessTypeName() {
        return instance.name;
    }

    public String getProcessSetName() {
        return instance.set;
    }

    public String getIndexInSet() {
        return instance.index;
    }

    /** The deployed applications (IasApplication). */
    public List getAppList() {
        return apps;
    }

    /** The ports (OpmnConn). */
    public List getConnList() {
        return conns;
    }

    public String toString() {
        return instance.id + " " + instance.type + " " + instance.name + "." + instance.set + "." + instance.index
            + " " + instance.status;
    }
}
