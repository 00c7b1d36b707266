/*
 * Exception type that job implementations throw from executeJob, with or without a message.
 */
package com.lorlevio.mesmerizelib.jobs.exception;

import com.lorlevio.mesmerizecore.utils.exception.MesmerizeException;

public class JobException extends MesmerizeException {
	
	public JobException() {
		super();
	}

	public JobException(String exceptionMessage) {
		super(exceptionMessage);
	}

}
