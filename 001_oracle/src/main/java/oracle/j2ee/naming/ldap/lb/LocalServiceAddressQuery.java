package oracle.j2ee.naming.ldap.lb;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import oracle.oc4j.configuration.ServiceAddress;
import oracle.oc4j.configuration.ServiceAddressQuery;
import oracle.oc4j.security.ssl.SSLConfigValues;

/**
 * A {@link ServiceAddressQuery} implementation for load balancing LDAP
 * connections. The space separated addresses passed in are handed to the
 * configured {@link LbHandler}, which selects the next server.
 * 
 */
public class LocalServiceAddressQuery extends ServiceAddressQuery {

    /**
     * Null after setLbHandler(null); isHandlerSet reports this. getServiceAddress then fails with
     * NullPointerException.
     */
    LbHandler lbHandler;

    public LocalServiceAddressQuery() {
        // set default server selection policy
        this(new RoundRobinLbHandler());
    }

    LocalServiceAddressQuery(LbHandler lbHandler) {
        this.lbHandler = lbHandler;
    }
    
    /**
     * Sets the logic for selecting the next server in the list of available
     * servers.
     * 
     * @param lbHandler
     *                specifies the logic for server selection
     */
    public void setLbHandler(LbHandler lbHandler) {
        this.lbHandler = lbHandler;
    }

    /**
     * Gets the logic for selecting the next server in the list of available
     * servers.
     * 
     * @return the logic for server selection
     */
    public LbHandler getLbHandler() {
        return this.lbHandler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ServiceAddress> getAllServiceAddresses(String address, String[] roles) {
        List<ServiceAddress> allServiceAddresses = new ArrayList<ServiceAddress>();

        try {
            // Addresses are separated by single spaces. A leading, trailing or doubled space
            // yields an empty element, which is parsed as a URI too. A null address throws
            // NullPointerException.
            for (String addressString : address.split(" ")) {
                ServiceAddress sa = new LocalServiceAddress(new URI(addressString), null, null, null);
                allServiceAddresses.add(sa);
            }
            return allServiceAddresses;
        } catch (URISyntaxException se) {
            // One malformed address rejects the whole list; no partial list is returned.
            throw new IllegalArgumentException(se.getMessage());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ServiceAddress getServiceAddress(String address, String[] roles, Reason r, ServiceAddress lastServiceAddress) {
        List<URI> uris = new ArrayList<URI>();
        try {
            for (String addressString : address.split(" ")) {
                uris.add(new URI(addressString));
            }
        } catch (URISyntaxException se) {
            throw new IllegalArgumentException(se);
        }
        // The list is rebuilt on every call. Handlers keep state by list equality, so the same
        // address string always maps to the same entry.
        return lbHandler.getNextServer(uris);
    }

    public boolean isHandlerSet() {
        return lbHandler != null;
    }

    /**
     * Interface for server selection logic.
     */
    public static interface LbHandler {
        /**
         * Returns next server in list of available servers based on the
         * implementation specific logic.
         * 
         * @param servers
         *                the list of available servers
         * @return the selected server
         */
        public ServiceAddress getNextServer(List<URI> servers);
    }

    /**
     * Base class for LB handler implementations.
     */
    static abstract class LocalLbHandler implements LbHandler {
        /**
         * Keyed by list contents, since List equals and hashCode compare elements in order. Each
         * distinct ordered address list keeps its own last selection.
         */
        Map<List<URI>, URI> lastServerSelected = new HashMap<List<URI>, URI>();
    }

    /**
     * A load balancing policy that selects the next server from a list of a
     * available servers.
     */
    public static class RoundRobinLbHandler extends LocalLbHandler {
        @Override
        public ServiceAddress getNextServer(List<URI> servers) {
            URI selectedServer;
            URI lastServer = lastServerSelected.get(servers);
            if (lastServer == null) {
                // An empty list throws IndexOutOfBoundsException here.
                selectedServer = servers.get(0);
                lastServer = selectedServer;
            } else {
                // Example with [a, b, c]: last b gives (1 + 1) % 3 = 2, so c. Last c gives (2 + 1)
                // % 3 = 0, so a. With duplicates, indexOf finds the first occurrence.
                int i = (servers.indexOf(lastServer) + 1) % servers.size();
                selectedServer = servers.get(i);
                lastServer = selectedServer;
            }
            lastServerSelected.put(servers, lastServer);
            return new LocalServiceAddress(selectedServer, null, null, null);
        }
    }

    /**
     * A load balancing policy that randomly select next server from a list of
     * available servers.
     */
    public static class RandomLbHandler extends LocalLbHandler {
        /**
         * One generator per handler, shared by all address lists.
         */
        Random rand = new Random();

        @Override
        public ServiceAddress getNextServer(List<URI> servers) {
            URI selectedServer;
            // The remainder lies between -(size - 1) and size - 1, and abs maps it to 0 .. size -
            // 1. Example: nextInt -7 with size 3 gives -1, so index 1. An empty list throws
            // ArithmeticException.
            selectedServer = servers.get(Math.abs(rand.nextInt() % servers.size()));
            return new LocalServiceAddress(selectedServer, null, null, null);
        }
    }

    /**
     * Plain holder for one selected server. The handlers here set only the physical address and
     * pass null for the rest.
     */
    static class LocalServiceAddress implements ServiceAddress {

        URI physicalAddress;
        final List<URI> proxyAddresses;
        Integer connectionTimeout;
        SSLConfigValues sslConfig;

        LocalServiceAddress(URI physicalAddress, List<URI> proxyAddresses, Integer connectionTimeout, SSLConfigValues sslConfig) {
            this.physicalAddress = physicalAddress;
            // The unmodifiable wrapper is a view, so later changes to the passed list still show
            // through it.
            this.proxyAddresses = (proxyAddresses != null) ? Collections.unmodifiableList(proxyAddresses) : null;
            this.connectionTimeout = connectionTimeout;
            this.sslConfig = sslConfig;
        }

        public URI getPhysicalAddress() {
            return physicalAddress;
        }

        public List<URI> getProxyAddresses() {
            return proxyAddresses;
        }

        public Integer getConnectionTimeout() {
            return connectionTimeout;
        }

        public SSLConfigValues getSSLConfig() {
            return sslConfig;
        }
    }

}
