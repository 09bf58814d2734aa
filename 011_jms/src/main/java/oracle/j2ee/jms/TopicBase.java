/*
 * Base for topic destinations. The two static helpers run DestinationBase's checks and cast the
 * result to TopicBase for topic-typed callers.
 */
package oracle.j2ee.jms;

import javax.jms.InvalidDestinationException;
import javax.jms.Topic;

abstract class TopicBase
    extends DestinationBase
    implements Topic
{
    // package:
    
    
    static final TopicBase
    acceptNull(Topic topic)
    throws InvalidDestinationException
    {
        return (TopicBase) DestinationBase.acceptNull(topic);
    }
    
    
    static final TopicBase
    acceptNoNull(Topic topic)
    throws InvalidDestinationException
    {
        return (TopicBase) DestinationBase.acceptNoNull(topic);
    }
    
}
