package oracle.oc4j.corba;

import java.util.Hashtable;
import java.util.Properties;

import javax.net.ssl.SSLSocketFactory;

import org.omg.CORBA.ORB;

/**
 * Stand-in for the application server's client ORB manager: the VM's one client ORB (the ORB of
 * org.glassfish.corba, made on first use from the client properties). The stand-in logs no one in
 * at the ORB and offers no IIOPS, so the credentials and the SSL socket factory handed to it are
 * not passed on; the CosNaming service this client talks to asks for neither.
 */
public class ClientOrbManager
{
  private static ORB s_orb;

  public static synchronized ORB getClientOrb()
  {
    if (s_orb == null)
    {
      s_orb = ORB.init(new String[0], (Properties) getClientProperties());
    }
    return s_orb;
  }

  public static Hashtable getClientProperties()
  {
    Properties properties = new Properties();
    properties.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
    properties.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.ee.impl.orb.ORBSingleton");
    return properties;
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
