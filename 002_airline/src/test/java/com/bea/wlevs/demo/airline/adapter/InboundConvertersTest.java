/*
 * Publishes one simulated flight's messages through a local JMS server and checks what the XML and
 * map inbound converters produce. Class setup starts the server on a free port and opens a JNDI
 * context and an auto-acknowledged session, which the tests share and which are closed after them.
 * The main test posts the flight, steps one bag through three states and moves its container on.
 * It then reads five XML messages in order and one map message, checking each event's type and its
 * flight, bag and container ids. The second test covers a converter with no package list, an empty
 * XML body and a non-map message.
 */
package com.bea.wlevs.demo.airline.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.wlevs.demo.airline.client.model.Bag;
import com.bea.wlevs.demo.airline.client.model.Flight;
import com.bea.wlevs.demo.airline.client.model.People;
import com.bea.wlevs.demo.airline.client.simulation.Airport;
import com.bea.wlevs.demo.airline.client.simulation.JmsEventPublisher;
import com.bea.wlevs.demo.airline.events.BagCheckEvent;
import com.bea.wlevs.demo.airline.events.BaggageInContainerEvent;
import com.bea.wlevs.demo.airline.events.BaggageTrackingEvent;
import com.bea.wlevs.demo.airline.events.FlightOpenEvent;
import com.bea.wlevs.demo.airline.events.FlightScheduleEvent;
import com.bea.wlevs.ede.api.EventType;
import com.bea.wlevs.ede.api.EventTypeRepository;
import com.bea.wlevs.ede.api.MapEventObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jms.JmsServer;

/**
 * The publisher sends one flight's messages to the stand-in JMS server; received through 011,
 * each goes to the inbound converter the host pairs with its destination.
 */
public class InboundConvertersTest {

    /**
     * JNDI names of the destinations for XML events and for map events.
     */
    static final String XML = "jms/demos/cep/airline/xmlEvents";
    static final String MAP = "jms/demos/cep/airline/mapEvents";
    static JmsServer server;
    static Context ctx;
    static Connection connection;
    static Session session;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 picks a free port, which getPort reports for the provider URL.
        server = JmsServer.start(JmsServer.defaultNames(), 0);
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.jms.NamingFactory");
        env.put(Context.PROVIDER_URL, "tcp://localhost:" + server.getPort());
        ctx = new InitialContext(env);
        connection = ((ConnectionFactory) ctx.lookup("jms/ConnectionFactory")).createConnection();
        // Without start, consumers receive nothing and each receive would time out.
        connection.start();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stop() throws Exception {
        connection.close();
        server.shutdown();
    }

