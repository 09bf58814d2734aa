package com.oracle.server;

import javax.naming.Reference;

import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

/**
 * What a service-ref binds in java:comp/env: a reference of the service interface. No web
 * service runtime is part of the client, so no factory is named, the descriptor has nothing to
 * configure and a lookup returns the reference itself.
 */
public class ServiceReference extends Reference
{
  public ServiceReference(String serviceInterface, ServiceReferenceDescriptor descriptor)
  {
    super(serviceInterface);
  }
}
