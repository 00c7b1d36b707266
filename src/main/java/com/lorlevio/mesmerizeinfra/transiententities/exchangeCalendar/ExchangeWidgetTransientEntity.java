package com.lorlevio.mesmerizeinfra.transiententities.exchangeCalendar;

import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;

/**
 * @class Exchange calendar widget transient entity class.
 */
public class ExchangeWidgetTransientEntity extends WidgetForMediaPlayer {

	/**
	 * Has no mapping annotation, so Jackson maps it through getCalendarId and setCalendarId.
	 */
	private String calendarId;

	public String getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

}
