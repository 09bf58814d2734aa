package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;

/**
 * This implements the EJBMetaData interface for session beans.
 * @see javax.ejb.EJBMetaData
 * @see javax.ejb.EJBHome#getEJBMetaData
 * @see javax.ejb.Session
 */
class SessionMetaData extends EJBMetaDataImpl
{
	/**
	 * Only this flag is kept here; the superclass holds the home, the handle and the interface
	 * data.
	 */
	private boolean m_statelessSession;
	
	
    /**
     * @param remote Remote EJB Home for this object
     * @param remoteHome Remote EJB Home Interface for this container
     * @param remoteObject Remote interface for this container
     * @param isStatelessSession true if this is a stateless session bean
     */
    public SessionMetaData( EJBHome remote, Class remoteHome, Class remoteObject, boolean isStatelessSession )
      throws RemoteException
    {
	// The superclass calls getHomeHandle on remote, so remote must not be null.
	super(remote, remoteHome, remoteObject);
	m_statelessSession = isStatelessSession; 
    }

    // javax.ejb.EJBMetaData
    /**
     * @return java.lang.Class The class of the primary key interface
     */
    public Class getPrimaryKeyClass()
    {
        // Always throws the unchecked EJBException instead of returning null.
        throw new EJBException("Session beans have no primary key class");
    }

    public boolean isSession()
    {
	return true;
    }

    /**
     * @return boolean True if this object is a stateless session bean
     */
    public boolean isStatelessSession()
    {
	return m_statelessSession;
    }
}
