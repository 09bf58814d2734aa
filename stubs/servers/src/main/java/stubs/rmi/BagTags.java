package stubs.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Example remote interface of the stand-in RMI server (README, tests): bound there as a remote
 * object (BagTagsBean) and as a stateless session bean (BagTagsHome).
 */
public interface BagTags extends Remote
{
  /**
   * @return the ten-digit bag tag number: 0, the airline's three-digit code, the six-digit serial
   */
  String bagTag(String airlineCode, int serial) throws BagTagException, RemoteException;
}
