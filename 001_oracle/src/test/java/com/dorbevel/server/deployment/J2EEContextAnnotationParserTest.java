/*
 * Checks that J2EEContextAnnotationParser, reading annotations on a class and its static members,
 * builds the same references as the equivalent application-client descriptor. It also checks that
 * the parser refuses annotations it cannot inject. Both routes fill a fresh delegate from
 * newDelegate, and the two results are compared as the text writeReferencesToXML produces. Any
 * difference in names, types, defaults or order therefore fails the test.
 */
package com.dorbevel.server.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.Remote;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceRef;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

import org.junit.Test;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class J2EEContextAnnotationParserTest
{
  public interface Hello extends Remote
  {
  }

  /**
   * Only its class is used, as a field type and as the service interface in the descriptor.
   */
  public static class Greeter extends Service
  {
    Greeter()
    {
      super(null, null);
    }
  }

  @Resource(name = "jms/Orders", type = Queue.class)
  public static class Client
  {
    @Resource(name = "greeting")
    static String greeting;

    @Resource(name = "jms/Factory")
    static QueueConnectionFactory factory;

    @EJB(name = "ejb/Hello")
    static Hello hello;

    /**
     * With no name given, the reference is named after the class and field, CLIENT/greeter, as the
     * descriptor spells it.
     */
    @WebServiceRef(wsdlLocation = "META-INF/wsdl/Greeter.wsdl")
    static Greeter greeter;

    /**
     * The unnamed setter gets the default name CLIENT/count, and its int parameter is declared as
     * java.lang.Integer in the descriptor.
     */
    @Resource
    static void setCount(int count)
    {
    }
  }

  /**
   * Binary name of the nested class, with a dollar sign; the descriptor uses it both in default
   * reference names and in injection targets.
   */
  private static final String CLIENT = Client.class.getName();

  /** What application-client.xml says to give Client the same references and injections. */
  private static final String DESCRIPTOR = "<application-client>"
      + "<env-entry><description></description><env-entry-name>greeting</env-entry-name>"
      + "<env-entry-type>java.lang.String</env-entry-type>" + target("greeting") + "</env-entry>"
      + "<env-entry><description></description><env-entry-name>" + CLIENT + "/count</env-entry-name>"
      + "<env-entry-type>java.lang.Integer</env-entry-type>" + target("count") + "</env-entry>"
      + "<ejb-ref><ejb-ref-name>ejb/Hello</ejb-ref-name><remote>" + Hello.class.getName() + "</remote>"
      + target("hello") + "</ejb-ref>"
      + "<service-ref><service-ref-name>" + CLIENT + "/greeter</service-ref-name><service-interface>"
      + Greeter.class.getName() + "</service-interface><wsdl-file>META-INF/wsdl/Greeter.wsdl</wsdl-file>"
      + target("greeter") + "</service-ref>"
      + "<resource-ref><description></description><res-ref-name>jms/Factory</res-ref-name>"
      + "<res-type>javax.jms.QueueConnectionFactory</res-type><res-auth>Container</res-auth>"
      + "<res-sharing-scope>Shareable</res-sharing-scope>" + target("factory") + "</resource-ref>"
      + "<message-destination-ref><description></description>"
      + "<message-destination-ref-name>jms/Orders</message-destination-ref-name>"
      + "<message-destination-type>javax.jms.Queue</message-destination-type>"
      + "<message-destination-usage>ConsumesProduces</message-destination-usage></message-destination-ref>"
      + "</application-client>";

  /**
   * Builds the injection-target element naming Client and the given field or property.
   */
  private static String target(String name)
  {
    return "<injection-target><injection-target-class>" + CLIENT + "</injection-target-class>"
        + "<injection-target-name>" + name + "</injection-target-name></injection-target>";
  }

  @Test
  public void annotationsGiveTheReferencesOfTheDescriptor() throws Exception
  {
    J2EEContextConfigDelegate fromAnnotations = newDelegate();
    new J2EEContextAnnotationParser().parseStaticInjection(fromAnnotations, Client.class, null);

    J2EEContextConfigDelegate fromDescriptor = newDelegate();
    // The descriptor string contains no whitespace, so every child of the root is an element, and
    // parseNode must accept each one.
    NodeList children = XMLUtils.getRootNode(DESCRIPTOR.getBytes("UTF-8"), null, "test").getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
      assertTrue(fromDescriptor.parseNode(children.item(i)));

    // The descriptor output goes first as the expected value, so a failure shows what the
    // annotations left out or added.
    assertEquals(write(fromDescriptor), write(fromAnnotations));
  }

  static class StaticEntityManager
  {
    @PersistenceContext
    static EntityManager em;
  }

  @Resource(name = "untyped")
  static class UntypedClassResource
  {
  }

  static class NoArgumentSetter
  {
    @Resource(name = "x")
    static void setX()
    {
    }
  }

  /**
   * One reference name used for two fields of different types.
   */
  static class TwoTypesOneName
  {
    @Resource(name = "shared")
    static String text;

    @Resource(name = "shared")
    static Integer number;
  }

  @Test
  public void rejectsWhatCannotBeInjected() throws Exception
  {
    // Each class must make the parser throw InstantiationException; a class that is accepted fails
    // the test with its name.
    for (Class cls : new Class[] {StaticEntityManager.class, UntypedClassResource.class, NoArgumentSetter.class, TwoTypesOneName.class})
    {
      try
      {
        new J2EEContextAnnotationParser().parseStaticInjection(newDelegate(), cls, null);
        fail(cls.getName() + " was accepted");
      }
      catch (InstantiationException expected)
      {
      }
    }
  }

  private static J2EEContextConfigDelegate newDelegate()
  {
    // Each call makes a new descriptor, so each delegate starts with no references.
    return new InjectedObjectConfigDescriptor("test").getDelegate();
  }

  private static String write(J2EEContextConfigDelegate delegate) throws Exception
  {
    StringWriter out = new StringWriter();
    PrintWriter writer = new PrintWriter(out);
    delegate.writeReferencesToXML(writer, "");
    // The writer is flushed so that everything written has reached the StringWriter before it is
    // read.
    writer.flush();
    return out.toString();
  }
}
