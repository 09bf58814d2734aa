/*
 * Points the stubs.instances system property at a temporary properties file describing two
 * instances, which OpmnHelper and EQAHelper then read. Each instance is a key prefix with type,
 * name, set, index, status and ports, plus apps for the first one. @Before writes the file and
 * sets the property; @After clears the property and deletes the file, so no test sees another's
 * listing.
 */
package com.dorbevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorbevel.server.cluster.ServerIdentification;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OpmnHelperTest
{
  private File settings;

  @Before
  public void listInstances() throws Exception
  {
    settings = File.createTempFile("instances", ".properties");
    // The instance home is Alive, hosts shop, and lists rmi and rmis ports. The instance down
    // shares its name and set but has index 2, status Down, and only an rmi port.
    Files.write(settings.toPath(), Arrays.asList(
      "home.type=OC4J", "home.name=home", "home.set=default_group", "home.index=1", "home.status=Alive",
      "home.apps=shop", "home.ports=rmi:127.0.0.1:23791,rmis:127.0.0.1:23943",
      "down.type=OC4J", "down.name=home", "down.set=default_group", "down.index=2", "down.status=Down",
      "down.ports=rmi:127.0.0.1:23792"));
    System.setProperty("stubs.instances", settings.getPath());
  }

  @After
  public void clear()
  {
    System.clearProperty("stubs.instances");
    settings.delete();
  }

  @Test
  public void listedInstanceAndItsPorts() throws Exception
  {
    // Only the first instance is returned, with the address and port from its rmi entry, even
    // though the name is given here as HOME.
    ServerIdentification[] servers = OpmnHelper.getOc4jServers("localhost", 6003, "HOME", "rmi", "shop");
    assertEquals(1, servers.length);
    assertEquals("127.0.0.1", servers[0].getAddress());
    assertEquals(23791, servers[0].getPort());
    // Asking for the application other finds no instance and gives an empty array rather than an
    // error.
    assertEquals(0, OpmnHelper.getOc4jServers("localhost", 6003, "home", "rmi", "other").length);

    // The process id joins name, set and index: home.default_group.1 picks the first instance,
    // whose rmi port is 23791 and rmis port is 23943.
    assertEquals(23791, OpmnHelper.getOrmiPortForOc4jProcess("home.default_group.1"));
    assertEquals(23943, OpmnHelper.getOrmisPortForOc4jProcess("home.default_group.1"));
  }

  @Test
  public void endpointQueryGivesTheListedPort() throws Exception
  {
    // EQAHelper looks a process up by index alone; index 7 is not listed, so it throws
    // EQAException naming that index.
    assertEquals(23791, EQAHelper.getOrmiPortForProcess("1"));
    try
    {
      EQAHelper.getOrmiPortForProcess("7");
      fail();
    }
    catch (EQAException e)
    {
      assertEquals("Unable to obtain ORMI port for OC4J process: 7", e.getMessage());
    }
  }

  @Test
  public void unknownProcessOrPortIsAnError() throws Exception
  {
    try
    {
      // No listed instance has index 7, so no process matches.
      OpmnHelper.getOrmiPortForOc4jProcess("home.default_group.7");
      fail();
    }
    catch (OpmnException e)
    {
      assertEquals("No matching process", e.getMessage());
    }
    try
    {
      // Index 2 exists but lists no rmis port, so the lookup fails instead of returning another
      // port.
      OpmnHelper.getOrmisPortForOc4jProcess("home.default_group.2");
      fail();
    }
    catch (OpmnException e)
    {
      assertEquals(true, e.getMessage().startsWith("Unable to obtain ORMIS port"));
    }
  }
}
