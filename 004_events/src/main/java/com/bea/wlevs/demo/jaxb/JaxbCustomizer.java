package com.bea.wlevs.demo.jaxb;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;

/**
 * Conversions between the xsd:dateTime text of the XML events and the Long of epoch
 * milliseconds that the event classes keep.
 */
public class JaxbCustomizer {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static Long xmlDateTimeToLong(String value) {
        if (value == null) {
            return null;
        }
        return DatatypeConverter.parseDateTime(value).getTimeInMillis();
    }

    public static String longToXmlDateTime(Long value) {
        if (value == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.setTimeInMillis(value);
        return DatatypeConverter.printDateTime(calendar);
    }
}
