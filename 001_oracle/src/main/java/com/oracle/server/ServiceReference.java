package com.oracle.server;

import javax.naming.Reference;

import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

/**
 * What a service-ref binds in java:comp/env: a reference of the service interface that carries
 * its descriptor. No web service runtime is part of the client, so no factory is named and a
 * lookup returns the reference itself.
 */
public class ServiceReference extends Reference
{
  private final ServiceReferenceDescriptor descriptor;

  public ServiceReference(String serviceInterface, ServiceReferenceDescriptor descriptor)
  {
    super(serviceInterface);
    this.descriptor = descriptor;
  }

  public ServiceReferenceDescriptor getDescriptor()
  {
    return descriptor;
  }
}
