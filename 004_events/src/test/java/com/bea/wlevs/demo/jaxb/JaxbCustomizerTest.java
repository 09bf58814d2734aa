/*
 * Tests JaxbCustomizer both ways: dateTime text with a Z or a numeric offset parses to epoch
 * milliseconds, and printing the current time then parsing it gives the same value back.
 */
package com.bea.wlevs.demo.jaxb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JaxbCustomizerTest {

    @Test
    public void convertsBetweenDateTimeTextAndEpochMillis() {
        assertEquals(Long.valueOf(1199145600000L), JaxbCustomizer.xmlDateTimeToLong("2008-01-01T00:00:00Z"));
        // The offset is honoured: 01:30+01:00 is 00:30 UTC.
        assertEquals(Long.valueOf(1199145600000L + 1800000L), JaxbCustomizer.xmlDateTimeToLong("2008-01-01T01:30:00+01:00"));
        long now = System.currentTimeMillis();
        // Equal only if the printed text keeps the milliseconds.
        assertEquals(Long.valueOf(now), JaxbCustomizer.xmlDateTimeToLong(JaxbCustomizer.longToXmlDateTime(now)));
    }
}
