package stubs.rmi;

import javax.ejb.EJBObject;

/**
 * Remote interface of the stand-in RMI server's example stateless session bean (BagTagsBean).
 */
public interface BagTagsObject extends BagTags, EJBObject
{
}
