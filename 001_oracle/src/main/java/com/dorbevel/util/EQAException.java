package com.dorbevel.util;

/**
 * This Exception is throw by the EQAHelper
 */
public class EQAException extends java.lang.Exception {
    public EQAException(String message) {
        super(message);
    }

    /**
     * Keeps rootCause as the cause of this exception.
     */
    public EQAException(String message, Exception rootCause) {
        super (message, rootCause);
    }
}
