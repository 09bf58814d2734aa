package oracle.oc4j.naming.url;

/**
 * The parts of a URL that names a server to ask (host, port, instance) and a name to look up
 * there.
 */
public interface URLHandler
{
  public String getHost();

  public int getPort();

  public String getInstanceName();

  /**
   * The name after the server's address, or null when the URL names none.
   */
  public String getLookupString();
}
