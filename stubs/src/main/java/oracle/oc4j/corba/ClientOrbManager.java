package oracle.oc4j.corba;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the application server's client ORB manager. JDK 17 has no CORBA, so this VM has
 * no client ORB to give, no ORB properties, and no ORB to hand the IIOP client's credentials and
 * SSL socket factory to.
 */
public class ClientOrbManager
{
  public static Object getClientOrb() throws NamingException
  {
    throw new NamingException("No client ORB: this Java runtime has no CORBA");
  }

  public static Hashtable getClientProperties()
  {
    return new Hashtable();
  }

  public static void setClientCredentials(String user, String password)
  {
  }

  public static void clearClientCredentials()
  {
  }

  public static void setSslSocketFactory(SSLSocketFactory factory)
  {
  }
}
