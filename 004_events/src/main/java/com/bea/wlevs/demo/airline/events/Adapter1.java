package com.bea.wlevs.demo.airline.events;

import com.bea.wlevs.demo.jaxb.JaxbCustomizer;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter needed for the timestamp field since it is a string in XML, but a long in the event.
 */
public class Adapter1 extends XmlAdapter<String, Long> {
    @Override
    public Long unmarshal(String value) {
        // Converts the xsd:dateTime text into the Long the events store; marshal turns the Long
        // back into text.
        return (JaxbCustomizer.xmlDateTimeToLong(value));
    }

    @Override
    public String marshal(Long value) {
        return (JaxbCustomizer.longToXmlDateTime(value));
    }
}
