package com.bea.wlevs.demo.airline.util;

import com.bea.wlevs.demo.jaxb.JaxbCustomizer;

/**
 * Formats epoch milliseconds as xsd:dateTime text, the same way the XML events carry their times.
 */
public class XmlDateFormatter {

    public String format(long timestamp) {
        return JaxbCustomizer.longToXmlDateTime(timestamp);
    }
}
