/*
 * Asks OPMN for its process list and turns it into OC4J server endpoints for a cluster, RMI or
 * RMIS ports for one named OC4J process, or an asynchronous stop request for a process by unique
 * id. Each public static method forwards to one shared OpmnHelperInternal built over
 * StandardOpmnAccess, which runs the query through OpmnQuery.getProc. The OpmnAccess interface
 * lets OpmnHelperInternal be built over another source of process lists. Failures of the cluster
 * lookup are only warned about, while the single-process lookups wrap them in OpmnException.
 */
package com.dorbevel.util;

import com.dorbevel.server.cluster.ServerIdentification;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ias.opmn.optic.IasApplication;
import oracle.ias.opmn.optic.OpmnConn;
import oracle.ias.opmn.optic.OpmnHostPort;
import oracle.ias.opmn.optic.OpmnProcess;
import oracle.ias.opmn.optic.OpmnQuery;
import oracle.ias.opmn.optic.OpticException;
import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.util.TraceLogger;

public class OpmnHelper {

	public static final String RMI_CONN_TYPE = "rmi";

	public static final String RMIS_CONN_TYPE = "rmis";

	public static final String IIOP_CONN_TYPE = "iiop";

	public static final String AJP_CONN_TYPE = "ajp";

	/**
	 * Passed as the first argument of the two-argument getProcessList in getOc4jProcess, instead
	 * of a host name.
	 */
	private static final String ORACLE_HOME = OC4JRuntimeProperties
			.getOracleHome();

	/**
	 * Sent by both lookups, so every process list here comes from the same instance dump in XML
	 * format.
	 */
	private static final String _query = "/dump?type=dms&"
			+ "dmsarg=[nountype=opmn_ias_instance&format=xml]";

	private static Logger m_logger = TraceLogger.getLogger(OpmnHelper.class);

	private static final OpmnHelperInternal OPMN_INTERNAL_SINGLETON =
		new OpmnHelperInternal(new StandardOpmnAccess());

	//*********************************************************
	// The following static methods act as wrappers to the
	// OpmnHelperInternal singleton version.
	//*********************************************************
	private static OpmnHelperInternal getInstance() {
		return OPMN_INTERNAL_SINGLETON;
	}

	/**
	 * Synchronized on the OpmnHelper class, and the internal method also locks the singleton, so
	 * concurrent cluster lookups run one at a time.
	 */
	public static synchronized ServerIdentification[] getOc4jServers(
			String opmnHost, int opmnPort, String oc4jInstanceName,
			String connectionType, String applicationName) {
		return getInstance().getOc4jServers(opmnHost, opmnPort,
				oc4jInstanceName, connectionType, applicationName);
	}

	public static int getOrmiPortForOc4jProcess(String processId)
			throws OpmnException {
		return getInstance().getOrmiPortForOc4jProcess(processId);
	}


	public static int getOrmisPortForOc4jProcess(String processId)
			throws OpmnException {
		return getInstance().getOrmisPortForOc4jProcess(processId);
	}

	public static OpmnProcess getOc4jProcess(String processId)
			throws OpmnException {
		return getInstance().getOc4jProcess(processId);
	}

	public static void stopOc4j(String uid) throws OpmnException {
		getInstance().stopOc4j(uid);
	}

	//******************************************
	// Internal Classes and interfaces
	//******************************************

	interface OpmnAccess {
		List getProcessList(String opmnHost, int opmnPort, String query)
				throws OpticException;

		List getProcessList(String opmnHost, String query)
				throws OpticException;
	}

	/**
	 * Its only state is the access strategy fixed at construction, so the shared instance can
	 * serve every caller.
	 */
	static class OpmnHelperInternal {

		private final OpmnAccess m_opmnAccess;

		protected OpmnHelperInternal(OpmnAccess opmnAccess) {
			m_opmnAccess = opmnAccess;
		}
		
		/**
		 * A process is kept only if its type is OC4J, its status is Alive, its process type name
		 * equals oc4jInstanceName (all ignoring case), and it hosts applicationName. Each of its
		 * connections whose type matches connectionType adds one entry. Example: two such
		 * processes, each with one "rmi" connection, give a two-element array.
		 */
		public synchronized ServerIdentification[] getOc4jServers(
				String opmnHost, int opmnPort, String oc4jInstanceName,
				String connectionType, String applicationName) {
			ArrayList list = new ArrayList();
			try {
				List procList = m_opmnAccess.getProcessList(opmnHost, opmnPort, _query);
				for (int i = 0; i < procList.size(); i++) {
					OpmnProcess p = (OpmnProcess) procList.get(i);
					if (ServerProperties.getOpmnQueryDebug()) {
						m_logger.log(Level.INFO, "OpmnProcess[" + i + "]: "
								+ p);
					}
					if (p.getType().equalsIgnoreCase("OC4J")
							&& p.getStatus().equalsIgnoreCase("Alive")
							&& p.getProcessTypeName().equalsIgnoreCase(
									oc4jInstanceName)
							&& OpmnProcContainsApplication(applicationName, p
									.getAppList())) {
						List portList = p.getConnList();
						for (int j = 0; j < portList.size(); j++) {
							OpmnConn oc = (OpmnConn) portList.get(j);
							if (oc.getType().equalsIgnoreCase(connectionType)) {
								// A non-numeric port throws NumberFormatException, which the
								// OpticException handler below does not catch.
								list.add(new ServerIdentification(oc.getHost(),
										Integer.parseInt(oc.getPort()), -1L));
							}
						}
					}
				}
			} catch (OpticException oe) {
				// The query is not retried. Entries gathered before the exception are still
				// returned, possibly none.
				ClusteringMessages.warningInOpmnGetServers(opmnHost, opmnPort,
						oe);
			}
			return (ServerIdentification[]) list
					.toArray(new ServerIdentification[list.size()]);
		}
		