    @Test
    public void publishedFlightBecomesEvents() throws Exception {
        Properties props = new Properties();
        props.put(JmsEventPublisher.JNDI_CTX_FACTORY, "oracle.j2ee.jms.NamingFactory");
        props.put(JmsEventPublisher.JMS_PROVIDER_URL, "tcp://localhost:" + server.getPort());
        props.put(JmsEventPublisher.JMS_CONNECTION_FACTORY, "jms/ConnectionFactory");
        props.put(JmsEventPublisher.XML_EVENT_DEST_JNDI_NAME, XML);
        props.put(JmsEventPublisher.MAP_EVENT_DEST_JNDI_NAME, MAP);
        JmsEventPublisher publisher = new JmsEventPublisher(props);
        // The test relies on at least one passenger having baggage; it takes the first bag of the
        // first such passenger.
        Flight flight = new Airport().createFlight();
        Bag bag = null;
        for (People passenger : flight.getPassengers()) {
            if (!passenger.getBaggage().isEmpty()) {
                bag = passenger.getBaggage().getFirst();
                break;
            }
        }
        // The flight post yields the first two XML messages: schedule, then open.
        publisher.postEvent(flight);
        // Three bag posts yield events 2 to 4: check, scan and in-container. nextState runs only
        // between posts, so the bag ends in its third state.
        for (int state = 1; state <= 3; state++) {
            publisher.postEvent(bag);
            bag.changesArePosted();
            if (state < 3) {
                bag.nextState();
            }
        }
        // The bag's event time in its last state is the epoch-millisecond timestamp the
        // in-container event must carry.
        long loadTime = bag.getEventTime().getTimeInMillis();
        flight.getContainer().changesArePosted();
        flight.getContainer().nextState();
        // The container's message goes to the map destination, not the XML one.
        publisher.postEvent(flight.getContainer());

        InboundJmsJaxbMessageConverter xmlConverter = new InboundJmsJaxbMessageConverter();
        // A colon-separated package list for the JAXB context, covering the airline events and the
        // EPC XML types the tracking scans arrive in.
        xmlConverter.setJaxbContextPackageList("com.bea.wlevs.demo.airline.events:com.bea.wlevs.demo.epcglobal.xml");
        // Must follow the setter; without a package list it throws, as the second test shows.
        xmlConverter.afterPropertiesSet();
        List<Object> events = new ArrayList<Object>();
        MessageConsumer xml = session.createConsumer((Destination) ctx.lookup(XML));
        // Five receives, each waiting up to 10 seconds; together they must yield exactly five
        // events.
        for (int i = 0; i < 5; i++) {
            Message message = xml.receive(10000);
            assertTrue(message instanceof BytesMessage);
            events.addAll(xmlConverter.convert(message));
        }
        xml.close();
        assertEquals(5, events.size());
        assertEquals(flight.getID(), ((FlightScheduleEvent) events.get(0)).getFlightNumber());
        assertEquals(flight.getID(), ((FlightOpenEvent) events.get(1)).getFlightNumber());
        assertEquals("" + bag.getID(), ((BagCheckEvent) events.get(2)).getBagId());
        BaggageTrackingEvent scan = (BaggageTrackingEvent) events.get(3);
        assertEquals("" + bag.getID(), scan.getBagId());
        assertEquals("urn:airline:readPoint:terminal-1.conveyor-1.scanpoint-1", scan.getLocation());
        BaggageInContainerEvent load = (BaggageInContainerEvent) events.get(4);
        assertEquals("" + bag.getID(), load.getBagId());
        assertEquals("" + flight.getContainer().getID(), load.getContainerId());
        assertEquals(loadTime, load.getTimestamp());

        EventTypeRepository types = new EventTypeRepository();
        // The map converter resolves the type named in the WLEVS_EVENT_TYPE message property
        // against this repository, so the type has to be registered first.
        types.registerEventType(new EventType("ContainerOnPlaneEvent"));
        InboundJmsDynamicMapMessageConverter mapConverter = new InboundJmsDynamicMapMessageConverter();
        mapConverter.setEventTypeRepository(types);
        mapConverter.setEventTypeJmsPropertyName("WLEVS_EVENT_TYPE");
        mapConverter.afterPropertiesSet();
        MessageConsumer map = session.createConsumer((Destination) ctx.lookup(MAP));
        List<Object> mapEvents = mapConverter.convert(map.receive(10000));
        map.close();
        MapEventObject onPlane = (MapEventObject) mapEvents.get(0);
        assertEquals("ContainerOnPlaneEvent", onPlane.getEventType().getTypeName());
        // Map events expose their fields by name.
        assertEquals(flight.getID(), onPlane.get("flightNumber"));
        assertEquals("" + flight.getContainer().getID(), onPlane.get("containerId"));
    }

    @Test
    public void emptyOrForeignMessagesFailAsTheConvertersSay() throws Exception {
        InboundJmsJaxbMessageConverter xmlConverter = new InboundJmsJaxbMessageConverter();
        try {
            // afterPropertiesSet with no package list throws IllegalStateException.
            xmlConverter.afterPropertiesSet();
            fail("no package list");
        } catch (IllegalStateException expected) {
        }
        xmlConverter.setJaxbContextPackageList("com.bea.wlevs.demo.airline.events");
        try {
            // An empty bytes body fails with the message "JAXB failure:".
            xmlConverter.convert(received(session.createBytesMessage()));
            fail("an empty body holds no XML");
        } catch (RuntimeException expected) {
            assertEquals("JAXB failure:", expected.getMessage());
        }
        try {
            // The map converter rejects a text message with IllegalArgumentException, even though
            // it has no repository set.
            new InboundJmsDynamicMapMessageConverter().convert(received(session.createTextMessage("x")));
            fail("only map messages");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * A newly created bytes message is write-only. Sending it through a temporary queue and
     * receiving it gives the converter a readable message, as a real consumer would see it.
     */
    private static Message received(Message message) throws Exception {
        Destination queue = session.createTemporaryQueue();
        session.createProducer(queue).send(message);
        MessageConsumer consumer = session.createConsumer(queue);
        // Returns null if nothing arrives within 10 seconds.
        Message received = consumer.receive(10000);
        consumer.close();
        return received;
    }
}
