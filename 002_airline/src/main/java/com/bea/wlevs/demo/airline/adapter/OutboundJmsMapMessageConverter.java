package com.bea.wlevs.demo.airline.adapter;

import com.bea.wlevs.adapters.jms.api.MessageConverterException;
import com.bea.wlevs.adapters.jms.api.OutboundMessageConverter;
import com.bea.wlevs.demo.airline.util.XmlDateFormatter;
import com.bea.wlevs.ede.api.MapEventObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

/**
 * This converter converts wlevs events to JMS MapMessages
 * by copying all the properties within the Event MapEventObject
 * to the MapMessage.
 */
public class OutboundJmsMapMessageConverter
       implements OutboundMessageConverter {

    private XmlDateFormatter dateFormatter_ = new XmlDateFormatter();

    /**
     * Convert a WLEVS MapEvent to a RFID/External event by transferring 
     * the event properties to the external events properties.
     */
    public List<Message> convert(Session jmsSession, 
                              Object event)
            throws MessageConverterException, JMSException {

        // Only MapEventObjects are converted; everything else yields an empty list.
        if (!(event instanceof MapEventObject)) {
            return Collections.EMPTY_LIST;
        }

        MapEventObject mapEvent = (MapEventObject) event;

        String eventType = mapEvent.getEventType().getTypeName();
        String externalEventType = getExternalEventType(eventType);
        // Only MissingBagEvent and MissedBagScanEvent have a mapping. Other types are printed and
        // dropped.
        if (externalEventType == null) {
            System.out.println(
              "No external event mapping for event type:" + 
               eventType);
            return Collections.EMPTY_LIST;
        }

        //
        // Fill in the MapMessage from the MapEvent
        //
        // Turn timestamp into ascii timestamp
        // Store orig longer timestamp as well
        long timestamp = ((Long)mapEvent.get("timestamp")).longValue();

        MapMessage jmsMessage = jmsSession.createMapMessage();

        // Used to filter out on consumer/adapter side
        jmsMessage.setStringProperty(OutboundEventTypes.EVENT_TYPE_PROPERTY_NAME, 
                                      externalEventType);

        for (Map.Entry entry : mapEvent.entrySet()) {
            // Every entry is copied; the three set below replace any of the same name.
            // MapMessage.setObject rejects values that are not primitive wrappers, String or byte
            // arrays.
            jmsMessage.setObject((String)entry.getKey(), entry.getValue());
        }
        jmsMessage.setObject("timestamp", dateFormatter_.format(timestamp));
        jmsMessage.setObject("timestampAsLong", timestamp);
        jmsMessage.setObject("eventType", externalEventType);

        List<Message> messages = new ArrayList<Message>();
        messages.add(jmsMessage);
        return messages;
    }


    private String getExternalEventType(String eventType) {
        String externalEventType = null;
        if (eventType.equals("MissingBagEvent")) {
            externalEventType = OutboundEventTypes.BAG_TRACKING_LOST_BAG;
        } else if (eventType.equals("MissedBagScanEvent")) {
            externalEventType = OutboundEventTypes.BAG_TRACKING_MISSED_SCAN;
        }
        return externalEventType;
    }
}
