package com.dorbevel.util;

import java.util.Collection;

import oracle.as.management.rds.client.RDSClientException;
import oracle.as.management.rds.remotequery.EndpointFilter;
import oracle.as.management.rds.remotequery.QueryConnection;
import oracle.as.management.rds.remotequery.QueryConnectionFactory;
import oracle.as.management.rds.remotequery.QueryEndpoint;
import oracle.oc4j.configuration.MasAdapterServiceAddressQuery;
import oracle.oc4j.configuration.ServiceAddressQuery;

/**
 * This helper class makes calls to EQA to obtain process information.
 * Currently, this interacts with EQA to get the ORMI port for specific
 * OC4J instances.
 */
public class EQAHelper {

    /*
     * OC4J Component type used for EQA query
     */

    public static final String OC4J_QUERY_COMPONENT_TYPE = "OC4JComponent";

    /*
     * Protocol used in requesting ports
     */

    public static final String RMI_PROTOCOL = "rmi";

    /*
     * Secure RMI protocol
     */

    public static final String SECURE_RMI_PROTOCOL = "rmis";


    /**
     * Obtains the ORMI port for a specific OC4J instance by querying EQA.
     * @param targetProcessIndex The OC4J process for which the ORMI port is
     * needed
     * @return ORMI port-number
     */
    public static int getOrmiPortForProcess(String targetProcessIndex)
        throws EQAException {
        return getPortForProcess(targetProcessIndex, RMI_PROTOCOL);
    }

    /**
     * Returns the port of the first endpoint whose process index equals targetProcessIndex and
     * whose protocol matches ignoring case. If none matches, EQAException is thrown. A null
     * targetProcessIndex throws NullPointerException.
     */
    private static int getPortForProcess (String targetProcessIndex,
                                             String protocol)
        throws EQAException {
        //Obtain endpoints from EQA
        Collection<QueryEndpoint> endPts;
        QueryConnection connection = null;
        try {
            connection = QueryConnectionFactory.getInstance
                    (MasAdapterServiceAddressQuery.toConnectionURL
                    (getQueryConnectionURL()));

            // The filter is built from the component type and protocol only, with the other two
            // fields null.
            endPts =
               connection.getEndpoints(new EndpointFilter(
                                       OC4J_QUERY_COMPONENT_TYPE,
                                       null, protocol, null));
        } catch (RDSClientException e) {
            EQAException eqaException = new EQAException
                ("RDSClientException while getting ORMI port from EQA");
            // The client exception is kept as the cause.
            eqaException.initCause(e);
            throw eqaException;
        }
        finally {
            // The connection is closed whether or not the query succeeded.
            if (null != connection)
                connection.close();
        }

        //Find the endpoint of the target process with the requested protocol
        for (QueryEndpoint e : endPts) {
            // Both the process index and the protocol are checked again here, even though the
            // query filter already named the protocol.
            if (targetProcessIndex.equals(e.getProcessIndex())
                && e.getProtocol().equalsIgnoreCase(protocol))
                return e.getPort();
        }

        throw new EQAException("Unable to obtain ORMI port for OC4J process: "
                               +targetProcessIndex);
    }

    /**
     * Obtains query connection URL
     */
    static String getQueryConnectionURL() {
        return ServiceAddressQuery.getConnectionURI();
    }

    /**
     * Changes the URL that getQueryConnectionURL returns, and so the one every later port query
     * connects to.
     */
    static void setQueryConnectionURL(String queryConnectionURL) {
        ServiceAddressQuery.setConnectionURI(queryConnectionURL);
    }
}
