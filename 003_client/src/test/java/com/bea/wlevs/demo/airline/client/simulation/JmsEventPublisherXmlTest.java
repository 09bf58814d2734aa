/*
 * Checks the XML and map payloads that JmsEventPublisher builds, with no JMS server. A JNDI
 * factory named in the properties returns dynamic proxies that record messages instead of sending
 * them. A BytesMessage proxy keeps a byte stream, a MapMessage proxy keeps a map and other proxies
 * keep nothing; send appends the message's record to SENT. One flight is posted through its life
 * cycle, and the six records are read back in send order: the first five as XML through one JAXB
 * context over both packages, the last as a map.
 */
package com.bea.wlevs.demo.airline.client.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.wlevs.demo.airline.client.model.Bag;
import com.bea.wlevs.demo.airline.client.model.Flight;
import com.bea.wlevs.demo.airline.client.model.People;
import com.bea.wlevs.demo.airline.events.BagCheckEvent;
import com.bea.wlevs.demo.airline.events.FlightOpenEvent;
import com.bea.wlevs.demo.airline.events.FlightScheduleEvent;
import com.bea.wlevs.demo.epcglobal.xml.AggregationEventType;
import com.bea.wlevs.demo.epcglobal.xml.EPCISDocumentType;
import com.bea.wlevs.demo.epcglobal.xml.ObjectEventType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.MapMessage;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.junit.Test;

/**
 * The publisher marshals the airline events and EPCIS documents of a flight; one JAXB context
 * over both packages reads them back. JNDI hands the publisher JMS objects that only record
 * what is sent (no JMS server is needed for the XML).
 */
public class JmsEventPublisherXmlTest {

    /**
     * This list is static and never cleared, so the exact count of six holds only while one test
     * in this class sends messages.
     */
    static final List<Object> SENT = new ArrayList<Object>();

    /** JNDI factory named in the test's properties: every object it hands out records sends. */
    public static class RecordingContextFactory implements InitialContextFactory {
        public Context getInitialContext(Hashtable<?, ?> env) {
            // The JNDI environment is ignored; the context proxy carries no record.
            return (Context) recorder(Context.class, null);
        }
    }

    static Object recorder(Class<?> type, Object record) {
        // Each proxy implements just the one interface. The record travels in the handler, so send
        // can get it back from the message proxy.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new Recorder(record));
    }

    static class Recorder implements InvocationHandler {
        final Object record;

