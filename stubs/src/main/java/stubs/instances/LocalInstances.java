/*
 * Settings shared by the stand-ins for the process manager (oracle.ias.opmn.optic) and the
 * endpoint query service (oracle.as.management.rds.*): the local application server instances
 * and their ports, read from instances.properties or the file the system property
 * stubs.instances names. No instance is listed by default.
 */
package stubs.instances;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class LocalInstances {
    /** One instance as the settings list it. */
    public static class Instance {
        public String id, type, name, set, index, status, address;
        public List<String> apps = new ArrayList<String>();
        /** Each port as {protocol, host, port}. */
        public List<String[]> ports = new ArrayList<String[]>();
    }

    private static final Set<String> stopped = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The instances the settings list now, in order of id; a stopped one has status "Stopped".
     */
    public static List<Instance> get() throws IOException {
        Properties settings = new Properties();
        String file = System.getProperty("stubs.instances");
        try (InputStream in = file != null ? new FileInputStream(file)
                : LocalInstances.class.getResourceAsStream("/instances.properties")) {
            if (in != null)
                settings.load(in);
        }
        Set<String> ids = new TreeSet<String>();
        for (String key : settings.stringPropertyNames())
            ids.add(key.substring(0, key.lastIndexOf('.')));
        List<Instance> result = new ArrayList<Instance>();
        for (String id : ids) {
            Instance instance = new Instance();
            instance.id = id;
            instance.type = settings.getProperty(id + ".type", "");
            instance.name = settings.getProperty(id + ".name", "");
            instance.set = settings.getProperty(id + ".set", "");
            instance.index = settings.getProperty(id + ".index", "");
            instance.status = stopped.contains(id) ? "Stopped" : settings.getProperty(id + ".status", "");
            instance.address = settings.getProperty(id + ".address");
            for (String app : list(settings.getProperty(id + ".apps")))
                instance.apps.add(app);
            for (String port : list(settings.getProperty(id + ".ports"))) {
                String[] parts = port.split(":");
                if (parts.length != 3)
                    throw new IOException("Bad port " + port + " of instance " + id + ": not protocol:host:port");
                instance.ports.add(parts);
            }
            result.add(instance);
        }
        return result;
    }

    /** Marks the instance stopped; false when the settings list no such instance. */
    public static boolean stop(String id) throws IOException {
        for (Instance instance : get()) {
            if (instance.id.equals(id)) {
                stopped.add(id);
                return true;
            }
        }
        return false;
    }

    private static List<String> list(String value) {
        return value == null || value.trim().isEmpty() ? Collections.<String>emptyList()
                : Arrays.asList(value.trim().split("\\s*,\\s*"));
    }
}
