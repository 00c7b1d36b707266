package com.lorlevio.mesmerizecore.utils;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public final class TimeUtils
{

	private TimeUtils()
	{
	}

	/**
	 * Converts a date to the number of seconds since midnight
	 * 
	 * @param date
	 * @return the number of seconds since midnight
	 */
	public static int getSecondsSinceMidnight(final Date date)
	{
		// Counts from the start of the date's day in the default time zone, so 01:02:03 gives
		// 3723.
		return (int) DateUtils.getFragmentInSeconds(date, Calendar.DATE);
	}

	/**
	 * Creates a date today after midnight based on the given number provided
	 * 
	 * @param secondsSinceMidnight
	 * @return the date formed from the integer provided
	 */
	public static Date createDate(final int secondsSinceMidnight)
	{
		// Starts from today's midnight, so 3723 gives 01:02:03 today. Values of 86400 or more fall
		// on later days.
		return DateUtils.addSeconds(DateUtils.truncate(new Date(), Calendar.DATE), secondsSinceMidnight);
	}

}
