package com.dorbevel.server;

/**
 * The application client's initial context factory under its old name.
 */
public class ApplicationClientInitialContextFactory extends oracle.j2ee.naming.ApplicationClientInitialContextFactory
{
}
