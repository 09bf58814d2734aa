/*
 * Supplies the message texts for the tunneling transport ids J2EE RMI-01001 to 01013 as key and
 * text pairs; RmiTransportMessages names this class when it obtains its logger, so each id it logs
 * or formats is looked up here.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

// J2EE RMI-01xxx messages used by transport layer (tunneling)
public class RMITransportMessageBundle extends LogMessageBundle 
    implements RMIMessageIDs
{
    /**
     * Placeholders {0} and {1} are filled from the arguments in order; for 01002 and 01004 the
     * second one is the hex dump of the tunneled bytes.
     */
    private static final Object[][] CONTENTS = 
    {
        { "J2EE RMI-01001", "Sending a tunneled RMI request to {0}" },
        { "J2EE RMI-01002", "Contents of sent tunneled RMI request to {0}\n{1}" },
        { "J2EE RMI-01003", "Received tunneled RMI reply from {0}" },
        { "J2EE RMI-01004", "Contents of received tunneled RMI reply from {0}:\n{1}" },
        { "J2EE RMI-01005", "Sending tunneled RMI authorization: {0}" },
        { "J2EE RMI-01006", "Unable to set up SSL Config for tunneling: {0}" },
        { "J2EE RMI-01007", "Not an http or https URL" },
        { "J2EE RMI-01008", "Post to {0} failed" },
        { "J2EE RMI-01009", "Failover reported by server" },
        { "J2EE RMI-01010", "unsupported authentication scheme: {0}" },
        { "J2EE RMI-01011", "Server was not a tunneled ORMI server" },
        { "J2EE RMI-01012", "Illegal ormi tunneling location: format is ormi:http[s]://host[:port]/[app-name]" },
        { "J2EE RMI-01013", "Should never ask for default port for a tunneling location" },
    };

    @Override
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
