package com.dorbevel.util;

/**
 * Static accessors over OC4JProperties entries. A few debug and profiling flags also have setters.
 * Those setters call System.setProperty with the entry's name, so the change applies to the whole
 * JVM, and the value is written as "true" or "false".
 */
public class ServerProperties {
	
	public static String getOracleProcessIndex() {
	    return OC4JProperties.ORACLE_PROCESS_INDEX.getStringValue();
	  }  

	  /**
	   * Reads the OPMN entry. The method names speak of IAS, but the property is the OPMN one.
	   */
	  public static boolean getRunningInIAS()
	    {
	      return OC4JProperties.OPMN.getBooleanValue();
	    }

	    /**
	     * Writes the OPMN entry that getRunningInIAS reads.
	     */
	    public static void setRunningInIAS(boolean value)
	    {
	      System.setProperty(OC4JProperties.OPMN.getName(), String.valueOf(value));
	    }  
	    
	    
	    /**
	     * Boolean flag, separate from the String returned by getCheckForUpdates.
	     */
	    public static boolean getForceCheckForUpdates()
	      {
	        return OC4JProperties.FORCE_CHECK_FOR_UPDATES.getBooleanValue();
	      }

	      public static void setForceCheckForUpdates(boolean value)
	      {
	        System.setProperty(OC4JProperties.FORCE_CHECK_FOR_UPDATES.getName(), String.valueOf(value));
	      }

	      public static boolean getEjbAssert()
	      {
	        return OC4JProperties.EJB_ASSERT.getBooleanValue();
	      }
	      
	      /**
	       * Returned as a String, so values other than true and false reach the caller unparsed.
	       */
	      public static String getCheckForUpdates() {
	  	    return OC4JProperties.CHECKFORUPDATES.getStringValue();      
	  	  }	          
	      public static boolean getForceAutoDeployment() {
		    return OC4JProperties.FORCE_AUTO_DEPLOYMENT.getBooleanValue();
		  }  

		  public static boolean getSQLLog() {
		    return OC4JProperties.SQLLOG.getBooleanValue();
		  }  
		  
		  public static boolean getOneToOneJoin() {
		    return OC4JProperties.ONETOONEJOIN.getBooleanValue();
		  }
		  
		  /**
		   * Get oc4j server debug
		   */
		  public static boolean getApplicationServerDebug()
		  {
		    return OC4JProperties.APPLICATIONSERVERDEBUG.getBooleanValue();
		  }

		  public static void setApplicationServerDebug(boolean value)
		  {
		    System.setProperty(OC4JProperties.APPLICATIONSERVERDEBUG.getName(), String.valueOf(value));
		  }	  
		  
		  
		  public static boolean getOracleIasJcache() {
		    return OC4JProperties.ORACLE_IAS_JCACHE.getBooleanValue();
		  }		  
		  
		  public static String getOracleOc4jJaccRepository() {
		    return OC4JProperties.ORACLE_OC4J_JACC_REPOSITORY.getStringValue();
		  }	  

		  public static String getOracleOc4jJaccProviderJar() {
		    return OC4JProperties.ORACLE_OC4J_JACC_PROVIDER_JAR.getStringValue();
		  }  

		  public static String getOracleDmsSensors() {
		    return OC4JProperties.ORACLE_DMS_SENSORS.getStringValue();
		  }  


		  public static String getOracleDmsConsoleDMSConsole() {
		    return OC4JProperties.ORACLE_DMS_CONSOLE_DMSCONSOLE.getStringValue();
		  }  

		  public static boolean getOracleDmsTranstraceECIDEnabled() {
		    return OC4JProperties.ORACLE_DMS_TRANSTRACE_ECIDENABLED.getBooleanValue();
		  } 

		  /**
		   * Returned as an int as configured; no range check is made here.
		   */
		  public static int getInitialBeanSize() {
		    return OC4JProperties.INITIALBEANSIZE.getIntValue();
		  }


		  /**
		   * The identity strings below are returned as configured, with no defaulting or
		   * validation in this class.
		   */
		  public static String getOracleOPMNRoutingID() {
		    return OC4JProperties.ORACLE_OPMN_ROUTINGID.getStringValue();
		  }  

		  public static String getOracleOc4jInstanceName() {
		    return OC4JProperties.ORACLE_OC4J_INSTANCENAME.getStringValue();
		  }  

		  public static String getOracleOc4jGroupName() {
		    return OC4JProperties.ORACLE_OC4J_GROUPNAME.getStringValue();
		  }  

		  public static String getOracleOc4JIslandName() {
		    return OC4JProperties.ORACLE_OC4J_ISLANDNAME.getStringValue();
		  }  

		  public static String getOracleFarmName() {
		    return OC4JProperties.ORACLE_FARM_NAME.getStringValue();
		  }  

		  public static String getOracleInstanceName() {
		    return OC4JProperties.ORACLE_INSTANCE_NAME.getStringValue();
		  }  
		  public static String getOracleInstance() {
		    return OC4JProperties.ORACLE_INSTANCE.getStringValue();
		  }

