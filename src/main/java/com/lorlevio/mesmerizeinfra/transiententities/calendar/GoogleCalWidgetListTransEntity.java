package com.lorlevio.mesmerizeinfra.transiententities.calendar;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonRootName;

/**
 * @class Google Calendar Widget plural entity.
 */
@JsonRootName(value = "googleCalWidgetList")
public class GoogleCalWidgetListTransEntity {
	/**
	 * Has no mapping annotation, so Jackson names it googleCalWidgets after its getter and setter.
	 */
	private List<GoogleCalWidgetTransientEntity> googleCalWidgets;

	/**
	 * 
	 * @return the googleCalWidgets
	 */
	public List<GoogleCalWidgetTransientEntity> getGoogleCalWidgets() {
		return googleCalWidgets;
	}

	/**
	 * 
	 * @param googleCalWidgets
	 *            the googleCalWidgets to set
	 */
	public void setGoogleCalWidgets(List<GoogleCalWidgetTransientEntity> googleCalWidgets) {
		this.googleCalWidgets = googleCalWidgets;
	}

}
