/*
 * Tests how ApplicationClientArchive reads an application client's standard descriptor, then a
 * proprietary one laid over it, and how the collected entries become bindings and injections. Each
 * test hands raw UTF-8 bytes to init, then calls parseDeploymentDescriptor. The results are read
 * back through the archive's getters, EnvironmentEntry and DependencyManager. As used here, the
 * last flag to init is false for the standard descriptor and true for the proprietary one.
 */
package com.dorbevel.server.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ApplicationClientArchiveTest
{
  /**
   * This descriptor declares the env entry retries as an Integer of 3, a resource reference, a
   * post-construct method, and a callback handler; it has no metadata-complete attribute.
   */
  private static final String STANDARD = "<application-client xmlns=\"http://java.sun.com/xml/ns/javaee\">"
      + "<env-entry><env-entry-name>retries</env-entry-name><env-entry-type>java.lang.Integer</env-entry-type>"
      + "<env-entry-value>3</env-entry-value></env-entry>"
      + "<resource-ref><res-ref-name>jms/Factory</res-ref-name><res-type>javax.jms.ConnectionFactory</res-type>"
      + "<res-auth>Container</res-auth></resource-ref>"
      + "<post-construct><lifecycle-callback-method>start</lifecycle-callback-method></post-construct>"
      + "<callback-handler>example.Login</callback-handler>"
      + "</application-client>";

  /**
   * The proprietary mapping changes retries to 5, points jms/Factory at a location, and adds a
   * mail session with one property.
   */
  private static final String PROPRIETARY = "<orion-application-client>"
      + "<env-entry-mapping name=\"retries\">5</env-entry-mapping>"
      + "<resource-ref-mapping name=\"jms/Factory\" location=\"jms/ConnectionFactory\"/>"
      + "<mail-session location=\"mail/Session\"><property name=\"mail.smtp.host\" value=\"localhost\"/></mail-session>"
      + "</orion-application-client>";

  @Test
  public void theProprietaryDescriptorMapsTheStandardOne() throws Exception
  {
    ApplicationClientArchive archive = new ApplicationClientArchive("test");
    byte[] standard = STANDARD.getBytes("UTF-8");
    // init already reads the root attributes, so isMetaDataComplete is false here, before any
    // parsing, because the attribute is absent.
    archive.init(standard, 0, standard.length, false);
    assertFalse(archive.isMetaDataComplete());
    archive.parseDeploymentDescriptor();
    byte[] proprietary = PROPRIETARY.getBytes("UTF-8");
    archive.init(proprietary, 0, proprietary.length, true);

    Map<String, Object> bindings = new HashMap<String, Object>();
    EnvironmentEntry.initializeEnvironmentEntries(bindings, archive.getEnvironmentEntries());
    // The value is 5, not 3, because the proprietary env-entry-mapping overrides the standard
    // value.
    assertEquals(Integer.valueOf(5), bindings.get("retries"));
    assertEquals("jms/ConnectionFactory", archive.getConfigDelegate().getResourceReference("jms/Factory").getLocation());
    assertEquals("mail/Session", archive.getMailSessions().get(0).getLocation());
    assertEquals("localhost", archive.getMailSessions().get(0).getSession().getProperty("mail.smtp.host"));
    assertEquals("example.Login", archive.getCallbackHandler());
    ApplicationClientArchive.LifeCycleCallback callback = archive.getXMLPostConstructCallbacks().get(0);
    // The post-construct element names only a method, so the callback's class name stays null.
    assertNull(callback.getClassName());
    assertEquals("start", callback.getMethodName());
  }

  @Test
  public void anEnvEntryValueOfTheWrongTypeIsRefused() throws Exception
  {
    ApplicationClientArchive archive = new ApplicationClientArchive("test");
    // Two string replacements give the entry the unconvertible value three and set
    // metadata-complete to true, which isMetaDataComplete then reports.
    byte[] standard = STANDARD.replace(">3<", ">three<").replace("<application-client ", "<application-client metadata-complete=\"true\" ").getBytes("UTF-8");
    archive.init(standard, 0, standard.length, false);
    assertTrue(archive.isMetaDataComplete());
    archive.parseDeploymentDescriptor();
    try
    {
      // The conversion fails only here, when bindings are built, not while parsing, and the
      // InstantiationException message names the entry retries.
      EnvironmentEntry.initializeEnvironmentEntries(new HashMap<String, Object>(), archive.getEnvironmentEntries());
      throw new AssertionError("three was taken for an Integer");
    }
    catch (InstantiationException expected)
    {
      assertTrue(expected.getMessage(), expected.getMessage().contains("retries"));
    }
  }

  /**
   * This class offers one static field and one instance field as injection targets for the same
   * env entry.
   */
  public static class Injected
  {
    static String greeting;
    String copy;
  }

  @Test
  public void withoutAnInstanceOnlyStaticTargetsAreInjected() throws Exception
  {
    // The %s is filled with a field name, giving one injection target for greeting and one for
    // copy.
    String target = "<injection-target><injection-target-class>" + Injected.class.getName()
        + "</injection-target-class><injection-target-name>%s</injection-target-name></injection-target>";
    byte[] standard = ("<application-client><env-entry><env-entry-name>greeting</env-entry-name>"
        + "<env-entry-type>java.lang.String</env-entry-type><env-entry-value>hi</env-entry-value>"
        + String.format(target, "greeting") + String.format(target, "copy")
        + "</env-entry></application-client>").getBytes("UTF-8");
    ApplicationClientArchive archive = new ApplicationClientArchive("test");
    archive.init(standard, 0, standard.length, false);
    archive.parseDeploymentDescriptor();
    com.dorbevel.server.DependencyManager manager = new com.dorbevel.server.DependencyManager(archive, Injected.class);
    manager.initialize();
    com.dorbevel.naming.memory.FlatMapContext context = new com.dorbevel.naming.memory.FlatMapContext();
    // The value is bound under java:comp/env/greeting, the name under which the greeting env entry
    // is looked up.
    context.bind("java:comp/env/greeting", "hi");

    // No instance is passed: the static field receives the bound value, and the instance-field
    // target copy causes no failure.
    manager.resolveDependencies(context, null);
    assertEquals("hi", Injected.greeting);
  }
}
