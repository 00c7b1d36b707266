/*
 * Wraps a list of weather widget entities so the whole list serializes under one JSON root named
 * weatherWidgetList.
 */
package com.lorlevio.mesmerizeinfra.transiententities.weather;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonRootName;

@JsonRootName("weatherWidgetList")
public class WeatherWidgetListTransEntity {

	// --------------------------------------------------------- Instance
	// Variables

	private List<WeatherWidgetTransientEntity> weatherWidgets;

	// --------------------------------------------------------- Public
	// Methods

	/**
	 * @return the weatherWidgets
	 */
	public List<WeatherWidgetTransientEntity> getWeatherWidgets() {
		// Hands back the same list instance that was set, never a copy; it stays null if nothing
		// was set.
		return weatherWidgets;
	}

	/**
	 * @param weatherWidgets
	 *            the weatherWidgets to set
	 */
	public void setWeatherWidgets(
			List<WeatherWidgetTransientEntity> weatherWidgets) {
		this.weatherWidgets = weatherWidgets;
	}

}
