package fenberex.bam.actions;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.bam.middleware.eventengine.externalactions.IAlertExternalAction;
import oracle.bam.system.DBNull;

/*
 * Custom external action.
 * This implementation will publish an external event to the
 * "outboundMapEvents" JMS destination to start the bag tracking process.
 */
public class StartBagTrackingProcess implements IAlertExternalAction{
    /**
     * Built once in initialize and shared by all takeAction calls; a JMS session must not be used
     * by concurrent threads.
     */
    private MessageProducer      producer_;
    private Session              jmsSession_;
    private Connection           connection_;


    public StartBagTrackingProcess() {
    }


    /**
     * Called when the custom action is created.
     * Sets up the JMS session and producer.
     *
     * @param parm
     */
    public void initialize(String parm) {
        System.out.println("StartBagTrackingProcess.initialize()" + parm);
        initJms();
    }

    /**
     * Called when the custom action is invoked.
     *
     * @param unUsed
     * @param dataObjectName
     * @param dataValues
     * @param dataTypes
     */
    public void takeAction(HashMap unUsed, String dataObjectName, HashMap<String, Object> dataValues,
                           HashMap<String, String> dataTypes) {
        // ...simple debugging code
        System.out.println(">>> StartBagTrackingProcess.takeAction()");
        System.out.println("    unUsed        :" + unUsed);
        System.out.println("    dataObjectName:" + dataObjectName);
        System.out.println("    dataValues    :" + dataValues);
        System.out.println("    dataTypes     :" + dataTypes);
        // process logic
        startProcess(dataValues);
        System.out.println("<<< StartBagTrackingProcess.takeAction()");
    }


    private void startProcess(Map dataValues){
        // extract values into nice local variables
        String bagId = (String) valueOf(dataValues, "bagId");
        Integer flightNumber = (Integer) valueOf(dataValues, "flightNumber");
        String flightSegment = (String) valueOf(dataValues, "flightSegment");
        String passengerName = (String) valueOf(dataValues, "passengerName");
        String reservationLocator = (String) valueOf(dataValues, "reservationLocator");

        Object processObj = dataValues.get("processId");
        System.out.println("processId is:" + processObj);
        if (processObj != null){
            System.out.println("processId class:" + processObj.getClass().getName());
        }
        // Only a DBNull processId lets the event through; any other value, and also a missing key
        // (null), counts as a process already started and the call is skipped.
        if (!(processObj instanceof DBNull)) {
            // ProcessId set, we have started a process before
            // no need to do it again...
            System.out.println("Skipping external call ... process Id already assigned");
            return ;
        }

        // only start tracking when it has been requested
        Object trackingRequestedObj = dataValues.get("trackingRequested");
        System.out.println("trackingRequested is:" + trackingRequestedObj);
        if (trackingRequestedObj != null){
            System.out.println("trackingRequested class:" + trackingRequestedObj.getClass().getName());
        }
        // Only DBNull blocks here; a missing key or any other value, including false, starts
        // tracking.
        if (trackingRequestedObj instanceof DBNull) {
            System.out.println("Skipping external call ... trackingRequest is not set");
            return ;
        }

        // prepare the external event
        try {
            // If initJms failed, the session is still null and this throws NullPointerException
            // out of takeAction.
            MapMessage msg = jmsSession_.createMapMessage();
            msg.setString("bagId", bagId);
            // A null flightNumber is left out of the message.
            if (flightNumber != null) {
                msg.setInt("flightNumber", flightNumber);
            }
            msg.setString("flightSegment", flightSegment);
            msg.setString("passengerName", passengerName);
            msg.setString("reservationLocator", reservationLocator);
            // mark the event type
            msg.setStringProperty("AIRLINE_DEMO_EVENT_TYPE", "bag.tracking.processStartRequest");
            // send
            producer_.send(msg);
            System.out.println("Message sent");
        } catch (JMSException e) {
            // A failed send is only logged; the event is dropped and not retried.
            System.out.println("Message send failed:" +e.getMessage());
        }
    }

    private void initJms(){
        System.out.println(">>> StartBagTrackingProcess.initJms()");
        InitialContext ctx = null;
        Connection connection = null;
        try {

            String destJndi = "jms/demos/cep/airline/outboundMapEvents";
            String cfJndi = "jms/ConnectionFactory";
            ctx = new InitialContext();
            Destination dest =
                (Destination)ctx.lookup(destJndi);
            ConnectionFactory cf =
                (ConnectionFactory)ctx.lookup(cfJndi);
            connection = cf.createConnection();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(dest);
            Connection previous = connection_;
            connection_ = connection;
            jmsSession_ = session;
            producer_ = producer;
            closeQuietly(previous);
            System.out.println("<<< StartBagTrackingProcess.initJms() done");
        } catch (Exception e) {
            // On error the session and producer are left as they were (null on first use);
            // nothing is rethrown, so initialize still returns normally.
            System.out.println("<<< StartBagTrackingPRocess. Error in initJms():" + e.getMessage());
            closeQuietly(connection);
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                    System.out.println("Closing InitialContext failed:" + e.getMessage());
                }
            }
        }
    }

    private static void closeQuietly(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (JMSException e) {
            System.out.println("Closing JMS connection failed:" + e.getMessage());
        }
    }

    private static Object valueOf(Map dataValues, String key) {
        Object value = dataValues.get(key);
        return value instanceof DBNull ? null : value;
    }
}
