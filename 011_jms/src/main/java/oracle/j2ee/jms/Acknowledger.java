package oracle.j2ee.jms;

import javax.jms.JMSException;

/*
 * This class is used to acknowledge the processing of messages.
 */

abstract class Acknowledger
{
  /**
   * Implementations confirm that messages were processed; a failure is reported as JMSException.
   */
  abstract void  acknowledge()  throws JMSException;
}
