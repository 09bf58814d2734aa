package oracle.oc4j.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.server.rmi.RMIConnection;

import java.io.IOException;

/**
 * A source of ORMI messages: a message is read either from the one object stream of the
 * connection (continuous) or from a length-counted block (discrete).
 */
public interface RmiCommandSource
{
  public MessageIn createContinuousMessageIn(RMIConnection connection) throws IOException;

  public MessageIn createDiscreteMessageIn(RMIConnection connection) throws IOException;

  /**
   * One received message.
   */
  public interface MessageIn
  {
    public ClassLoaderObjectInputStream getInputStream() throws IOException;
  }
}
