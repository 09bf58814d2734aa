/*
 * Runs StartBagTrackingProcess against a JMS server started once for the class, with one consumer
 * on the outbound map-event destination. Each test feeds rows through takeAction and reads what
 * arrives. The tests expect one request for a row with no processId that asks for tracking, none
 * for a row with a process or without a request, and a null value where a column holds a database
 * null.
 */
package fenberex.bam.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.bam.system.DBNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jms.JmsServer;

/**
 * The action as the alerting host drives it: initialize, then takeAction per row. Its default
 * InitialContext (jndi.properties) reaches the in-process stand-in JMS server.
 */
public class StartBagTrackingProcessTest {

    static JmsServer server;
    static Connection connection;
    static MessageConsumer outbound;
    static StartBagTrackingProcess action = new StartBagTrackingProcess();

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 is passed here, and the port actually used is read back with getPort for the
        // provider URL.
        server = JmsServer.start(JmsServer.defaultNames(), 0);
        // Set before initialize and before the test's InitialContext, so both look names up on
        // this server.
        System.setProperty(Context.PROVIDER_URL, "tcp://localhost:" + server.getPort());
        action.initialize("test");
        InitialContext ctx = new InitialContext();
        connection = ((ConnectionFactory) ctx.lookup("jms/ConnectionFactory")).createConnection();
        // The consumer exists before any test sends, so no request is missed even if the
        // destination is a topic.
        outbound = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE)
            .createConsumer((Destination) ctx.lookup("jms/demos/cep/airline/outboundMapEvents"));
        connection.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Closes the client before the server it talks to, then clears the provider URL so later
        // tests in the same JVM do not reach the stopped server.
        connection.close();
        server.shutdown();
        System.clearProperty(Context.PROVIDER_URL);
    }

    /**
     * Builds a row whose flight and passenger values are fixed; only bagId, processId and
     * trackingRequested vary between tests.
     */
    private static HashMap<String, Object> row(String bagId, Object processId, Object trackingRequested) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("bagId", bagId);
        row.put("flightNumber", 100);
        row.put("flightSegment", "SEGMENT/01");
        row.put("passengerName", "Ann Smith");
        row.put("reservationLocator", "RSV100");
        row.put("processId", processId);
        row.put("trackingRequested", trackingRequested);
        return row;
    }

    private static void takeAction(HashMap<String, Object> row) {
        // Empty maps fill the arguments the tests never vary; only the name MissingBags and the
        // row carry data.
        action.takeAction(new HashMap(), "MissingBags", row, new HashMap<String, String>());
    }

    @Test
    public void rowAskingForTrackingSendsOneProcessStartRequest() throws Exception {
        takeAction(row("B1", new DBNull(), Boolean.TRUE));
        // Waits up to ten seconds; on timeout request is null, and the next line fails with a
        // NullPointerException.
        MapMessage request = (MapMessage) outbound.receive(10000);
        assertEquals("bag.tracking.processStartRequest", request.getStringProperty("AIRLINE_DEMO_EVENT_TYPE"));
        assertEquals("B1", request.getString("bagId"));
        assertEquals(100, request.getInt("flightNumber"));
        assertEquals("SEGMENT/01", request.getString("flightSegment"));
        assertEquals("Ann Smith", request.getString("passengerName"));
        assertEquals("RSV100", request.getString("reservationLocator"));
        assertNull(outbound.receiveNoWait());
    }

    @Test
    public void rowWithAProcessOrWithoutARequestSendsNothing() throws Exception {
        takeAction(row("B2", "process-7", Boolean.TRUE));
        takeAction(row("B3", new DBNull(), new DBNull()));
        takeAction(row("B4", new DBNull(), Boolean.TRUE));
        // Only B4 qualifies, because B2 has a processId and B3 has no tracking request, so the
        // first message must be B4's.
        assertEquals("B4", ((MapMessage) outbound.receive(10000)).getString("bagId"));
        assertNull(outbound.receiveNoWait());
    }

    @Test
    public void databaseNullValuesStillSendTheRequest() throws Exception {
        HashMap<String, Object> row = row("B5", new DBNull(), Boolean.TRUE);
        // A database null in a data column must not stop the send; it arrives as a null string.
        row.put("passengerName", new DBNull());
        takeAction(row);
        MapMessage request = (MapMessage) outbound.receive(10000);
        assertEquals("B5", request.getString("bagId"));
        assertNull(request.getString("passengerName"));
    }
}
