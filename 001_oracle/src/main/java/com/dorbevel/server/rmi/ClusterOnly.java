package com.dorbevel.server.rmi;

/**
 * Marks an interface of a remote object that serves the cluster only; it is not offered to
 * clients.
 */
public interface ClusterOnly
{
}
