package com.lorlevio.mesmerizeinfra.transiententities.calendar;

import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;

/**
 * @class Calendar Widget transient entity class.
 */
public class GoogleCalWidgetTransientEntity extends WidgetForMediaPlayer {

	/**
	 * Has no mapping annotation, so Jackson maps it through getGoogleCalendarId and
	 * setGoogleCalendarId.
	 */
	private String googleCalendarId;

	/**
	 * 
	 * @return the googleCalendarId
	 */
	public String getGoogleCalendarId() {
		return googleCalendarId;
	}

	/**
	 * 
	 * @param googleCalendarId
	 *            the googleCalendarId to set.
	 */
	public void setGoogleCalendarId(String googleCalendarId) {
		this.googleCalendarId = googleCalendarId;
	}

}
