/*
 * Stand-in for the event-processing host's JMS adapter API (no registry serves it): turns a received message into events.
 */
package com.bea.wlevs.adapters.jms.api;

import java.util.List;

import javax.jms.Message;

public interface InboundMessageConverter {

    List convert(Message message) throws MessageConverterException;
}
