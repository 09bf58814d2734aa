/*
 * Static accessors over OC4JProperties entries: each getter returns an entry's value through
 * getBooleanValue, getIntValue or getStringValue, and each setter writes a JVM system property
 * whose key is that entry's getName(). Only some entries have setters; the rest can only be read
 * here. The class holds no state of its own, so whether a getter sees a value set here depends on
 * how the matching entry obtains its value.
 */
package com.dorbevel.util;

/** 
 * Helper class for all static EJB properties.
 *
 */
public class EJBProperties
  {

    public static boolean getCacheManagerDebug() {
      return OC4JProperties.CACHEMANAGER_DEBUG.getBooleanValue();
    }

    /**
     * String.valueOf turns the flag into "true" or "false"; the system property is JVM-wide, so
     * the change reaches every thread and class that reads it.
     */
    public static void setCacheManagerDebug(boolean aCACHEMANAGER_DEBUG) {
      System.setProperty(OC4JProperties.CACHEMANAGER_DEBUG.getName(),
                         String.valueOf(aCACHEMANAGER_DEBUG));
    }

    /**
     * Int companion to the debug flag above; it has no setter in this class.
     */
    public static int getCacheManagerDebugLevel() {
      return OC4JProperties.CACHEMANAGER_DEBUG_LEVEL.getIntValue();
    }

    public static int getCacheManagerClearingMin() {
      return OC4JProperties.CACHEMANAGER_CLEARING_MIN.getIntValue();
    }

    public static boolean getDBEntityDebug() {
      return OC4JProperties.DBENTITYDEBUG.getBooleanValue();
    }

    /**
     * Setters follow one pattern: the property key comes from the entry's getName(), and any
     * earlier value is replaced.
     */
    public static void setDBEntityDebug(boolean aDBENTITYDEBUG) {
      System.setProperty(OC4JProperties.DBENTITYDEBUG.getName(),
                         String.valueOf(aDBENTITYDEBUG));
    }

    public static boolean getDBEntityObjectDebug() {
      return OC4JProperties.DBENTITYOBJECTDEBUG.getBooleanValue();
    }

    public static void setDBEntityObjectDebug(boolean aDBENTITYOBJECTDEBUG) {
      System.setProperty(OC4JProperties.DBENTITYOBJECTDEBUG.getName(),
                         String.valueOf(aDBENTITYOBJECTDEBUG));
    }

    /**
     * Read-only here; no setter exists for this entry or for the single-thread entry below.
     */
    public static boolean getEJBDeployInBatch() {
      return OC4JProperties.EJBDEPLOY_BATCH.getBooleanValue();
    }

    public static boolean getEJBDeploySingleThread() {
      return OC4JProperties.EJBDEPLOY_SINGLETHREAD.getBooleanValue();
    }

    public static boolean getOracleArrayListDeepCopy() {
      return OC4JProperties.ORACLE_ARRAYLIST_DEEPCOPY.getBooleanValue();
    }

    public static boolean getOracleVectorDeepCopy() {
      return OC4JProperties.ORACLE_VECTOR_DEEPCOPY.getBooleanValue();
    }

    /**
     * Returns the entry's text from getStringValue unchanged, with no trimming or parsing in this
     * class.
     */
    public static String getEJBSFSBInitID() {
      return OC4JProperties.EJB_SFSB_INIT_ID.getStringValue();
    }

    public static boolean getIIOPDebug() {
      return OC4JProperties.IIOP_DEBUG.getBooleanValue();
    }

    public static void setIIOPDebug(boolean aIIOP_DEBUG) {
      System.setProperty(OC4JProperties.IIOP_DEBUG.getName(),
                         String.valueOf(aIIOP_DEBUG));
    }

    public static boolean getKeepIIOPCode() {
      return OC4JProperties.KEEPIIOPCODE.getBooleanValue();
    }

    public static boolean getGenerateIIOP() {
      return OC4JProperties.GENERATEIIOP.getBooleanValue();
    }

    /**
     * Reads the IIOP_VERBOSE entry; the method name is used as spelled by callers.
     */
    public static boolean getIIOPVeborse() {
      return OC4JProperties.IIOP_VERBOSE.getBooleanValue();
    }

    public static boolean getDebugIIOPWrapperCode() {
      return OC4JProperties.DEBUGIIOPWRAPPERCODE.getBooleanValue();
    }

    public static void setDebugIIOPWrapperCode(boolean aDEBUGIIOPWRAPPERCODE) {
      System.setProperty(OC4JProperties.DEBUGIIOPWRAPPERCODE.getName(),
                         String.valueOf(aDEBUGIIOPWRAPPERCODE));
    }

    public static boolean getEJBQLTrace() {
      return OC4JProperties.EJBQL_TRACE.getBooleanValue();
    }

    /**
     * Writes "true" or "false" under the EJBQL_TRACE entry's name, replacing any value already
     * set.
     */
    public static void setEJBQLTrace(boolean aEJBQL_TRACE) {
      System.setProperty(OC4JProperties.EJBQL_TRACE.getName(),
                         String.valueOf(aEJBQL_TRACE));
    }

    public static boolean getDefineColumnType() {
      return OC4JProperties.DEFINECOLUMNTYPE.getBooleanValue();
    }

    public static boolean getDisableEJBQL() {
      return OC4JProperties.DISABLE_EJBQL.getBooleanValue();
    }

    /**
     * Reads the entry named EJB3.
     */
    public static boolean getEJB30() {
      return OC4JProperties.EJB3.getBooleanValue();
    }

    public static boolean getAssociateUsingThirdTable() {
      return OC4JProperties.ASSOCIATEUSINGTHIRDTABLE.getBooleanValue();
    }

    public static boolean getEJBQLDebugPMDeployerImpl() {
      return OC4JProperties.EJBQL_DEBUG_PMDEPLOYERIMPL.getBooleanValue();
    }

    /**
     * Each EJBQL debug entry below has its own getter and setter pair.
     */
    public static void setEJBQLDebugPMDeployerImpl(boolean aEJBQL_DEBUG_PMDEPLOYERIMPL) {
      System.setProperty(OC4JProperties.EJBQL_DEBUG_PMDEPLOYERIMPL.getName(),
                         String.valueOf(aEJBQL_DEBUG_PMDEPLOYERIMPL));
    }

    public static boolean getEJBQLDebugPMDeployerImplGetNames() {
      return OC4JProperties.EJBQL_DEBUG_PMDEPLOYERIMPLGETNAMES.getBooleanValue();
    }

    public static void setEJBQLDebugPMDeployerImplGetNames(boolean aEJBQL_DEBUG_PMDEPLOYERIMPLGETNAMES) {
      System.setProperty(OC4JProperties.EJBQL_DEBUG_PMDEPLOYERIMPLGETNAMES.getName(),
                         String.valueOf(aEJBQL_DEBUG_PMDEPLOYERIMPLGETNAMES));
    }

    public static boolean getEJBQLDebugSQLGenerator() {
      return OC4JProperties.EJBQL_DEBUG_SQLGENERATOR.getBooleanValue();
    }

    public static void setEJBQLDebugSQLGenerator(boolean aEJBQL_DEBUG_SQLGENERATOR) {
      System.setProperty(OC4JProperties.EJBQL_DEBUG_SQLGENERATOR.getName(),
                         String.valueOf(aEJBQL_DEBUG_SQLGENERATOR));
    }

    public static boolean getEJBQLDebugSQLGeneratorInOut() {
      return OC4JProperties.EJBQL_DEBUG_SQLGENERATOR_INOUT.getBooleanValue();
    }

    public static void setEJBQLDebugSQLGeneratorInOut(boolean aEJBQL_DEBUG_SQLGENERATOR_INOUT) {
      System.setProperty(OC4JProperties.EJBQL_DEBUG_SQLGENERATOR_INOUT.getName(),
                         String.valueOf(aEJBQL_DEBUG_SQLGENERATOR_INOUT));
    }

    public static boolean getEJBQLDebugPersistenceDescriptor() {
      return OC4JProperties.EJBQL_DEBUG_PERSISTENCEDESCRIPTOR.getBooleanValue();
    }

    public static void setEJBQLDebugPersistenceDescriptor(boolean aEJBQL_DEBUG_PERSISTENCEDESCRIPTOR) {
      System.setProperty(OC4JProperties.EJBQL_DEBUG_PERSISTENCEDESCRIPTOR.getName(),
                         String.valueOf(aEJBQL_DEBUG_PERSISTENCEDESCRIPTOR));
    }

    public static boolean getEJBDebugState() {
      return OC4JProperties.EJB_DEBUG_STATE.getBooleanValue();
    }
    /**
     * Writes the flag as "true" or "false" under the EJB_DEBUG_STATE entry's name.
     */
    public static void setEJBDebugState(boolean aEJB_DEBUG_STATE) {
      System.setProperty(OC4JProperties.EJB_DEBUG_STATE.getName(),
                         String.valueOf(aEJB_DEBUG_STATE));
    }

    public static boolean getEjbClusterDebug() {
      return OC4JProperties.EJB_CLUSTER_DEBUG.getBooleanValue();
    }
    public static void setEjbClusterDebug(boolean aEJB_CLUSTER_DEBUG) {
      System.setProperty(OC4JProperties.EJB_CLUSTER_DEBUG.getName(),
                         String.valueOf(aEJB_CLUSTER_DEBUG));
    }

    public static boolean getUseJAAS() {
      return OC4JProperties.USE_JAAS.getBooleanValue();
    }

    public static boolean getLookupOnDemand() {
      return OC4JProperties.LOOKUPONDEMAND.getBooleanValue();
    }

    public static boolean getEjbDebugVerbose() {
      return OC4JProperties.EJB_DEBUG_VERBOSE.getBooleanValue();
    }

    /**
     * Both int getters here are read-only and take their conversion rules from getIntValue.
     */
    public static int getDefaultBatchSize() {
      return OC4JProperties.DEFAULTBATCHSIZE.getIntValue();
    }

    public static int getEjbtaskInterval() {
      return OC4JProperties.EJBTASK_INTERVAL.getIntValue();
    }

    public static String getOc4jEjbPmName() {
      return OC4JProperties.OC4J_EJB_PM_NAME.getStringValue();
    }
    /**
     * A String argument resolves to String.valueOf(Object), so null is stored as the
     * four-character text "null" rather than clearing the property.
     */
    public static void setOc4jEjbPmName(String aOC4J_EJB_PM_NAME) {
      System.setProperty(OC4JProperties.OC4J_EJB_PM_NAME.getName(),
                         String.valueOf(aOC4J_EJB_PM_NAME));
    }

    public static String getDefaultPersistenceProvider() {
      return OC4JProperties.DEFAULT_PERSISTENCE_PROVIDER.getStringValue();
    }
    /**
     * Same conversion as the setter above: a null provider name is stored as the text "null".
     */
    public static void setDefaultPersistenceProvider(String aDEFAULT_PERSISTENCE_PROVIDER) {
      System.setProperty(OC4JProperties.DEFAULT_PERSISTENCE_PROVIDER.getName(),
                         String.valueOf(aDEFAULT_PERSISTENCE_PROVIDER));
    }

    /**
     * The getter name and the entry name MDB_MIGRATION_JCA differ, so look up the entry name when
     * tracing this flag.
     */
    public static boolean getMigrateMDBConfigToJCA() {
      return OC4JProperties.MDB_MIGRATION_JCA.getBooleanValue();
    }
  }
