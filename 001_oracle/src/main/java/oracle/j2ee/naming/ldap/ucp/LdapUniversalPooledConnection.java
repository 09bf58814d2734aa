/*
 * Wraps a physical LDAP DirContext as a pool entry and judges its health with a one-entry probe
 * search. The constructor keeps the pool and the retrieval info the connection was made for;
 * isValid probes only while the entry has normal status and its physical connection is a
 * DirContext.
 */
package oracle.j2ee.naming.ldap.ucp;

import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.UniversalPooledConnectionStatus;
import oracle.ucp.common.FailoverableUniversalPooledConnectionBase;

public class LdapUniversalPooledConnection extends FailoverableUniversalPooledConnectionBase
{
  private static final String PING_SEARCH_BASE = "";
  private static final String PING_SEARCH_FILTER = "(objectclass=*)";
  /**
   * One instance shared by all connections, set up once by the static block.
   */
  private static SearchControls constraints = new SearchControls();

  private LdapConnectionPool m_cp = null;
  private LdapConnectionRetrievalInfo m_connectionRetrievalInfo;

  static
  {
    // Scope 0 is SearchControls.OBJECT_SCOPE, so the probe reads just the base entry named by the
    // empty search base.
    constraints.setSearchScope(0);
  }

  public void setConnectionRetrievalInfo(LdapConnectionRetrievalInfo connectionRetrievalInfo)
  {
    this.m_connectionRetrievalInfo = connectionRetrievalInfo;
  }

  public LdapConnectionRetrievalInfo getConnectionRetrievalInfo() {
    return this.m_connectionRetrievalInfo;
  }
  /**
   * Any throwable counts as a failed ping instead of reaching the caller; at most one result is
   * read before the enumeration is closed.
   */
  boolean pingConnection(DirContext ctx) {

    try {
      NamingEnumeration results = ctx.search(PING_SEARCH_BASE, PING_SEARCH_FILTER, constraints);

      if (results == null) {
        return false;
      }

      if (results.hasMoreElements()) {
        results.next();
      }
      results.close();
      return true;

    } catch (Throwable e) {
    }
    return false;
  }

  public LdapUniversalPooledConnection(LdapConnectionPool connectionPool, Object connection, LdapConnectionRetrievalInfo connectionRetrievalInfo, boolean connectionFailoverEnabled)
    throws UniversalConnectionPoolException
  {
    super(connectionPool, connection, connectionRetrievalInfo, connectionFailoverEnabled);

    if (connectionPool == null) {
      UniversalConnectionPoolException ucpe = new UniversalConnectionPoolException();
      throw ucpe;
    }

    this.m_cp = connectionPool;
    this.m_connectionRetrievalInfo = connectionRetrievalInfo;
  }

  public boolean isValid()
  {
    boolean isValid = false;

    // A null pool or any status other than normal skips the probe and reports invalid.
    if ((this.m_cp != null) && (getStatus().equals(UniversalPooledConnectionStatus.STATUS_NORMAL))) {
      Object o = getPhysicalConnection();
      if (!(o instanceof DirContext))
        isValid = false;
      else {
        isValid = pingConnection((DirContext)o);
      }
    }

    return isValid;
  }

  protected void initFailoverParameters()
    throws UniversalConnectionPoolException
  {
  }
}
