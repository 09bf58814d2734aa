package com.bea.wlevs.demo.airline.client.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bea.wlevs.demo.airline.client.model.Flight;
import com.bea.wlevs.demo.airline.events.FlightScheduleEvent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.bind.JAXBContext;

import org.junit.Test;

import stubs.jms.JmsServer;
import stubs.rmi.RmiServer;
import stubs.servers.jms.DorbevelJmsServer;

/**
 * The demo's publisher with its JNDI settings pointing at the stand-in RMI server
 * (RMIInitialContextFactory, ormi://) sends a flight's events to the stand-in JMS server, through
 * 011's client or through 001's second one.
 */
public class PublisherOverRmiTest {

    @Test(timeout = 60000)
    public void aFlightsEventsArriveThroughTheRmiNames() throws Exception {
        JmsServer jms = JmsServer.start(JmsServer.defaultNames(), 0);
        Properties settings = RmiServer.defaultSettings();
        // The RMI server is told where the JMS server listens, using the port that server got from
        // port 0.
        settings.setProperty("jms.url", "tcp://localhost:" + jms.getPort());
        RmiServer rmi = RmiServer.start(settings, 0, 0);
        try {
            Hashtable<String, String> env = new Hashtable<String, String>();
            // Here the consumers reach the JMS server directly through its own naming context,
            // while only the publisher goes through RMI.
            env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.jms.NamingFactory");
            env.put(Context.PROVIDER_URL, "tcp://localhost:" + jms.getPort());
            publishesAFlight(new InitialContext(env), rmi);
        } finally {
            rmi.shutdown();
            jms.shutdown();
        }
    }

    /**
     * The same through 001's second JMS client: the RMI server binds its factory and queues
     * (rmi-server-dorbevel-jms.properties) for the stand-in server it talks to.
     */
    @Test(timeout = 60000)
    public void aFlightsEventsGoThroughTheSecondJmsClient() throws Exception {
        Properties jmsSettings = new Properties();
        // admin/welcome is the only user. The same pair appears in the factory binding, in the
        // test's JNDI security settings and in the publisher's properties.
        jmsSettings.setProperty("user.admin", "welcome");
        DorbevelJmsServer jms = DorbevelJmsServer.start(jmsSettings, JmsServer.defaultNames());
        Properties settings = new Properties();
        try (InputStream in = RmiServer.class.getResourceAsStream("/rmi-server-dorbevel-jms.properties")) {
            settings.load(in);
        }
        // Replaces the factory entry loaded from the resource file so that it points at the port
        // this server actually got.
        settings.setProperty("jms/ConnectionFactory",
            "dorbevel ConnectionFactory localhost:" + jms.getPort() + " admin welcome");
        RmiServer rmi = RmiServer.start(settings, 0, 0);
        try {
            Hashtable<String, String> env = new Hashtable<String, String>();
            // In this test the consumers also look up their names through the RMI context, logging
            // in with the same credentials.
            env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
            env.put(Context.PROVIDER_URL, "ormi://localhost:" + rmi.getPort() + "/default");
            env.put(Context.SECURITY_PRINCIPAL, "admin");
            env.put(Context.SECURITY_CREDENTIALS, "welcome");
            publishesAFlight(new InitialContext(env), rmi);
        } finally {
            rmi.shutdown();
            jms.shutdown();
        }
    }

    /**
     * The publisher, its JNDI settings pointing at the RMI server, posts a flight and its container;
     * consumers found through jmsContext receive the flight's schedule and the container's map.
     */
    private static void publishesAFlight(Context jmsContext, RmiServer rmi) throws Exception {
        Connection connection = ((ConnectionFactory) jmsContext.lookup("jms/ConnectionFactory")).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // The lookups are cast to Queue, so both names must be bound to queues in the context
        // passed in.
        MessageConsumer xmlEvents = session.createConsumer((Queue) jmsContext.lookup("jms/demos/cep/airline/xmlEvents"));
        MessageConsumer mapEvents = session.createConsumer((Queue) jmsContext.lookup("jms/demos/cep/airline/mapEvents"));
        connection.start();

        Properties props = new Properties();
        props.put(JmsEventPublisher.JNDI_CTX_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
        props.put(JmsEventPublisher.JMS_PROVIDER_URL, "ormi://localhost:" + rmi.getPort() + "/default");
        props.put(JmsEventPublisher.JNDI_USERNAME, "admin");
        props.put(JmsEventPublisher.JNDI_CREDENTIAL, "welcome");
        props.put(JmsEventPublisher.JMS_CONNECTION_FACTORY, "jms/ConnectionFactory");
        props.put(JmsEventPublisher.XML_EVENT_DEST_JNDI_NAME, "jms/demos/cep/airline/xmlEvents");
        props.put(JmsEventPublisher.MAP_EVENT_DEST_JNDI_NAME, "jms/demos/cep/airline/mapEvents");
        JmsEventPublisher publisher = new JmsEventPublisher(props);

        Flight flight = new Airport().createFlight();
        // Posting the flight sends its XML events. The container is advanced once and then posted,
        // which sends the map event.
        publisher.postEvent(flight);
        flight.getContainer().changesArePosted();
        flight.getContainer().nextState();
        publisher.postEvent(flight.getContainer());

        // Only the first XML message is read, and it must be the schedule.
        BytesMessage xml = (BytesMessage) xmlEvents.receive(10000);
        assertNotNull("no flight event", xml);
        byte[] bytes = new byte[(int) xml.getBodyLength()];
        xml.readBytes(bytes);
        // A context over the airline events package alone is enough, because this message must be
        // a FlightScheduleEvent.
        FlightScheduleEvent schedule = (FlightScheduleEvent) JAXBContext.newInstance(
            "com.bea.wlevs.demo.airline.events").createUnmarshaller().unmarshal(new ByteArrayInputStream(bytes));
        assertEquals(flight.getID(), schedule.getFlightNumber());
        MapMessage map = (MapMessage) mapEvents.receive(10000);
        assertNotNull("no container event", map);
        assertEquals(flight.getID(), map.getInt("flightNumber"));
        publisher.release();
        connection.close();
    }
}
