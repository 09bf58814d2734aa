package oracle.oc4j.appclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.naming.Context;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import oracle.j2ee.naming.ApplicationClientInitialContextFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jms.JmsServer;
import stubs.rmi.RmiServer;

/**
 * The application client container runs the example client jar (examples/appclient) against the
 * stand-in RMI server, whose connection factory stands for the stand-in JMS server's and whose
 * bags/tags is a remote object.
 */
public class AppClientContainerTest
{
  static final File EXAMPLE = new File("../../examples/appclient/target/appclient-example-1.0-SNAPSHOT.jar");

  static JmsServer jms;
  static RmiServer rmi;

  @BeforeClass
  public static void startServers() throws Exception
  {
    jms = JmsServer.start(JmsServer.defaultNames(), 0);
    Properties settings = RmiServer.defaultSettings();
    settings.setProperty("jms.url", "tcp://localhost:" + jms.getPort());
    rmi = RmiServer.start(settings, 0, 0);
    System.setProperty(Context.PROVIDER_URL, "ormi://localhost:" + rmi.getPort() + "/default");
  }

  @AfterClass
  public static void stopServers() throws Exception
  {
    System.clearProperty(Context.PROVIDER_URL);
    rmi.shutdown();
    jms.shutdown();
  }

  @After
  public void forgetContexts()
  {
    ApplicationClientInitialContextFactory.reset();
    AppClientContainer.resetState();
  }

  @Test
  public void runsTheExampleClient() throws Exception
  {
    String out = run(EXAMPLE.getPath(), "bags/tags");
    assertTrue(out, out.contains("post-construct ran: true, descriptor's post-construct ran: true"));
    assertTrue(out, out.contains("greeting (injected): Hello from application-client.xml"));
    assertTrue(out, out.contains("greeting (looked up): Hello from application-client.xml"));
    assertTrue(out, out.contains("jms/Factory (injected): oracle.j2ee.jms."));
    assertTrue(out, out.contains("jms/Factory (looked up): oracle.j2ee.jms."));
    assertTrue(out, out.contains("bag 7 (stored and read): FR 100"));
    assertTrue(out, out.contains("bags/tags: ") && out.contains("stubs.rmi.BagTags"));
  }

  @Test
  public void aMissingResourceStopsTheClient() throws Exception
  {
    File jar = File.createTempFile("missing-resource", ".jar");
    jar.deleteOnExit();
    copyReplacing(EXAMPLE, jar, "META-INF/application-client.xml", "jms/ConnectionFactory", "jms/NoSuchFactory");
    try
    {
      run(jar.getPath());
      fail("the client ran without its resource");
    }
    catch (InstantiationException expected)
    {
      assertTrue(expected.getMessage(), expected.getMessage().startsWith("Cannot inject java:comp/env/jms/Factory into example.appclient.Main.factory"));
    }
  }

  /** Logs in as the stand-in's user. */
  public static class Login implements CallbackHandler
  {
    /**
     * Unlike what the CallbackHandler contract asks, this handler checks neither the count nor the
     * kinds of callbacks and throws no UnsupportedCallbackException: it takes the first as the
     * name and the second as the password, fills in the fixed user and password, and fails with a
     * ClassCastException or ArrayIndexOutOfBoundsException when the callbacks come in another
     * order or number.
     */
    public void handle(Callback[] callbacks)
    {
      ((NameCallback) callbacks[0]).setName("admin");
      ((PasswordCallback) callbacks[1]).setPassword("welcome".toCharArray());
    }
  }

  @Test
  public void theDescriptorsCallbackHandlerLogsIn() throws Exception
  {
    File jar = File.createTempFile("callback-handler", ".jar");
    jar.deleteOnExit();
    copyReplacing(EXAMPLE, jar, "META-INF/application-client.xml", "</application-client>",
                  "<callback-handler>" + Login.class.getName() + "</callback-handler></application-client>",
                  "jndi.properties", "java.naming.security.", "#");
    String out = run(jar.getPath());
    assertTrue(out, out.contains("jms/Factory (injected): oracle.j2ee.jms."));
  }

  @Test
  public void badArgumentsGiveTheUsage() throws Exception
  {
    final int[] shutdowns = {0};
    AppClientContainer.setShutdownHandler(new AppClientContainer.ApplicationClientShutdownHandler()
    {
      public void shutdownContainer()
      {
        shutdowns[0]++;
      }
    });
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setErr(new PrintStream(captured, true));
    try
    {
      AppClientContainer.main(new String[0]);
    }
    finally
    {
      System.setErr(err);
    }
    assertEquals(1, shutdowns[0]);
    assertTrue(captured.toString(), captured.toString().contains("Wrong argument to oc4jclient.jar"));
  }

  /** Runs the container as a program does, with the client's output captured. */
  static String run(String... args) throws Exception
  {
    PrintStream out = System.out;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setOut(new PrintStream(captured, true));
    try
    {
      AppClientContainer.main(args);
    }
    finally
    {
      System.setOut(out);
      Thread.currentThread().setContextClassLoader(loader);
    }
    return captured.toString();
  }

  /** Copies the jar, replacing in the named entries: entry, text, replacement, ... */
  static void copyReplacing(File from, File to, String... replacements) throws Exception
  {
    try (JarFile in = new JarFile(from); JarOutputStream out = new JarOutputStream(new FileOutputStream(to)))
    {
      for (Enumeration<JarEntry> entries = in.entries(); entries.hasMoreElements();)
      {
        JarEntry entry = entries.nextElement();
        out.putNextEntry(new JarEntry(entry.getName()));
        try (InputStream data = in.getInputStream(entry))
        {
          byte[] bytes = data.readAllBytes();
          for (int i = 0; i < replacements.length; i += 3)
          {
            if (entry.getName().equals(replacements[i]))
              bytes = new String(bytes, "UTF-8").replace(replacements[i + 1], replacements[i + 2]).getBytes("UTF-8");
          }
          out.write(bytes);
        }
      }
    }
  }
}
