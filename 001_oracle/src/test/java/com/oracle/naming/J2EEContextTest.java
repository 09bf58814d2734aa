/*
 * Builds an application client archive from an in-memory descriptor holding one resource-ref of
 * type java.net.URL with Unshareable scope. It then creates a JNDI environment context over that
 * archive and looks the name up twice.
 */
package com.oracle.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.dorbevel.server.deployment.ApplicationClientArchive;

import java.net.URL;

import javax.naming.Context;

import oracle.oc4j.deployment.ApplicationClientResourceFinder;

import org.junit.Test;

public class J2EEContextTest
{
  /** An unshareable URL resource is made anew on each lookup, also in a context without a root. */
  @Test
  public void anUnshareableResourceIsLookedUpWithoutARootContext() throws Exception
  {
    byte[] descriptor = ("<application-client><resource-ref><res-ref-name>url/home</res-ref-name>"
        + "<res-type>java.net.URL</res-type><res-auth>Container</res-auth>"
        + "<res-sharing-scope>Unshareable</res-sharing-scope><mapped-name>http://localhost/home</mapped-name>"
        + "</resource-ref></application-client>").getBytes("UTF-8");
    ApplicationClientArchive archive = new ApplicationClientArchive("test");
    // init is given the whole byte array, from offset 0 to its length, before the descriptor is
    // parsed for its resource-ref.
    archive.init(descriptor, 0, descriptor.length, false);
    archive.parseDeploymentDescriptor();

    Context env = J2EEContext.create(archive, new ApplicationClientResourceFinder(null), null, null);
    Object first = env.lookup("url/home");
    assertEquals(new URL("http://localhost/home"), first);
    // With Unshareable scope the two lookups give equal URLs but not the same object.
    assertNotSame(first, env.lookup("url/home"));
  }
}
