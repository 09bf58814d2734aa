package oracle.oc4j.naming.url.opmn;

import oracle.oc4j.naming.url.URLHandler;

/**
 * Splits an OPMN URL for corbaname lookups, opmn:corbaname::host[:port[:instance]][#name]. The
 * port defaults to OPMN's request port 6003, the instance to "home". A port that is not a number
 * throws NumberFormatException.
 */
public class opmncorbaURLHandler implements URLHandler
{
  private String _host;
  private int _port = 6003;
  private String _instanceName = "home";
  private String _lookupString;

  public opmncorbaURLHandler(String url)
  {
    String address = url.substring(opmncorbaURLContext.OPMN_IIOP_LOOKUP_URL.length());
    int hashPos = address.indexOf('#');
    if (hashPos >= 0) {
      _lookupString = address.substring(hashPos + 1);
      address = address.substring(0, hashPos);
    }

    String[] parts = address.split(":", 3);
    _host = parts[0];
    if (parts.length > 1) {
      _port = Integer.parseInt(parts[1]);
    }
    if (parts.length > 2) {
      _instanceName = parts[2];
    }
  }

  public String getHost()
  {
    return _host;
  }

  public int getPort()
  {
    return _port;
  }

  public String getInstanceName()
  {
    return _instanceName;
  }

  public String getLookupString()
  {
    return _lookupString;
  }
}
