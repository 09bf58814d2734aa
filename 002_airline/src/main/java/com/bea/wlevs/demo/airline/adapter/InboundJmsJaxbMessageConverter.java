/*
 * Converts inbound JMS messages carrying XML into event objects, using a JAXBContext built from a
 * configured package list. convert dispatches on message type. Text payloads are unmarshalled and
 * passed on as the single unmarshalled object. Byte payloads are read fully and unmarshalled, and
 * when the result is a JAXBElement they are expanded from an EPCIS document into baggage events,
 * one per EPC. setJaxbContextPackageList must run before afterPropertiesSet, which rejects a
 * missing context, and each conversion creates its own Unmarshaller and StAX factory from that
 * shared context.
 */
package com.bea.wlevs.demo.airline.adapter;

import com.bea.wlevs.adapters.jms.api.InboundMessageConverter;
import com.bea.wlevs.adapters.jms.api.MessageConverterException;
import com.bea.wlevs.demo.airline.events.BaggageInContainerEvent;
import com.bea.wlevs.demo.airline.events.BaggageTrackingEvent;
import com.bea.wlevs.demo.epcglobal.xml.AggregationEventType;
import com.bea.wlevs.demo.epcglobal.xml.EPC;
import com.bea.wlevs.demo.epcglobal.xml.EPCISDocumentType;
import com.bea.wlevs.demo.epcglobal.xml.EPCListType;
import com.bea.wlevs.demo.epcglobal.xml.EventListType;
import com.bea.wlevs.demo.epcglobal.xml.ObjectEventType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public class InboundJmsJaxbMessageConverter
  implements InboundMessageConverter, InitializingBean {
    
    Log log_ =LogFactory.getLog(InboundJmsJaxbMessageConverter.class);
    /**
     * Built once by setJaxbContextPackageList and shared by all conversions; only the
     * Unmarshallers are created per call.
     */
    private JAXBContext jaxbContext_;
    
    public List convert(Message message) throws MessageConverterException {
        List result = null;
        if (message instanceof TextMessage) {
            result = handleMessage((TextMessage) message);
        } else if (message instanceof BytesMessage) {
            result = handleMessage((BytesMessage) message);
        } else {
            // Any other message type, such as a MapMessage or ObjectMessage, is logged and
            // produces an empty list rather than an error.
            log_.warn("onMessage():skipping unexpected message type:" + 
                       message.toString());
            result = Collections.EMPTY_LIST;
        }
        
        return result;
    }

    /**
     * Creates a StAX factory with DTDs and external entities disabled.
     */
    private static XMLInputFactory createXmlInputFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return factory;
    }

    /**
     * Handle message with a String payload.  Unmarshall the
     * content and return the unmarshalled JAXB object in a list.
     * 
     * Failures are wrapped in a MessageConverterException.
     * @param message
     */
    private List handleMessage(TextMessage message) 
	       throws MessageConverterException {
        try {
            // A fresh Unmarshaller is created per message, since JAXB Unmarshallers are not
            // thread-safe while the JAXBContext is.
            Unmarshaller unmarshaller = jaxbContext_.createUnmarshaller();
            // Parsing goes through a StAX reader from createXmlInputFactory; unlike the bytes
            // path, the result is never expanded as EPCIS content, even when it is a JAXBElement.
            Object eventPoJo = 
               unmarshaller.unmarshal(createXmlInputFactory().createXMLStreamReader(
                  new StringReader(message.getText())));

            // Wrap it in list and pass along
            List result = new ArrayList();
            result.add(eventPoJo);
            return result;
        } catch (JMSException jmse) {
            throw new MessageConverterException(
                "Error getting JMS message content", jmse);
        } catch (JAXBException jaxbException) {
            throw new MessageConverterException(
                "JAXB unmarshalling failure:", jaxbException);
        } catch (XMLStreamException xmlStreamException) {
            throw new MessageConverterException(
                "JAXB unmarshalling failure:", xmlStreamException);
        }
    }   
 
    /**
     * This converter expects a BytesMessage whose payload includes
     * JAXB XML. The XML is first unmarshalled; EPCIS documents are
     * converted into baggage events, any other unmarshalled JAXB
     * object is returned as is in a list.
     * @param messageBytes
     */
    private List handleMessage(BytesMessage messageBytes) {
        List results = null;
        try {
            // The body is copied in 512-byte chunks; e.g. a 1200-byte body is read as 512, 512 and
            // 176 bytes, then readBytes returns -1 and the loop ends with all 1200 bytes in bos.
            byte[] messageData = new byte[512];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int bytesRead = messageBytes.readBytes(messageData);
            // Math.max covers an empty body, where the first read already returns -1, so write
            // gets length 0 instead of a negative length; the loop below is then skipped.
            bos.write(messageData,0,Math.max(bytesRead,0));
            while(bytesRead != -1) {
                bytesRead = messageBytes.readBytes(messageData);
                if (bytesRead != -1) {
                    bos.write(messageData,0,bytesRead);
                }
            }
            // Unmarshall the bytes
            Unmarshaller unmarshaller = jaxbContext_.createUnmarshaller();
            Object eventPoJo = 
              unmarshaller.unmarshal(createXmlInputFactory().createXMLStreamReader(
                 new ByteArrayInputStream(bos.toByteArray())));
            
            // An EPCIS document root unmarshals as a JAXBElement and is expanded into baggage
            // events; any other unmarshalled object is wrapped in a list on its own.
            if (eventPoJo instanceof JAXBElement) {
                results = handleEpcisMessage((JAXBElement) eventPoJo);
            } else {
                results = new ArrayList(1);
                results.add(eventPoJo);
            }

        } catch (JAXBException jaxbException) {
            // Failures on this path surface as unchecked RuntimeExceptions, not as the
            // MessageConverterException used on the text path.
            throw new RuntimeException(
                "JAXB failure:", jaxbException);
        } catch (XMLStreamException xmlStreamException) {
            throw new RuntimeException(
                "JAXB failure:", xmlStreamException);
        } catch (JMSException jmsException) {
            throw new RuntimeException(
                "JMS failure:", jmsException);
        }  
        
        return results;
    } 
       
    /**
     * Takes a JAXBElement object from the epcis parsing
     * and retuns a List<Object> of converted event objects.
     * 
     * @param jaxbElement
     * @return
     */
    private List handleEpcisMessage(JAXBElement jaxbElement) {
        List results = new ArrayList();
        
        Object elementContent = jaxbElement.getValue();
        // Content other than an EPCIS document yields an empty list after a warning, so that
        // message produces no events.
        if (!(elementContent instanceof EPCISDocumentType)) {
            log_.warn("Unexpected element content type:" + elementContent);
            return results;
        }
        
        EPCISDocumentType doc = (EPCISDocumentType) elementContent;
        EventListType eventList = doc.getEventList();
        // The event list mixes EPCIS event kinds in document order, and the loop keeps that order
        // in the results.
        List<Object> epcisEvents = 
            eventList.getObjectEventOrAggregationEventOrQuantityEvent();

        for (Object epcisEvent : epcisEvents) {
            if (epcisEvent instanceof JAXBElement) {       
                Object element = ((JAXBElement) epcisEvent).getValue();
                // An aggregation event yields one BaggageInContainerEvent per child EPC, all
                // sharing the parent ID as container, the read point as location and the event
                // time; e.g. a container with three child EPCs gives three events that differ only
                // in bagId.
                if (element instanceof AggregationEventType) {
                    AggregationEventType aggregationEvent = 
                        (AggregationEventType) element;
                    String containerId = aggregationEvent.getParentID();
                    String readPoint = aggregationEvent.getReadPoint();
                    // The event time is turned into milliseconds since the epoch through its
                    // GregorianCalendar.
                    long timestamp = 
                      aggregationEvent.getEventTime().toGregorianCalendar().getTimeInMillis();
                    EPCListType epcList = aggregationEvent.getChildEPCs();
                    List<EPC> epcs = epcList.getEpc();    
                    for (EPC epc : epcs) {
                        BaggageInContainerEvent newEvent =
                            new BaggageInContainerEvent();
                        newEvent.setContainerId(containerId);
                        newEvent.setTimestamp(timestamp);
                        newEvent.setBagId(epc.getValue());
                        newEvent.setLocation(readPoint);
                        results.add(newEvent);
                    }
                } else if (element instanceof ObjectEventType) {
                    ObjectEventType objectEvent = 
                        (ObjectEventType) element; 
                    String readPoint = objectEvent.getReadPoint();
                    long timestamp = 
                      objectEvent.getEventTime().toGregorianCalendar().getTimeInMillis();
                    EPCListType epcList = objectEvent.getEpcList();
                    List<EPC> epcs = epcList.getEpc();
                    for (EPC epc : epcs) {
                        BaggageTrackingEvent newEvent = 
                            new BaggageTrackingEvent();
                        newEvent.setTimestamp(timestamp);
                        newEvent.setBagId(epc.getValue());
                        newEvent.setLocation(readPoint);
                        results.add(newEvent);
                    }
                } else {
                    // Other EPCIS event kinds, such as quantity events, are logged and skipped
                    // without failing the message.
                    log_.warn(
                       "EpcisEventMapper. Unexpected element:" + element);
                }
            } else {
                // Entries not wrapped in a JAXBElement cannot be classified here and are skipped.
                log_.warn(
                    "EpcisEventMapper. Event not a JAXBElement:" + epcisEvent);
            }
        }
        
        return results;
    }
  
    /**
     * This is a Spring configuration property used to set the 
     * package list for the generation of the JAXBContext that 
     * will be used by this adapter.
     * 
     * @param packageNames
     */
    public void setJaxbContextPackageList(String packageNames) {
        log_.info("setJaxbContextPackageList():" + packageNames);
        
        try {
            // JAXBContext.newInstance takes a colon-separated list of package names; a bad list
            // fails here, at configuration time, rather than on the first message.
            jaxbContext_ = JAXBContext.newInstance(packageNames);
        } catch (JAXBException e) {
           throw new IllegalArgumentException(
              "Could not construct JAXBContext using packageNames:" +
              packageNames +
              " message:" + e.getMessage(), 
              e);
        }
    }

    public void afterPropertiesSet() throws Exception {
        // Stops the bean from starting when jaxbContextPackageList was never set, because no
        // conversion can run without a context.
        if (jaxbContext_ == null) {
            throw new IllegalStateException(
                "InboundJmsJaxbMessageConverter.afterPropertiesSet() " +
                "jaxbContext is not initialized." +
                "Ensure that the jaxbContextPackageList property has " +
                "been set.");
        } 
    }
}
