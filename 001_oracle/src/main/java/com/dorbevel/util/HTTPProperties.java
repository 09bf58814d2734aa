package com.dorbevel.util;

/**
 * Static accessors over the HTTP entries of OC4JProperties.
 */
public class HTTPProperties {
  /**
   * Whether url-pattern values with line breaks inside are accepted.
   */
  public static boolean getHttpCtsPreDeployment() {
    return OC4JProperties.HTTP_CTS_PREDEPLOYMENT.getBooleanValue();
  }
}
