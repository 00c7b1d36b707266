package com.lorlevio.mesmerizecore.utils.exception;

/**
 * Base of the application's checked exceptions.
 */
public class MesmerizeException extends Exception {

	private static final long serialVersionUID = 1L;

	public MesmerizeException() {
		super();
	}

	public MesmerizeException(String message) {
		super(message);
	}
}