		public int getOrmiPortForOc4jProcess(String processId) throws OpmnException {
			return getOrmiPortForProcess(getOc4jProcess(processId));
		}


		public int getOrmisPortForOc4jProcess(String processId)
				throws OpmnException {
			return getOrmisPortForProcess(getOc4jProcess(processId));
		}

		public OpmnProcess getOc4jProcess(String processId) throws OpmnException {
			try {

				List procList = m_opmnAccess.getProcessList(ORACLE_HOME, _query);
				// Turns a null result into a checked failure instead of a NullPointerException in
				// the search loop.
				if (procList == null) {
					throw new OpmnException("Candidate process list is null");
				}

				return getOpmnProcessForProcessid(procList, processId);
			} catch (OpticException e) {

				throw new OpmnException("Unable to obtain OC4J process for id: "
						+ processId + " due to an exception", e);
			}
		}

		/**
		 * Returns the first OC4J process whose index in its set matches processId. Non-OC4J
		 * entries are skipped, and an empty list or no match throws OpmnException.
		 */
		OpmnProcess getOpmnProcessForProcessid(List procList, String processId)
				throws OpmnException {

			// Search the candidate OC4J processes for the one matching processId.
			for (int procIndx = 0; procIndx < procList.size(); procIndx++) {
				OpmnProcess proc = (OpmnProcess) procList.get(procIndx);

				if (!proc.getType().equalsIgnoreCase("OC4J")) {
					continue;
				}

				// Strip the process type name and the process set name, each
				// followed by one separator character (regex "." matches any
				// character), leaving the index in the set.
				String index = processId.replaceFirst(proc.getProcessTypeName(), "");
				index = index.replaceFirst(".", "");

				index = index.replaceFirst(proc.getProcessSetName(), "");

				index = index.replaceFirst(".", "");

				// Example: processId "home.default_group.1" with type name "home" and set name
				// "default_group" is reduced to ".default_group.1", then "default_group.1", then
				// ".1", and finally "1".
				if (proc.getIndexInSet().equals(index)) {
					return proc;
				}
			}

			throw new OpmnException("No matching process");
		}

		public void stopOc4j(String uid) throws OpmnException {
			// Checked first so a null id fails with a clear message rather than building the
			// request "uniqueid=null".
			if (uid == null) {
				throw new OpmnException("Unable to stop OC4J. NULL uid");
			}
			try {
				// Targets the local OPMN, with the Oracle home read from the oracle.ons.oraclehome
				// system property.
				OpmnQuery oq = new OpmnQuery(null, 0, OpmnHostPort.LOCAL,
						System.getProperty("oracle.ons.oraclehome"));
				oq.getBuf("/stop?mode=async&uniqueid=" + uid);
			} catch (Exception e) {
				throw new OpmnException("Unable to stop OC4J", e);
			}
		}

		/**
		 * Returns the port of the first connection whose type is "rmi", ignoring case. A process
		 * with no such connection throws instead of returning a default.
		 */
		private int getOrmiPortForProcess(OpmnProcess proc)
				throws OpmnException {
			List ports = proc.getConnList();
			for (int portIndx = 0; portIndx < ports.size(); portIndx++) {
				OpmnConn oc = (OpmnConn) ports.get(portIndx);
				if (RMI_CONN_TYPE.equalsIgnoreCase(oc.getType())) {
					return Integer.parseInt(oc.getPort());
				}
			}

			throw new OpmnException(
					"Unable to obtain ORMI port for OC4J process: " + proc);
		}

		/**
		 * Same search as the RMI variant, but for the "rmis" connection type.
		 */
		private int getOrmisPortForProcess(OpmnProcess proc)
				throws OpmnException {
			List ports = proc.getConnList();
			for (int portIndx = 0; portIndx < ports.size(); portIndx++) {
				OpmnConn oc = (OpmnConn) ports.get(portIndx);
				if (RMIS_CONN_TYPE.equalsIgnoreCase(oc.getType())) {
					return Integer.parseInt(oc.getPort());
				}
			}

			throw new OpmnException(
					"Unable to obtain ORMIS port for OC4J process: " + proc);
		}

		/**
		 * Returns true if the application name was found in the list of
		 * applications deployed to the OPMN process.
		 *
		 * If the application name is null or empty, or the list is empty,
		 * returns true.
		 * @param applicationName
		 * @param applications
		 * @return true if the application matches or there is nothing to check
		 */
		private static boolean OpmnProcContainsApplication(String applicationName,
				List applications) {

			// No application means no check, it will match the server list
			if ((applicationName == null)
					|| applicationName.equalsIgnoreCase("")
					|| (applications.isEmpty())) {
				return true;
			}

			// Names are compared ignoring case, so "Petstore" matches a deployed "petstore".
			for (int i = 0; i < applications.size(); i++) {
				IasApplication iasApplication = (IasApplication) applications
						.get(i);

				if (applicationName.equalsIgnoreCase(iasApplication.getName())) {
					return true;
				}

			}

			return false;
		}
	}

	/**
	 * Sends each overload straight to the matching OpmnQuery.getProc overload.
	 */
	private static class StandardOpmnAccess implements OpmnAccess {
		public List getProcessList(String opmnHost, int opmnPort, String query)
		throws OpticException {
			return OpmnQuery.getProc(opmnHost, opmnPort, query);
		}

		public List getProcessList(String opmnHost, String query)
		throws OpticException {
			return OpmnQuery.getProc(opmnHost, query);
		}
	}
}
