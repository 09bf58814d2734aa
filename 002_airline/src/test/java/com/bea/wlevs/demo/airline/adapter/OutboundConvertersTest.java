/*
 * Checks the outbound converters against a real JMS session. Each convert call returns a list of
 * messages, and the tests check the MapMessage fields, the AIRLINE_DEMO_EVENT_TYPE string property
 * and which inputs give an empty list. start creates the server, connection and session once for
 * the class and stop releases them, so all tests share one session. The cluster-aware converter is
 * checked as a wrapper: it refuses afterPropertiesSet without a delegate, and it forwards only
 * while the last membership change reports the local server itself.
 */
package com.bea.wlevs.demo.airline.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.wlevs.demo.airline.events.MissingBagEvent;
import com.bea.wlevs.demo.airline.events.SecurityWaitTimeSummaryEvent;
import com.bea.wlevs.ede.api.EventType;
import com.bea.wlevs.ede.api.MapEventObject;
import com.bea.wlevs.ede.api.cluster.Server;

import java.util.Hashtable;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jms.JmsServer;

/**
 * The outbound converters as the host's outbound adapter calls them, with a session of the
 * stand-in JMS server through 011.
 */
public class OutboundConvertersTest {

    /**
     * TIME and TIME_TEXT are the same instant, as epoch milliseconds and as ISO-8601 UTC text with
     * milliseconds; the converters must render the long as exactly that string.
     */
    static final long TIME = 1262349296500L;
    static final String TIME_TEXT = "2010-01-01T12:34:56.500Z";
    static JmsServer server;
    static Connection connection;
    static Session session;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 is passed, and the provider URL below uses getPort, so the URL can only be built
        // after start returns.
        server = JmsServer.start(JmsServer.defaultNames(), 0);
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.jms.NamingFactory");
        env.put(Context.PROVIDER_URL, "tcp://localhost:" + server.getPort());
        connection = ((ConnectionFactory) new InitialContext(env).lookup("jms/ConnectionFactory")).createConnection();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stop() throws Exception {
        // The client connection is closed first and the server shut down after it.
        connection.close();
        server.shutdown();
    }

    @Test
    public void beanEventsBecomeMapMessages() throws Exception {
        OutboundJmsBeanMessageConverter converter = new OutboundJmsBeanMessageConverter();
        MissingBagEvent missing = new MissingBagEvent();
        missing.setTimestamp(TIME);
        missing.setBagId("B1");
        missing.setFlightNumber(100);
        missing.setReservationLocator("RSV1");
        // only fails unless the converter returned exactly one message, so both a dropped event
        // and a duplicated message are caught here.
        MapMessage lost = only(converter.convert(session, missing));
        // The event type is written twice: once as a message property, which selectors can match,
        // and once as the eventType map entry.
        assertEquals("bag.tracking.lostBag", lost.getStringProperty("AIRLINE_DEMO_EVENT_TYPE"));
        assertEquals("bag.tracking.lostBag", lost.getString("eventType"));
        assertEquals(TIME_TEXT, lost.getString("timestamp"));
        assertEquals("B1", lost.getString("bagId"));
        assertEquals(100, lost.getInt("flightNumber"));

        SecurityWaitTimeSummaryEvent wait = new SecurityWaitTimeSummaryEvent();
        wait.setLocation("TSA/01");
        wait.setMinTime(1999L);
        wait.setMaxTime(9000L);
        // Without an average time the summary gives no message at all; once avgTime is set below,
        // the same event gives one.
        assertTrue(converter.convert(session, wait).isEmpty());
        wait.setAvgTime(2500.5);
        MapMessage summary = only(converter.convert(session, wait));
        assertEquals("security.waitTimeSummaryEvent", summary.getStringProperty("AIRLINE_DEMO_EVENT_TYPE"));
        // Times in milliseconds come out as seconds in floats: 1999 ms gives 1.999 and 2500.5
        // gives 2.5005. A delta of 0 demands exact float equality.
        assertEquals(1.999f, summary.getFloat("minTime"), 0f);
        assertEquals(2.5005f, summary.getFloat("avgTime"), 0f);

        // The bean converter ignores map events, even one whose type name matches a bean event
        // class.
        assertTrue(converter.convert(session, new MapEventObject(new EventType("MissingBagEvent"))).isEmpty());
    }

    @Test
    public void mapEventsBecomeMapMessagesAndStayAsTheyWere() throws Exception {
        OutboundJmsMapMessageConverter converter = new OutboundJmsMapMessageConverter();
        MapEventObject event = new MapEventObject(new EventType("MissedBagScanEvent"));
        event.put("timestamp", TIME);
        event.put("bagId", "B2");
        for (int i = 0; i < 2; i++) {
            MapMessage missed = only(converter.convert(session, event));
            assertEquals("bag.tracking.missedScan", missed.getStringProperty("AIRLINE_DEMO_EVENT_TYPE"));
            assertEquals("bag.tracking.missedScan", missed.getString("eventType"));
            assertEquals(TIME_TEXT, missed.getString("timestamp"));
            assertEquals(TIME, missed.getLong("timestampAsLong"));
            assertEquals("B2", missed.getString("bagId"));
        }
        assertEquals(TIME, event.get("timestamp"));
        assertTrue(converter.convert(session, new MapEventObject(new EventType("ContainerOnPlaneEvent"))).isEmpty());
        assertTrue(converter.convert(session, new MissingBagEvent()).isEmpty());
    }

    @Test
    public void clusterAwareConverterDelegatesOnlyOnTheCoordinator() throws Exception {
        ClusterAwareOutboundMessageConverter converter = new ClusterAwareOutboundMessageConverter();
        try {
            converter.afterPropertiesSet();
            fail("no delegate");
        } catch (IllegalStateException expected) {
        }
        converter.setConverterBean(new OutboundJmsBeanMessageConverter());
        converter.afterPropertiesSet();
        Server local = new Server("local", 1);
        Server other = new Server("other", 2);
        converter.onMembershipChange(local, () -> local);
        assertEquals(1, converter.convert(session, new MissingBagEvent()).size());
        converter.onMembershipChange(local, () -> other);
        assertTrue(converter.convert(session, new MissingBagEvent()).isEmpty());
    }

    private static MapMessage only(List<Message> messages) {
        assertEquals(1, messages.size());
        return (MapMessage) messages.get(0);
    }
}
