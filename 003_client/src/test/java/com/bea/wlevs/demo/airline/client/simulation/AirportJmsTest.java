/*
 * Runs the airport simulation against a JMS server on the fixed default port and reads what
 * arrives on the XML and map destinations. XML messages are byte bodies, unmarshalled with one
 * JAXB context over the airline events and EPCIS packages. Map messages are read until the
 * ContainerOnPlaneEvent of the test's flight appears. The second test marks one passenger as
 * delayed in security and one of their bags as skipping its scan, then checks that exactly those
 * events are absent. Both tests share the server and consumers, so messages left over from one
 * test may be read in the other.
 */
package com.bea.wlevs.demo.airline.client.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bea.wlevs.demo.airline.client.model.Bag;
import com.bea.wlevs.demo.airline.client.model.Flight;
import com.bea.wlevs.demo.airline.client.model.People;
import com.bea.wlevs.demo.airline.events.FlightScheduleEvent;
import com.bea.wlevs.demo.airline.events.PassengerExitSecurityEvent;
import com.bea.wlevs.demo.epcglobal.xml.EPCISDocumentType;
import com.bea.wlevs.demo.epcglobal.xml.ObjectEventType;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jms.JmsServer;

/**
 * The airport publishes an activated flight through the project's JMS client to the stand-in
 * server, on the port its JmsEventPublisher.properties names; a consumer reads both destinations.
 */
public class AirportJmsTest {

    static JmsServer server;
    static Connection connection;
    static MessageConsumer xmlEvents;
    static MessageConsumer mapEvents;
    static Unmarshaller unmarshaller;

    @BeforeClass
    public static void startServerAndConsumer() throws Exception {
        // DEFAULT_PORT is used instead of 0 because the Airport publishes to the URL in its own
        // properties, not to a port chosen here.
        server = JmsServer.start(JmsServer.defaultNames(), JmsServer.DEFAULT_PORT);
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.jms.NamingFactory");
        env.put(Context.PROVIDER_URL, "tcp://localhost:" + JmsServer.DEFAULT_PORT);
        Context ctx = new InitialContext(env);
        connection = ((ConnectionFactory) ctx.lookup("jms/ConnectionFactory")).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        xmlEvents = session.createConsumer((Destination) ctx.lookup("jms/demos/cep/airline/xmlEvents"));
        mapEvents = session.createConsumer((Destination) ctx.lookup("jms/demos/cep/airline/mapEvents"));
        // Under JMS, consumers get no messages until the connection is started.
        connection.start();
        unmarshaller = JAXBContext.newInstance(
            "com.bea.wlevs.demo.airline.events:com.bea.wlevs.demo.epcglobal.xml").createUnmarshaller();
    }

    @AfterClass
    public static void stop() throws Exception {
        connection.close();
        server.shutdown();
    }

    /**
     * Returns null on timeout so that callers can loop until the queue goes quiet. Otherwise it
     * returns an airline event object or a JAXBElement wrapping an EPCISDocumentType.
     */
    static Object nextXmlEvent(long timeout) throws Exception {
        BytesMessage message = (BytesMessage) xmlEvents.receive(timeout);
        if (message == null) {
            return null;
        }
        // The whole body is read in one call, into a buffer sized from getBodyLength.
        byte[] xml = new byte[(int) message.getBodyLength()];
        message.readBytes(xml);
        return unmarshaller.unmarshal(new ByteArrayInputStream(xml));
    }

    static void awaitContainerOnPlane(Flight flight) throws Exception {
        MapMessage map;
        // Skips map messages that belong to other flights, waiting up to 60 s for each. A null
        // result fails the test instead of looping forever.
        do {
            map = (MapMessage) mapEvents.receive(60000);
            assertNotNull("no ContainerOnPlaneEvent", map);
        } while (map.getInt("flightNumber") != flight.getID());
        assertEquals("ContainerOnPlaneEvent", map.getStringProperty("WLEVS_EVENT_TYPE"));
        assertEquals("" + flight.getContainer().getID(), map.getString("containerId"));
    }

    @Test(timeout = 90000)
    public void anActivatedFlightReachesBothDestinations() throws Exception {
        Airport airport = new Airport();
        airport.start(0);
        Flight flight = airport.createFlight();
        airport.scheduleFlight(flight);

        // The flight's schedule must be the first XML message, arriving within 10 s.
        FlightScheduleEvent schedule = (FlightScheduleEvent) nextXmlEvent(10000);
        assertEquals(flight.getID(), schedule.getFlightNumber());
        awaitContainerOnPlane(flight);
        airport.shutdown();
    }

    @Test(timeout = 90000)
    public void delayInSecurityAndSkipBagScanLeaveTheirEventsOut() throws Exception {
        Airport airport = new Airport();
        airport.start(0);
        Flight flight = airport.createFlight();
        People delayed = null;
        // Takes the first passenger with baggage, so the same person also supplies the bag that
        // skips its scan.
        for (People passenger : flight.getPassengers()) {
            if (passenger.getBaggage().size() > 0) {
                delayed = passenger;
                break;
            }
        }
        delayed.setDelayInSecurity(true);
        Bag skipped = delayed.getBaggage().getFirst();
        skipped.setSkipBagScan(true);
        airport.scheduleFlight(flight);

        // Every exit-security event and bag scan is due before the container is loaded.
        awaitContainerOnPlane(flight);
        // The simulation is stopped before the XML queue is drained, so no new events arrive while
        // it is read.
        airport.shutdown();
        Set<String> exitedSecurity = new HashSet<String>();
        Set<String> scannedBags = new HashSet<String>();
        // Reads until one second passes with nothing. Exit events are collected by reservation
        // locator and object-event scans by their first EPC; aggregation documents and other
        // events are ignored.
        for (Object event = nextXmlEvent(1000); event != null; event = nextXmlEvent(1000)) {
            if (event instanceof PassengerExitSecurityEvent) {
                exitedSecurity.add(((PassengerExitSecurityEvent) event).getReservationLocator());
            } else if (event instanceof JAXBElement && ((JAXBElement<?>) event).getValue() instanceof EPCISDocumentType) {
                EPCISDocumentType doc = (EPCISDocumentType) ((JAXBElement<?>) event).getValue();
                Object epcisEvent = ((JAXBElement<?>) doc.getEventList().getObjectEventOrAggregationEventOrQuantityEvent().get(0)).getValue();
                if (epcisEvent instanceof ObjectEventType) {
                    scannedBags.add(((ObjectEventType) epcisEvent).getEpcList().getEpc().get(0).getValue());
                }
            }
        }
        Set<String> flightBags = new HashSet<String>();
        for (People passenger : flight.getPassengers()) {
            // Every passenger except the delayed one must have exited security. A reservation
            // locator is "RSV" plus the passenger ID, so ID 7 gives "RSV7".
            assertEquals(passenger != delayed, exitedSecurity.contains("RSV" + passenger.getID()));
            for (Bag bag : passenger.getBaggage()) {
                flightBags.add("" + bag.getID());
            }
        }
        flightBags.remove("" + skipped.getID());
        // retainAll drops scans of bags from other flights. What remains must be every bag of this
        // flight except the skipped one.
        scannedBags.retainAll(flightBags);
        assertEquals(flightBags, scannedBags);
    }
}
