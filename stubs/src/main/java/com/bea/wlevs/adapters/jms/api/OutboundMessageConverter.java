/*
 * Stand-in for the event-processing host's JMS adapter API (no registry serves it): turns an event into the messages to send.
 */
package com.bea.wlevs.adapters.jms.api;

import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

public interface OutboundMessageConverter {

    List<Message> convert(Session session, Object event) throws MessageConverterException, JMSException;
}
