package oracle.oc4j.rmi;

import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * A remote exception of the RMI client; the transport that received it notes the address of the
 * server it came from.
 */
public class OracleRemoteException extends RemoteException
{
  private InetAddress m_origin;

  public OracleRemoteException(String message)
  {
    super(message);
  }

  public OracleRemoteException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * Notes the address of the server this exception was received from.
   */
  public void receive(InetAddress origin)
  {
    m_origin = origin;
  }

  public String getMessage()
  {
    return m_origin == null ? super.getMessage() : super.getMessage() + " (received from " + m_origin + ")";
  }
}
