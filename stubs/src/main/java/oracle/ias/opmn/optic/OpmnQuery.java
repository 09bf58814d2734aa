/*
 * Stand-in for the process manager's (OPMN) client API: it answers from the local instances that
 * stubs.instances.LocalInstances reads from its settings file (none by default), not from a
 * running process manager.
 */
package oracle.ias.opmn.optic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.instances.LocalInstances;

/**
 * Requests to the process manager. A process dump ("/dump?...") lists the instances; "/stop?...
 * &uniqueid=<id>" marks one stopped. Every process manager asked for, by host and port or by
 * installation directory, is the local one.
 */
public class OpmnQuery {
    public OpmnQuery(String host, int port, int hostPort, String oracleHome) {
    }

    public static List getProc(String host, int port, String request) throws OpticException {
        return getProc(request);
    }

    public static List getProc(String oracleHome, String request) throws OpticException {
        return getProc(request);
    }

    private static List getProc(String request) throws OpticException {
        if (!request.startsWith("/dump?"))
            throw new OpticException("Unsupported request: " + request);
        List result = new ArrayList();
        try {
            for (LocalInstances.Instance instance : LocalInstances.get())
                result.add(new OpmnProcess(instance));
        } catch (IOException e) {
            throw new OpticException("Cannot read the instance settings", e);
        }
        return result;
    }

    /** Runs a request; returns the reply text. */
    public String getBuf(String request) throws OpticException {
        int at = request.indexOf("uniqueid=");
        if (!request.startsWith("/stop?") || at < 0)
            throw new OpticException("Unsupported request: " + request);
        String id = request.substring(at + "uniqueid=".length()).split("&")[0];
        try {
            if (!LocalInstances.stop(id))
                throw new OpticException("No process with unique id " + id);
        } catch (IOException e) {
            throw new OpticException("Cannot read the instance settings", e);
        }
        return "stopped " + id;
    }
}
