/*
 * Describes which pooled LDAP connection a caller wants, as JNDI environment strings plus connect
 * controls and pool labels, and decides when two requests can share a connection. equals picks its
 * comparison from the receiver's authentication mode: DIGEST-MD5 SASL checks everything a simple
 * bind does plus the SASL keys, and a simple bind adds principal and credentials to the anonymous
 * checks. hashCode follows the same URL precedence and adds the bind identity for authenticated
 * requests. Labels stay outside equality and hashing.
 */
package oracle.j2ee.naming.ldap.ucp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.ldap.Control;

import oracle.ucp.ConnectionRetrievalInfo;
import oracle.ucp.UniversalConnectionPoolException;

public class LdapConnectionRetrievalInfo extends Hashtable<String, String>
  implements ConnectionRetrievalInfo
{
  /**
   * Kept apart from the inherited hashtable so labels never affect equals or hashCode.
   */
  private Map labels =
    Collections.synchronizedMap(new HashMap());

  private Control[] connectControls;

  public Control[] getConnectControls()
  {
    return this.connectControls;
  }

  public void setConnectControls(Control[] connectControls)
  {
    this.connectControls = connectControls;
  }

  public void addLabel(String key, String value) throws UniversalConnectionPoolException
  {
    this.labels.put(key, value);
  }

  public void removeLabel(String key) throws UniversalConnectionPoolException
  {
    this.labels.remove(key);
  }

  public ConnectionRetrievalInfo getCopyWithNoLabels()
  {
    // The clone still points at this object's labels map, so a fresh one is installed rather than
    // clearing the shared map, which would strip the original's labels.
    LdapConnectionRetrievalInfo copy = (LdapConnectionRetrievalInfo)clone();
    copy.labels = Collections.synchronizedMap(new HashMap());
    return copy;
  }

  public Properties getLabels()
  {
    // A snapshot; because Properties is a Hashtable, a label with a null key or value makes putAll
    // throw NullPointerException.
    Properties p = new Properties();
    p.putAll(this.labels);
    return p;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof LdapConnectionRetrievalInfo))
      return false;
    LdapConnectionRetrievalInfo i = (LdapConnectionRetrievalInfo)o;

    // DIGEST-MD5 anywhere in the receiver's authentication key selects the strictest comparison,
    // which includes the simple and anonymous checks.
    if (isSasl())
      return isDigestMd5AuthEquals(i);

    if (isSimple()) {
      return isSimpleAuthEquals(i);
    }

    return !i.isSasl() && !i.isSimple() && isAnonymousEquals(i);
  }

  /**
   * Provider URLs are read the same way equals reads them: a requested URL first, then
   * ProviderUrls, then java.naming.provider.url. Labels and connect controls do not affect the hash.
   */
  public int hashCode() {
    String providerUrls = get("oracle.j2ee.ldap.internal.requestedUrl");
    if (providerUrls == null)
      providerUrls = get("com.oracle.ucp.ldap.ProviderUrls");
    if (providerUrls == null)
      providerUrls = get("java.naming.provider.url");
    int hashCode = getHashCode(providerUrls);
    if ((isSasl()) || (isSimple())) {
      hashCode ^= 
        getHashCode(get("java.naming.security.principal")) ^ 
        getHashCode(get("java.naming.security.credentials"));
    }

    return hashCode;
  }

  private int getHashCode(Object o) {
    if (o == null) {
      return 0;
    }
    return o.hashCode();
  }

  /**
   * Checks shared by every mode: control IDs in order, target URL, security protocol and LDAP
   * version. Two null control arrays are equal; one null and one set, or different lengths, are
   * not.
   */
  private boolean isAnonymousEquals(LdapConnectionRetrievalInfo i) {
    boolean retval = true;

    if (this.connectControls != null)
    {
      if (i.getConnectControls() == null) {
        return false;
      }
	  if (this.connectControls.length != i.getConnectControls().length) {
        return false;
      }
	  // Only IDs are compared, not criticality or encoded value; a mismatch keeps the loop running
	  // but the result stays false.
	  for (int ix = 0; ix < this.connectControls.length; ix++) {
        retval &= this.connectControls[ix].getID().equals(i.getConnectControls()[ix].getID());
      }

    }
    else if (i.getConnectControls() != null) {
      retval = false;
    }

    // A requested URL, when present, takes precedence over the configured provider URLs
    String requestedUrl = get("oracle.j2ee.ldap.internal.requestedUrl");
    String otherRequestedUrl = i.get("oracle.j2ee.ldap.internal.requestedUrl");
    if ( (requestedUrl != null) && (otherRequestedUrl != null) )
    {
      retval &= areEqual(requestedUrl, otherRequestedUrl);
    } else {
      String providerUrls = get("com.oracle.ucp.ldap.ProviderUrls");
      if (providerUrls == null)
        providerUrls = get("java.naming.provider.url");
      String otherProviderUrls = i.get("com.oracle.ucp.ldap.ProviderUrls");
      if (otherProviderUrls == null) {
        otherProviderUrls = i.get("java.naming.provider.url");
      }
      if (requestedUrl != null)
        retval &= areEqual(requestedUrl, otherProviderUrls);
      else if (otherRequestedUrl != null)
        retval &= areEqual(otherRequestedUrl, providerUrls);
      else {
        retval &= areEqual(providerUrls, otherProviderUrls);
      }

    }
    retval &= areEqual(get("java.naming.security.protocol"), i.get("java.naming.security.protocol"));

    retval &= areEqual(get("java.naming.ldap.version"), i.get("java.naming.ldap.version"));

    return retval;
  }

  private boolean isSimpleAuthEquals(LdapConnectionRetrievalInfo i) {
    boolean retval = isAnonymousEquals(i);

    retval &= areEqual(get("java.naming.security.principal"), i.get("java.naming.security.principal"));

    retval &= areEqual(get("java.naming.security.credentials"), i.get("java.naming.security.credentials"));

    return retval;
  }

  private boolean isDigestMd5AuthEquals(LdapConnectionRetrievalInfo i)
  {
    // A SASL match also needs everything a simple bind checks; each SASL key below matches when
    // both values are equal or both are missing.
    boolean retval = isSimpleAuthEquals(i);

    retval &= areEqual(get("java.naming.security.sasl.authorizationId"), 
      i.get("java.naming.security.sasl.authorizationId"));

    retval &= areEqual(get("java.naming.security.sasl.realm"), i.get("java.naming.security.sasl.realm"));

    retval &= areEqual(get("javax.security.sasl.qop"), i.get("javax.security.sasl.qop"));

    retval &= areEqual(get("javax.security.sasl.strength"), i.get("javax.security.sasl.strength"));

    retval &= areEqual(get("javax.security.sasl.server.authentication"), 
      i.get("javax.security.sasl.server.authentication"));

    retval &= areEqual(get("javax.security.sasl.maxbuffer"), 
      i.get("javax.security.sasl.maxbuffer"));

    retval &= areEqual(get("javax.security.sasl.policy.noplaintext"), 
      i.get("javax.security.sasl.policy.noplaintext"));

    retval &= areEqual(get("javax.security.sasl.policy.noactive"), 
      i.get("javax.security.sasl.policy.noactive"));

    retval &= areEqual(get("javax.security.sasl.policy.nodictionary"), 
      i.get("javax.security.sasl.policy.nodictionary"));

    retval &= areEqual(get("javax.security.sasl.policy.noanonymous"), 
      i.get("javax.security.sasl.policy.noanonymous"));

    retval &= areEqual(get("javax.security.sasl.policy.forward"), 
      i.get("javax.security.sasl.policy.forward"));

    retval &= areEqual(get("javax.security.sasl.policy.credentials"), 
      i.get("javax.security.sasl.policy.credentials"));

    return retval;
  }

  private boolean isSasl()
  {
    boolean isSasl = false;
    String authMethod = get("java.naming.security.authentication");
    if (authMethod != null) {
      // Case-insensitive substring test, so a list of mechanisms containing DIGEST-MD5 counts as
      // SASL.
      isSasl = authMethod.toUpperCase().indexOf("DIGEST-MD5") > -1;
    }
    return isSasl;
  }

  private boolean isSimple() {
    boolean isSimple = false;
    // A SASL request is never simple; otherwise any credentials make it simple even without an
    // authentication key of simple.
    if (!isSasl()) {
      isSimple = "simple".equalsIgnoreCase(get("java.naming.security.authentication"));

      isSimple |= get("java.naming.security.credentials") != null;
    }

    // Without non-empty credentials the connection is treated as anonymous
    if ((get("java.naming.security.credentials") == null) || ("".equals(get("java.naming.security.credentials"))))
    {
      isSimple = false;
    }
    return isSimple;
  }

  /**
   * Two nulls are equal; a null and a non-null are not.
   */
  private boolean areEqual(String s, String s1) {
    if (s == null) {
      return s1 == null;
    }
    return (s1 != null) && (s.equals(s1));
  }
}
