/*
 * Stands in for the alerting host that runs 009_actions' external action: it creates the action,
 * initializes it, and calls takeAction with one row that asks for bag tracking and one that
 * doesn't. The action's default InitialContext reads jndi.properties (in 009_actions);
 * -Djava.naming.provider.url=... overrides the URL.
 */
package stubs.hosts;

import fenberex.bam.actions.StartBagTrackingProcess;

import java.util.HashMap;

import oracle.bam.system.DBNull;

public class AlertHost {

    public static void main(String[] args) {
        StartBagTrackingProcess action = new StartBagTrackingProcess();
        action.initialize("StartBagTrackingProcess");
        action.takeAction(new HashMap(), "MissingBags", row(Boolean.TRUE), new HashMap<String, String>());
        action.takeAction(new HashMap(), "MissingBags", row(new DBNull()), new HashMap<String, String>());
        System.exit(0);
    }

    private static HashMap<String, Object> row(Object trackingRequested) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("bagId", "1001");
        row.put("flightNumber", 100);
        row.put("flightSegment", "SEGMENT/01");
        row.put("passengerName", "Passenger One");
        row.put("reservationLocator", "RSV100");
        row.put("processId", new DBNull());
        row.put("trackingRequested", trackingRequested);
        return row;
    }
}