        Recorder(Object record) {
            this.record = record;
        }

        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            switch (method.getName()) {
                // Looking up "cf" yields a connection factory. Any other name yields a
                // destination, which serves for both "xml" and "map".
                case "lookup": return recorder(args[0].equals("cf") ? ConnectionFactory.class : Destination.class, null);
                case "createConnection": return recorder(Connection.class, null);
                case "createSession": return recorder(Session.class, null);
                case "createProducer": return recorder(MessageProducer.class, null);
                case "createBytesMessage": return recorder(BytesMessage.class, new ByteArrayOutputStream());
                case "createMapMessage": return recorder(MapMessage.class, new HashMap<String, Object>());
                // Bytes messages collect written bytes in their stream. Map messages put setObject
                // values and setStringProperty properties into the same HashMap, keyed by name.
                case "writeBytes": ((ByteArrayOutputStream) record).write((byte[]) args[0]); return null;
                case "setObject":
                case "setStringProperty": ((Map<String, Object>) record).put((String) args[0], args[1]); return null;
                // The record is reached through the message proxy's invocation handler.
                case "send": SENT.add(((Recorder) Proxy.getInvocationHandler(args[0])).record); return null;
                // Every other method returns null. hashCode must return 0 because a proxy whose
                // handler returns null for a primitive return type throws NullPointerException.
                default: return method.getName().equals("hashCode") ? 0 : null;
            }
        }
    }

    /** Settings that reach the recording factory's connection and both destinations. */
    static Properties recordingProperties() {
        Properties props = new Properties();
        // JNDI creates this factory from its class name by reflection, which is why
        // RecordingContextFactory is public with a public no-argument constructor.
        props.put(JmsEventPublisher.JNDI_CTX_FACTORY, RecordingContextFactory.class.getName());
        props.put(JmsEventPublisher.JMS_PROVIDER_URL, "none");
        props.put(JmsEventPublisher.JMS_CONNECTION_FACTORY, "cf");
        props.put(JmsEventPublisher.XML_EVENT_DEST_JNDI_NAME, "xml");
        props.put(JmsEventPublisher.MAP_EVENT_DEST_JNDI_NAME, "map");
        return props;
    }

    @Test
    public void publishedXmlReadsBackWithOneContextOverBothPackages() throws Exception {
        JmsEventPublisher publisher = new JmsEventPublisher(recordingProperties());

        // The flight is created without starting the airport. The first passenger with baggage
        // supplies the bag to follow.
        Flight flight = new Airport().createFlight();
        Bag bag = null;
        for (People passenger : flight.getPassengers()) {
            if (!passenger.getBaggage().isEmpty()) {
                bag = passenger.getBaggage().getFirst();
                break;
            }
        }
        // The time is read before the bag's state advances, because the BagCheckEvent timestamp
        // must equal the check-in time.
        long checkInTime = bag.getEventTime().getTimeInMillis();
        publisher.postEvent(flight);
        // The bag is posted in each of its three states. changesArePosted follows each post and
        // nextState comes between posts, which gives a check, a scan and a load, in that order.
        for (int state = 1; state <= 3; state++) {
            publisher.postEvent(bag);
            bag.changesArePosted();
            if (state < 3) {
                bag.nextState();
            }
        }
        // The container is advanced once before it is posted; its post gives the one map message.
        flight.getContainer().changesArePosted();
        flight.getContainer().nextState();
        publisher.postEvent(flight.getContainer());

        // Six records in all: the flight gives a schedule and an open event, the bag's three
        // states give one each, and the container gives one map (2 + 3 + 1).
        assertEquals(6, SENT.size());
        Unmarshaller unmarshaller = JAXBContext.newInstance(
            "com.bea.wlevs.demo.airline.events:com.bea.wlevs.demo.epcglobal.xml").createUnmarshaller();
        List<Object> read = new ArrayList<Object>();
        // subList(0, 5) leaves out the last record, which is a HashMap and not a byte stream.
        for (Object sent : SENT.subList(0, 5)) {
            read.add(unmarshaller.unmarshal(new ByteArrayInputStream(((ByteArrayOutputStream) sent).toByteArray())));
        }

        FlightScheduleEvent schedule = (FlightScheduleEvent) read.get(0);
        assertEquals(flight.getID(), schedule.getFlightNumber());
        assertEquals(flight.getDepartureTime().getTimeInMillis(), schedule.getDepartureTime().longValue());
        assertTrue(((FlightOpenEvent) read.get(1)).isTraceEnabled() == flight.isTrackFlightDetails());
        BagCheckEvent bagCheck = (BagCheckEvent) read.get(2);
        assertEquals("" + bag.getID(), bagCheck.getBagId());
        assertEquals(checkInTime, bagCheck.getTimestamp().longValue());

        // The scan is an EPCIS ObjectEvent with action OBSERVE, and its first EPC is the bag id.
        ObjectEventType scan = (ObjectEventType) onlyEvent(read.get(3));
        assertEquals("" + bag.getID(), scan.getEpcList().getEpc().get(0).getValue());
        assertEquals("OBSERVE", scan.getAction().name());
        // Loading appears as an AggregationEvent, with the container id as parent and the bag as
        // the first child.
        AggregationEventType load = (AggregationEventType) onlyEvent(read.get(4));
        assertEquals("" + flight.getContainer().getID(), load.getParentID());
        assertEquals("" + bag.getID(), load.getChildEPCs().getEpc().get(0).getValue());

        Map<?, ?> containerOnPlane = (Map<?, ?>) SENT.get(5);
        assertEquals("ContainerOnPlaneEvent", containerOnPlane.get("WLEVS_EVENT_TYPE"));
        assertEquals(flight.getID(), containerOnPlane.get("flightNumber"));
        // The container's map carries flight fields but no bag id.
        assertFalse(containerOnPlane.containsKey("bagId"));
    }

    private static Object onlyEvent(Object document) {
        // Unwraps the document's JAXBElement, requires exactly one event in its list and unwraps
        // that event as well.
        EPCISDocumentType doc = (EPCISDocumentType) ((JAXBElement<?>) document).getValue();
        List<Object> events = doc.getEventList().getObjectEventOrAggregationEventOrQuantityEvent();
        assertEquals(1, events.size());
        return ((JAXBElement<?>) events.get(0)).getValue();
    }

    @Test
    public void aUserNameWithoutAPasswordStillBuildsThePublisher() {
        Properties props = recordingProperties();
        props.put(JmsEventPublisher.JNDI_USERNAME, "admin");
        new JmsEventPublisher(props);
    }
}
