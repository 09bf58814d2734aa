/*
 * Builds the object exposed for a named business interface.
 */
package com.dorbevel.server.ejb;

public interface BusinessInterfaceWrapperFactory
{
    public Object OC4J_createWrapperForBusinessInterface(String pBusinessInterfaceName) throws Exception;
}
