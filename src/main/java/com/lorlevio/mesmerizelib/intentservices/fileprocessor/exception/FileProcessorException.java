/*
 * Checked exception raised when no processor could be prepared for a control file.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception;

public class FileProcessorException extends Exception {

	public FileProcessorException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public FileProcessorException(String message) {
		super(message);
	}

}