		  public static String getOracleOnsUID() {
		    return OC4JProperties.ORACLE_ONS_UID.getStringValue();
		  }

		  /**
		   * Returned as an int; the unit is not applied here.
		   */
		  public static int getOpmnPingInterval() {
		    return OC4JProperties.OPMNPINGINTERVAL.getIntValue();
		  }

		  public static String getOracleOnsIndexID() {
		    return OC4JProperties.ORACLE_ONS_INDEXID.getStringValue();
		  }

		  public static String getOracleOnsClusterName() {
		    return OC4JProperties.ORACLE_ONS_CLUSTERNAME.getStringValue();
		  }

		  public static String getOracleOnsInstanceName() {
		    return OC4JProperties.ORACLE_ONS_INSTANCENAME.getStringValue();
		  }

		  /**
		   * Whether findByPrimaryKey avoids lazy loading.
		   *
		   * @return true if findByPrimary key do not use lazy loading
		   */
		  public static boolean getFindByPrimaryKeyNoLazyLoading() {
		    return OC4JProperties.FINDBYPRIMARYKEY_NOLAZYLOADING.getBooleanValue();
		  }

		  /**
		   *  Whether custom finder methods avoid lazy loading.
		   */
		  public static boolean getCustomFinderMethodNoLazyLoading() {
		    return OC4JProperties.CUSTOMFINDERMETHOD_NOLAZYLOADING.getBooleanValue();
		  }

		  public static boolean getAllowZeroInPK() {
		    return OC4JProperties.ALLOWZEROINPK.getBooleanValue();
		  }

		  /**
		   * to enable separation between aurora and EJB thread scheduling threads.
		   *
		   * @return true if separation of thread scheduling is enabled
		   */
		  public static boolean getOracleAuroraJemSchedulingThreads()
		  {
		    return OC4JProperties.ORACLE_AURORA_JEM_SCHEDULING_THREADS.getBooleanValue();
		  }

		  /**
		   * Whether OC4J uses multi-user threads.
		   *
		   * @return true if multi-user threads should be utilized.
		   */


		  public static boolean getOc4jUserThreads() {
		        return OC4JProperties.OC4J_USERTHREADS.getBooleanValue();
		  }

		  /**
		   * If this property is set to true, OC4j will only initialize SecureRandom when is actually used.
		   *
		   *  @return true if lazy SecureRandom should be utilized.
		   *
		   */
		  public static boolean getOc4jDeveloperLazySecureRandomCreation() {
		    return OC4JProperties.OC4J_DEVELOPER_LAZYSECURERANDOMCREATION.getBooleanValue();
		  }



		  /**
		   *  Returns value of useCTSFlags Oracle extension.
		   *
		   * @return boolean
		   */
		  public static boolean getOracleCtsUseCtsFlags() {
		    return OC4JProperties.ORACLE_CTS_USECTSFLAGS.getBooleanValue();
		  }

		  /**
		   * Whether OC4J should exit when a fatal error has occurred.
		   * @return true if OC4J Fatal error behavior is enabled
		   */
		  public static boolean getFatalErrorExit()
		  {
		    return OC4JProperties.FATAL_ERROR_EXIT.getBooleanValue();
		  }


		  

		  /**
		   * Whether debugging statements are printed in the <b>Thread Monitor</b> class
		   */
		  public static boolean getThreadMonitorDebug()
		  {
		    return OC4JProperties.THREAD_MONITOR_DEBUG.getBooleanValue();
		  }
		  public static void setThreadMonitorDebug(boolean value)
		  {
		    System.setProperty(OC4JProperties.THREAD_MONITOR_DEBUG.getName(), String.valueOf(value));
		  }

		  public static boolean getForceRedeployment() {
		    return OC4JProperties.FORCE_REDEPLOYMENT.getBooleanValue();
		  }


		  /**
		   * OpmnHelper.getOc4jServers reads this once per process returned. When true, it logs
		   * every process at INFO level.
		   */
		  public static boolean getOpmnQueryDebug()
		    {
		      return OC4JProperties.OPMN_QUERY_DEBUG.getBooleanValue();
		    }

		  /**
		   * Writes the entry that getOpmnQueryDebug reads.
		   */
		  public static void setOpmnQueryDebug(boolean enabled)
		    {
		      System.setProperty(OC4JProperties.OPMN_QUERY_DEBUG.getName(), String.valueOf(enabled));
		    }

		  public static boolean getContainerProfile()
		        {
		          return OC4JProperties.CONTAINER_PROFILE.getBooleanValue();
		        }
		          public static void setContainerProfile(boolean enabled)
		        {
		          System.setProperty(OC4JProperties.CONTAINER_PROFILE.getName(), String.valueOf(enabled));
		        }

		  public static boolean getAssociateUserToThread() {
			    return OC4JProperties.ASSOCIATEUSERTOTHREAD.getBooleanValue();
			  }


