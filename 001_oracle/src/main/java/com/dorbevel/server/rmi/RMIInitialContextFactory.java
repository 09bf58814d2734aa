package com.dorbevel.server.rmi;

/**
 * The RMI client's initial context factory under its old name.
 */
public class RMIInitialContextFactory extends oracle.j2ee.rmi.RMIInitialContextFactory
{
}
