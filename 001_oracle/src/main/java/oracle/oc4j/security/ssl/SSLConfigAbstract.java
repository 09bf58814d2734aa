package oracle.oc4j.security.ssl;

import com.dorbevel.util.StringUtils;

import java.util.StringTokenizer;

/**
 * Defaults for SSLConfigI: getters return null to mean unset, and the array getters derive from
 * their string forms, so subclasses override the AsString methods.
 */
public abstract class SSLConfigAbstract implements SSLConfigI
{
  /**
   * Transform a parameter of this configuration into a hash code.
   * @return the hashCode of this object
   */
  public int hashCode()
  {
    return hashCode(this);
  }
  
  /**
   * Transform a parameter of this configuration into a hash code.
   * @param sslConfig the object to compute a hash code
   * @return the hashCode of the input object
   */
  public static int hashCode(SSLConfigI sslConfig)
  {
    // Sum of the two name hashes compared by equals, with null counting as 0.
    return hashCode(sslConfig.getSocketFactoryClassName()) +
           hashCode(sslConfig.getKeyStoreLocation());
  }

  private static int hashCode(String arg)
  {
    return null == arg?0:arg.hashCode();
  }

  /**
   * Transform a parameter of this configuration from a string representation
   * to a char array
   */
  public static char[] toCharArray(String val)
  {
    return null == val?null:val.toCharArray();
  }

  /**
   * returns a string representation of this object.
   */
  public String toString()
  {
    return toString(this);
  }

  /**
   * returns a string representation of a char array
   */
  public static String toString(char [] pwd)
  {
    return null == pwd? null: new String(pwd);
  }

  /**
   * returns a string representation of a Boolean
   */
  public static String toString(Boolean val)
  {
    return null == val? null:val.toString();
  }

  /**
   * @param sslConfig
   * @return the string representation of sslConfig
   */
  public static String toString(SSLConfigI sslConfig)
  {
    // Only the class name, the store locations, the socket factory and the provider are listed.
    return new StringBuffer()
      .append(sslConfig.getClass().getName())
      .append("\n\t")
      .append("keyStoreLocation=")
      .append(sslConfig.getKeyStoreLocation())
      .append("\n\t")
      .append("trustStoreLocation=")
      .append(sslConfig.getTrustStoreLocation())
      .append("\n\t")
      .append("socketFactory=")
      .append(sslConfig.getSocketFactoryClassName())
      .append("\n\t")
      .append("provider=")
      .append(sslConfig.getProviderClassName())
      .append("\n\t")
      .toString();
  }

  /**
   * convert a string in boolean
   */
  public static Boolean toBoolean(String val)
  {
    // Any non-null string other than "true", ignoring case, gives FALSE; null stays null to mean
    // unset.
    return null == val?null:Boolean.valueOf(val);
  }

  /**
   * convert a string of format &lt;element&gt;[, ]...[, ]
   * in an array of element
   */
  public static String[] toArray(String val)
  {
    if (null == val)
      return null;
    // Comma and space are each delimiters and empty tokens are dropped: "a, b,,c" gives [a, b, c],
    // and "" gives an empty array, not null.
    StringTokenizer t = new StringTokenizer(val, ", ");
    String[]
      arr = new String[t.countTokens()];
    int i = 0;
    while (t.hasMoreTokens())
      arr[i++] = t.nextToken();
    return arr;
  }

  /**
   * return a coma separated list of elements in arr
   */
  public static String concat(String[] arr)
  {
   // Joins with a comma and no space; null or an empty array gives null instead of an empty
   // string.
   return null == arr || 0 == arr.length ? null : StringUtils.join(arr, ",");
  }

  /**
   * two SSLConfigI are equal if they have same socket factory implementation
   * class and the same keyStoreLocation regardless other properties
   * @param _another to compare
   * @return true if same key
   */
  @Override
  public boolean equals(Object _another)
  {
    return equals(this, _another);
  }

  /**
   * @param _another to compare
   * @return true if they have same socket factory implementation
   * class and the same keyStoreLocation regardless other properties
   */
  public static boolean equals(SSLConfigI sslConfig, Object _another)
  {
    // Only the socket factory class name and key store location are compared; trust store,
    // provider and the rest are ignored. A null or non-SSLConfigI argument gives false.
    if (!(_another instanceof SSLConfigI))
    {
      return false;
    }
    SSLConfigI
      another = (SSLConfigI)_another;
    return isEqual(sslConfig.getSocketFactoryClassName(), another.getSocketFactoryClassName()) &&
           isEqual(sslConfig.getKeyStoreLocation(), another.getKeyStoreLocation());
  }

  /**
   * @return true if the both strings are null or equals
   */
  public static boolean equals(String str1, String str2)
  {
    // Null-safe: two nulls are equal, a single null is not.
    if (null == str1 && null == str2)
    {
      return true;
    }
    else if ((null == str1) || (null == str2))
    {
      return false;
    }
    else
    {
      return str1.equals(str2);
    }
  }

  private static boolean isEqual(Object object1, Object object2)
  {
    return null == object1 ? null == object2 : object1.equals(object2);
  }
  
  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getKeyStoreType
   */
  public String getKeyStoreType()
  {
    return null;
  }
  
  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getTrustStoreType()
   */
  public String getTrustStoreType()
  {
    return null;
  }

  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getProtocolVersion()
   */
  public String getProtocolVersion()
  {
    return null;
  }
  
  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getTrustedPeers()
   */
  public String[] getTrustedPeers()
  {
    // Derived from getTrustedPeersAsString, so null while that is unset.
    return toArray(getTrustedPeersAsString());
  }

  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getTrustedPeersAsString()
   */
  public String getTrustedPeersAsString()
  {
    return null;
  }

  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getSocketFactoryClassName()
   */
  public String getSocketFactoryClassName()
  {
    return null;
  }

  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getProviderClassName()
   */
  public String getProviderClassName()
  {
    return null;
  }

  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getHostnameVerifierClassName()
   */
  public String getHostnameVerifierClassName()
  {
    return null;
  }

  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getExtensionValue(String)
   */
  public String getExtensionValue(String name)
  {
    return null;
  }
  
  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getNeedClientAuth()
   */
  public java.lang.Boolean getNeedClientAuth()
  {
    return null;
  }
  
  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getWantClientAuth()
   */
  public java.lang.Boolean getWantClientAuth()
  {
    return null;
  }
  
  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getBacklog()
   */
  public java.lang.Integer getBacklog()
  {
    return null;
  }
  
  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getCipherSuites()
   */
  public String[] getCipherSuites()
  {
    // Derived from getCipherSuitesAsString, so null while that is unset.
    return toArray(getCipherSuitesAsString());
  }
  
  /**
   * @see oracle.oc4j.security.ssl.SSLConfigI#getCipherSuitesAsString()
   */
  public String getCipherSuitesAsString()
  {
    return null;
  }
}
