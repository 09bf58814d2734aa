/*
 * Turns each incoming JMS MapMessage into exactly one event whose type is chosen at run time. The
 * type name is read from a message string property, whose name is set through
 * setEventTypeJmsPropertyName. That name is looked up in the EventTypeRepository injected by
 * setEventTypeRepository, and the matching EventBuilder is filled with every map entry before the
 * event is built. afterPropertiesSet checks that the property name was set before any conversion
 * runs.
 */
package com.bea.wlevs.demo.airline.adapter;

import com.bea.wlevs.adapters.jms.api.InboundMessageConverter;
import com.bea.wlevs.ede.api.EventBuilder;
import com.bea.wlevs.ede.api.EventType;
import com.bea.wlevs.ede.api.EventTypeRepository;
import com.bea.wlevs.util.Service;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public class InboundJmsDynamicMapMessageConverter implements InboundMessageConverter, InitializingBean {
    
    /**
     * Name of the JMS string property that holds the event type name; it is required, see
     * afterPropertiesSet.
     */
    private String eventTypeJmsPropertyName_;
    /**
     * Source of EventType definitions, injected as the service whose id is wlrt:epltyperep.
     */
    private EventTypeRepository eventTypeRepository_;
    
    Log log_ = LogFactory.getLog(InboundJmsDynamicMapMessageConverter.class);
    
    
    /**
     * Set the EventTypeRepository.
     * @param repository - EventTypeRepository
     */
    @Service(filter="(id=wlrt:epltyperep)")
    public void setEventTypeRepository(EventTypeRepository repository) {
        eventTypeRepository_ = repository;
    }
    
    
    /**
     * Set the JMS property name that will be used
     * to find the event type string.
     * 
     * @param propertyName - JMS property name
     */
    public void setEventTypeJmsPropertyName(String propertyName) {
        this.eventTypeJmsPropertyName_ = propertyName;
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.bea.wlevs.adapters.jms.api.InboundMessageConverter#convert(javax.jms.Message)
     */
    public List<Object> convert(Message jmsMessage) {
        List<Object> events = null;
        // Only MapMessages are accepted; any other message type ends conversion with an
        // IllegalArgumentException instead of an empty list.
        if (jmsMessage instanceof MapMessage) {
            events = convertMessageToEvents((MapMessage) jmsMessage);
        } else {
            throw new IllegalArgumentException(
                  "Received message that is not a JMSMap message.  " +
                  "Type was:" + jmsMessage.getClass().getName());
        }
        return events;
    }
    
    
    /**
     * Convert the JMS Map message into an event.
     *  
     * @param mapMessage - JMS Map message
     * @return - List<Object> of events
     */
    private List<Object> convertMessageToEvents(MapMessage mapMessage) {
        String eventTypeName = null;
        EventType eventType = null;
        EventBuilder eventBuilder = null;
        try {
            eventTypeName = 
               mapMessage.getStringProperty(
                  this.eventTypeJmsPropertyName_);
            // A message without the type property is rejected rather than guessed, since no
            // builder can be chosen for it.
            if (eventTypeName == null) {
                throw new IllegalArgumentException(
                      "Message lacks event type property:" + this.eventTypeJmsPropertyName_);
            }
            // The type name must match a name the repository knows; an unregistered name is
            // rejected below.
            eventType = eventTypeRepository_.getEventType(eventTypeName);
            if (eventType == null) {
                throw new IllegalArgumentException(
                      "Unknown event type:" + eventTypeName);
            }
            eventBuilder = eventType.getEventBuilderFactory().createBuilder();
            
            // Transfer all properties to the event for the
            // event bean
            Enumeration<String> mapPropertyNames = mapMessage.getMapNames();
            // Every map entry becomes an event property under the same name, e.g. entries
            // flightNumber=100 and status=LANDED are put into the builder as flightNumber and
            // status; JMS message properties, including the type property, are not copied.
            while(mapPropertyNames.hasMoreElements()) {
                String propertyName = mapPropertyNames.nextElement();
                Object propertyValue = mapMessage.getObject(propertyName);
                eventBuilder.put(propertyName, propertyValue);
            }
        
            Object event = eventBuilder.createEvent();
            
            // Sized for one element because each message yields a single event.
            List<Object> eventList = new ArrayList<Object>(1);
            eventList.add(event);
        
            return eventList; 
        
        } catch (JMSException jmse) {
            // JMS read failures are rethrown unchecked so they can pass through convert, which
            // declares no checked exceptions.
            throw new RuntimeException(
               "JMS exception creating events:" + jmse);
        }
    }

    
    /* 
     * (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        if (this.eventTypeJmsPropertyName_ == null) {
            throw new IllegalStateException(
                  "eventTypeJmsPropertyName property must be set");
        }
        // Logged once at startup so the configured property name can be checked in the server log.
        log_.info(
            "afterPropertiesSet():[eventTypeJmsPropertyName:" + 
            eventTypeJmsPropertyName_ + "]");
    }

}
