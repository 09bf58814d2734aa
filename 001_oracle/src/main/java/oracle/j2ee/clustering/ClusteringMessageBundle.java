/*
 * Holds the clustering log texts, keyed by the CLSTR IDs that ClusteringMessages logs, and returns
 * them from getContents. The numbered placeholders in each text are filled in order from the
 * Object array that each ClusteringMessages method builds. A text and its caller must therefore
 * agree on how many values there are and what each one means.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle extends LogMessageBundle implements ClusteringMessageIDs
{
  public ClusteringMessageBundle()
  {
    super();
  }

  /**
   * CLSTR-00001 prints host and port as {0}:{1}, so "node1" and 6003 read "node1:6003".
   * CLSTR-00007 wraps {0} in doubled quotes, so the id appears between single quotes, e.g. '42'.
   * CLSTR-00019 takes three values in the order protocol, instance, application.
   */
  static final private Object[][] CONTENTS = 
  {
    {
      "J2EE CLSTR-00001",
      "Error in obtaining server list from OPMN on host {0}:{1}.  Please verify that OPMN is running."
    },

    {
      "J2EE CLSTR-00002",
      "Exception encountered"
    },

    {
      "J2EE CLSTR-00003",
      "Cluster Configuration: {0}"
    },

    {
      "J2EE CLSTR-00004",
      "{0} Clustering service: {1} started"
    },

    {
      "J2EE CLSTR-00005",
      "HTTP Clustering Session created with id = {0}"
    },

    {
      "J2EE CLSTR-00006",
      "EJB Clustering Session created with id = {0}"
    },

    {
      "J2EE CLSTR-00007",
      "Persistence Clustering Session created with id = ''{0}''"
    },

    {
      "J2EE CLSTR-00008",
      "HTTP Clustering Session {0} updated"
    },

    {
      "J2EE CLSTR-00009",
      "EJB Clustering Session {0} updated"
    },

    {
      "J2EE CLSTR-00010",
      "HTTP Session failover occurred for id {0}"
    },

    {
      "J2EE CLSTR-00011",
      "EJB Session failover occurred for id {0}"
    },

    {
      "J2EE CLSTR-00012",
      "Invalidating HTTP Session {0}"
    },

    {
      "J2EE CLSTR-00013",
      "Invalidating/Removing EJB Session {0}"
    },

    {
      "J2EE CLSTR-00014",
      "Persisting Session {0} to Database"
    },

    {
      "J2EE CLSTR-00015",
      "Retrieving Session {0} From Database"
    },

    {
      "J2EE CLSTR-00016",
      "ORMI Peers found in cluster: {0}"
    },

    {
      "J2EE CLSTR-00017",
      "Secure ORMI Peers found in cluster: {0}"
    },

    {
      "J2EE CLSTR-00018",
      "An error occurred while attempting to query EQA for a list of servers to handle this client.  "
    },

    {
      "J2EE CLSTR-00019",
      "After a query to the EQA/MAS system, and empty list of servers was " +
      "returned to the query.  There are no servers that match the given " +
      "query: protocol = {0}, instance = {1}, application = {2}"
    }

  };

  /**
   * Returns the static table itself rather than a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
