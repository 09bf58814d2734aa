package com.dorbevel.util;

/**
 * Settings of the running installation, each read from a system property: "oracle.home" (the
 * installation's directory), "oracle.j2ee.home" (the container's home directory, holding config/)
 * and "dont.use.memory.archive". Unset, the directories are null and the flag is false.
 */
public class OC4JRuntimeProperties {

  public static String getOracleHome() {
    return System.getProperty("oracle.home");
  }

  public static String getJ2eeHomeDir() {
    return System.getProperty("oracle.j2ee.home");
  }

  /**
   * Whether archives opened as contexts are read from disk on each access instead of being held
   * in memory.
   */
  public static boolean getDontUseMemoryArchive() {
    return Boolean.getBoolean("dont.use.memory.archive");
  }
}
