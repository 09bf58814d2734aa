package com.dorbevel.util;

/**
 * Read-only accessors over OC4JProperties entries. There are no setters, so these values cannot be
 * changed through this class.
 */
public class SecurityProperties {
  /**
   * Get JSR 115 JACC security activation status.
   *
   * @return true if JSR 115 security is in effect
   */
  public static boolean getOracleOc4JSecurityJACC()
  {
    return OC4JProperties.ORACLE_OC4J_SECURITY_JACC.getBooleanValue();
  }

  public static boolean getOracleOc4JSecurityJACCDebug()
  {
    return OC4JProperties.ORACLE_OC4J_SECURITY_JACC_DEBUG.getBooleanValue();
  }

  public static String getSSLProvider() {
    return OC4JProperties.SSL_PROVIDER.getStringValue();
  }

  public static String getSubjectPropagation() {
    return OC4JProperties.SUBJECT_PROPAGATION.getStringValue();
  }

  public static String getOracleOc4jSecurityLevel() {
    return OC4JProperties.ORACLE_OC4J_SECURITY_LEVEL.getStringValue();
  }
  /**
   * Returned as a String, not parsed as a boolean; callers interpret the value.
   */
  public static String getOracleOc4jSecurityManagerPrinting() {
    return OC4JProperties.ORACLE_OC4J_SECURITY_MANAGER_PRINTING.getStringValue();
  }


  public static String getOracleOc4jSecurityManagerPrintingFile() {
    return OC4JProperties.ORACLE_OC4J_SECURITY_MANAGER_PRINTING_FILE.getStringValue();
  }
  /**
   * Gets the size in bits of the key exchange key.
   *
   * @return the integer value
   */
  public static int getKeyExchangeBitLen()
  {
    // A length in bits, not bytes.
    return OC4JProperties.KEYEXCH_BITLEN.getIntValue();
  }

  public static String getEncryptionAlgorithm()
  {
    // Returned as the configured name; no check against available algorithms is made here.
    return OC4JProperties.ENCRYPTION_ALG.getStringValue();
  }
  /**
    * Whether debugging statements are printed in the <b>policy parser</b> class
    *
    */
  public static boolean getPolicyParserDebug()
  {
    return OC4JProperties.POLICYPARSERDEBUG.getBooleanValue();
  }
  public static boolean getOracleOc4jSecurityUsedoprivileged()
  {
    return OC4JProperties.ORACLE_OC4J_SECURITY_USEDOPRIVILEGED.getBooleanValue();
  }
  /**
   * Read from the ORACLE_OC4J_SECURITY_USERMANAGER_MIXED entry.
   */
  public static boolean getUserManagerMixed() {
    return OC4JProperties.ORACLE_OC4J_SECURITY_USERMANAGER_MIXED.getBooleanValue();
  }
  } //class
