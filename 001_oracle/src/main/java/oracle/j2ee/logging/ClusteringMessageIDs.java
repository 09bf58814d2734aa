/*
 * Lists clustering message keys numbered CLSTR-00001 to CLSTR-00019 in a single sequence, each
 * annotated with MessageInfo and published. The severity follows the kind of event. The service
 * start is INFO. Creation, failover, invalidation, configuration and peer lookup are FINE. Session
 * updates and database persistence and retrieval are FINEST. Server-list failures are WARNING or
 * SEVERE. Only the two SEVERE entries give cause and action text.
 */
package oracle.j2ee.logging;

import oracle.annotation.logging.MessageInfo;
import oracle.annotation.logging.Publish;
import oracle.annotation.logging.Severity;

/**
 * All constants are implicitly public static final in an interface, so the explicit modifiers on
 * each one are redundant.
 */
public interface ClusteringMessageIDs{
   
   /**
    * KEY_OPMN_GET_SERVERS_ERROR is a WARNING with no cause or action, unlike the later SEVERE
    * server-query entries.
    */
   @MessageInfo(
         severity = Severity.WARNING, publish=Publish.YES
   )
   public static final String KEY_OPMN_GET_SERVERS_ERROR = "J2EE CLSTR-00001";
   /**
    * At FINER, the general clustering exception sits one level below the FINE configuration and
    * lifecycle entries.
    */
   @MessageInfo(
         severity = Severity.FINER, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_EXCEPTION = "J2EE CLSTR-00002";
   @MessageInfo(
   		severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_CONFIG = "J2EE CLSTR-00003";
   @MessageInfo(
		   severity = Severity.INFO, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_SERVICE_STARTED = "J2EE CLSTR-00004";
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_HTTP_SESSION_CREATED = "J2EE CLSTR-00005";
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_EJB_SESSION_CREATED = "J2EE CLSTR-00006";
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_PERSISTENCE_SESSION_CREATED = "J2EE CLSTR-00007";
   /**
    * Update events for HTTP and EJB sessions are FINEST, one level below the FINE create and
    * failover events for the same session kinds.
    */
   @MessageInfo(
		   severity = Severity.FINEST, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_HTTP_SESSION_UPDATED = "J2EE CLSTR-00008";
   @MessageInfo(
		   severity = Severity.FINEST, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_EJB_SESSION_UPDATED = "J2EE CLSTR-00009";
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_HTTP_SESSION_FAILOVER = "J2EE CLSTR-00010";
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_EJB_SESSION_FAILOVER = "J2EE CLSTR-00011";
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_INVALIDATE_HTTP_SESSION = "J2EE CLSTR-00012";
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_INVALIDATE_EJB_SESSION = "J2EE CLSTR-00013";
   /**
    * Database persistence and retrieval share the FINEST level with session updates.
    */
   @MessageInfo(
		   severity = Severity.FINEST, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_PERSIST_SESSION_TO_DB = "J2EE CLSTR-00014";
   @MessageInfo(
		   severity = Severity.FINEST, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_RETRIEVE_SESSION_FROM_DB = "J2EE CLSTR-00015";
   /**
    * The plain and secure peer lookups have consecutive codes, 00016 and 00017, both at FINE.
    */
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_LOOKUP_ORMI_PEERS = "J2EE CLSTR-00016";
   @MessageInfo(
		   severity = Severity.FINE, publish=Publish.YES
   )
   public static final String KEY_CLUSTERING_LOOKUP_SECURE_ORMI_PEERS = "J2EE CLSTR-00017";
   /**
    * The last two keys both concern the server query. This one covers a query that fails, and the
    * next covers a query that succeeds but returns no servers.
    */
   @MessageInfo(
		   severity = Severity.SEVERE, publish=Publish.YES, 
		   cause = "An error occurred while attempting to query EQA for a list of servers to handle this client", 
		   action = "Please check the client's configuration, and verify that the client's classpath is correct.  Please also verify that the CDSProxy application is deployed and running properly. "
   )
   public static final String KEY_CLUSTERING_EQA_GET_SERVERS_ERROR = "J2EE CLSTR-00018";
   @MessageInfo(
		   severity = Severity.SEVERE, publish=Publish.YES, 
		   cause = "After a query to the EQA/MAS system, and empty list of servers was returned to the query.  There are no servers that match the given query.  ", 
		   action="Please check the client's JNDI configuration, and verify that the requested instance, protocol, and application are available"
   )
   public static final String KEY_CLUSTERING_EQA_GET_SERVERS_EMPTY_LIST = "J2EE CLSTR-00019";
}
