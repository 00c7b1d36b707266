/*
 * Sleeps the current thread, logging the pause at debug level and logging instead of rethrowing
 * any exception, including an interrupt.
 */
package com.lorlevio.mesmerizecore.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThreadUtils
{
	private static final Logger log = LoggerFactory.getLogger(ThreadUtils.class);

	private ThreadUtils()
	{
	}

	public static void sleepQuietly(final long millis)
	{
		try
		{
			log.debug("Pause for [" + millis + "] millis");
			Thread.sleep(millis);
		}
		catch (final Exception e)
		{
			log.error("Exception in Thread Sleep. Error:" + e, e);
		}
	}
}
