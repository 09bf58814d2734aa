/*
 * Stand-in for the event-processing host's JMS adapter API (no registry serves it): a converter's failure.
 */
package com.bea.wlevs.adapters.jms.api;

public class MessageConverterException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageConverterException(String message, Throwable cause) {
        super(message, cause);
    }
}
