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
        String bagId = (String) dataValues.get("bagId");
        Integer flightNumber = (Integer) dataValues.get("flightNumber");
        String flightSegment = (String) dataValues.get("flightSegment");
        String passengerName = (String) dataValues.get("passengerName");
        String reservationLocator = (String) dataValues.get("reservationLocator");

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
            // Unboxing a null flightNumber throws NullPointerException, which the JMSException
            // handler below does not catch.
            msg.setInt("flightNumber", flightNumber);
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
        try {

            String destJndi = "jms/demos/cep/airline/outboundMapEvents";
            String cfJndi = "jms/ConnectionFactory";
            ctx = new InitialContext();
            Destination dest =
                (Destination)ctx.lookup(destJndi);
            ConnectionFactory cf =
                (ConnectionFactory)ctx.lookup(cfJndi);
            Connection connection = cf.createConnection();
            jmsSession_ = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            producer_ = jmsSession_.createProducer(dest);
            System.out.println("<<< StartBagTrackingProcess.initJms() done");
        } catch (Exception e) {
            // On error the session and producer stay null; nothing is rethrown, so initialize
            // still returns normally.
            System.out.println("<<< StartBagTrackingPRocess. Error in initJms():" + e.getMessage());
        }
    }
}
