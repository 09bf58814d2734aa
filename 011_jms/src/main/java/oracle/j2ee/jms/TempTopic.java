/*
 * Carries only a temporary topic's two IDs and offers no delete operation.
 */
package oracle.j2ee.jms;

final class TempTopic
    extends TempTopicBase
{
    
    TempTopic(long connectionID, long destinationID)
    {
        super(connectionID, destinationID);
    }
}
