package stubs.rmi;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the stand-in RMI server's example stateless session bean (BagTagsBean).
 */
public interface BagTagsHome extends EJBHome
{
  BagTagsObject create() throws CreateException, RemoteException;
}
