/*
 * Checked exception for communication failures, carrying a message and optionally the underlying
 * cause.
 */
package com.lorlevio.mesmerizeinfra.communicator;

public class MesmerizeCommunicationException extends Exception
{
	public MesmerizeCommunicationException(final String message, final Throwable cause)
	{
		super(message, cause);
	}

	public MesmerizeCommunicationException(final String message)
	{
		super(message);
	}
}
