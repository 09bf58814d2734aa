/*
 * Stand-in for the alerting host's API (no registry serves it): an external action that the host
 * creates, initializes once and then calls with the values of a row.
 */
package oracle.bam.middleware.eventengine.externalactions;

import java.util.HashMap;

public interface IAlertExternalAction {

    void initialize(String parameter);

    void takeAction(HashMap unUsed, String dataObjectName, HashMap<String, Object> dataValues,
                    HashMap<String, String> dataTypes);
}