		  public static boolean getOutUsage() {
		    return OC4JProperties.OUT_USAGE.getBooleanValue();
		  }
		  


		  /**
		   * Enable/disable the trace feature when looking up a file contained within a directory.
		   *
		   * @return true if extended tracing is used
		   */
		  public static boolean getTraceContainsDirectory()
		  {
		    return OC4JProperties.TRACE_CONTAINS_DIRECTORY.getBooleanValue();
		  }

		  public static boolean getClusterDebug()
		  {
		    return OC4JProperties.CLUSTER_DEBUG.getBooleanValue();
		  }

		  public static boolean getXmlValidate() {
		    return OC4JProperties.XML_VALIDATE.getBooleanValue();
		  }

		  public static boolean getXmlRewrite() {
		      return OC4JProperties.XML_REWRITE.getBooleanValue();
		  }

		  public static boolean getPollFiles() {
		    return OC4JProperties.POLL_FILES.getBooleanValue();
		  }


		    public static boolean getZipDebug()
		    {
		      return OC4JProperties.ZIP_DEBUG.getBooleanValue();
		    }

		    public static void setZipDebug(boolean enable) {
		    	System.setProperty(OC4JProperties.ZIP_DEBUG.getName(), String.valueOf(enable));
		    }

		  public static int getClusterThreadPriority() {
		    // Priority and failover delay are plain ints; no bounds are applied here.
		    return OC4JProperties.CLUSTER_THREAD_PRIORITY.getIntValue();
		  }

		  public static int getClusterFailoverDelay() {
		    return OC4JProperties.CLUSTER_FAILOVER_DELAY.getIntValue();
		  }


		  /**
		   * This is a boolean value which if set to true
		   * will indicate that an application should not be undeployed
		   * before a deployment will take place.
		   *
		   * @return true if previous application should not be undeployed.
		   */
		  public static boolean getDoNotUndeployPrevious() {
		    // When true, an existing application is kept rather than undeployed before the new
		    // deployment.
		    return OC4JProperties.DO_NOT_UNDEPLOY_PREVIOUS.getBooleanValue();
		  }


		  /**
		   * Used for fast undeployment of MDBs
		   *
		   * @return the configured value
		   */
		  public static int getOracleMDBFastUndeploy() {
		    // Read as an int although only fast undeployment is described; the meaning of
		    // particular values is left to callers.
		    return OC4JProperties.ORACLE_MDB_FASTUNDEPLOY.getIntValue();
		  }

		  
		  /**
		   * Maximum size of stdout/stderr log file.
		   *
		   * @return max size
		   */
		  public static String getStdstreamFilesize() {
		    // Size, rotation time and file count are all returned as Strings. Parsing and units
		    // are up to the caller.
		    return OC4JProperties.STDSTREAM_FILESIZE.getStringValue();
		  }

		  /**
		   * Maximum time of stdout/stderr log file.
		   *
		   * @return max time
		   */
		  public static String getStdstreamRotatetime() {
		    return OC4JProperties.STDSTREAM_ROTATETIME.getStringValue();
		  }

		  /**
		   * Maximum number of stdout/stderr log files.
		   *
		   * @return max number
		   */
		  public static String getStdstreamFilenumber() {
		    return OC4JProperties.STDSTREAM_FILENUMBER.getStringValue();
		  }

		  public static boolean getOc4jMetricDebug() {
		    return OC4JProperties.OC4J_METRIC_DEBUG.getBooleanValue();
		  }

		  /**
		   * Writes the entry that getOc4jMetricDebug reads.
		   */
		  public static void setOc4jMetricDebug(boolean value) {
		    System.setProperty(OC4JProperties.OC4J_METRIC_DEBUG.getName(), String.valueOf(value));
		  }

		  public static int getOc4jMetricInitial() {
		    return OC4JProperties.OC4J_METRIC_INITIAL.getIntValue();
		  }

		  public static boolean getOPMNServicesDebug()
		    {
		      return OC4JProperties.OC4J_OPMN_SERVICES_DEBUG.getBooleanValue();
		    }
		  /**
		   * Writes the entry that getOPMNServicesDebug reads.
		   */
		  public static void setOPMNServicesDebug(boolean enabled){
		      System.setProperty(OC4JProperties.OC4J_OPMN_SERVICES_DEBUG.getName(), String.valueOf(enabled));
		  }

		  public static int getAutoUnpackLockCount() {
		    // Returned as an int as configured.
		    return OC4JProperties.OC4J_AUTOUNPACKLOCKCOUNT.getIntValue();
		 }

		  
		  /**
		   * Used for debugging memory leaks in enterprise applications.
		   *
		   * @return the configured value
		   */
		  public static String getMemoryLeakDebug() {
		    // Returned as a String, not a boolean, so the setting can carry more than on or off.
		    return OC4JProperties.MEMORY_LEAK_DEBUG.getStringValue();
		  }	  
}
