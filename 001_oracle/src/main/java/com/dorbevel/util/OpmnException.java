package com.dorbevel.util;

/**
 * Thrown by OpmnHelper when the process manager cannot name the process or port asked for.
 */
public class OpmnException extends Exception {
	public OpmnException(String message) {
		super(message);
	}

	public OpmnException(String message, Throwable cause) {
		super(message, cause);
	}
}
