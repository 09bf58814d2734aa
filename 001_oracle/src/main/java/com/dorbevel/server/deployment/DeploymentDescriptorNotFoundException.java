package com.dorbevel.server.deployment;

/**
 * Thrown when a deployment descriptor a module needs is not in it.
 */
public class DeploymentDescriptorNotFoundException extends InstantiationException
{
  public DeploymentDescriptorNotFoundException(String message, Throwable cause)
  {
    super(message);
    initCause(cause);
  }
}
