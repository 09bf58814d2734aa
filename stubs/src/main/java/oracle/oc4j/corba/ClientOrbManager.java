package oracle.oc4j.corba;

import javax.naming.NamingException;

/**
 * Stand-in for the application server's client ORB manager. JDK 17 has no CORBA, so this VM has
 * no client ORB to give.
 */
public class ClientOrbManager
{
  public static Object getClientOrb() throws NamingException
  {
    throw new NamingException("No client ORB: this Java runtime has no CORBA");
  }
}
