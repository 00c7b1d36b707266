/*
 * Wraps a list of Twitter widget entities so the whole list serializes under one JSON root named
 * twitterWidgetList.
 */
package com.lorlevio.mesmerizeinfra.transiententities.twitter;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonRootName;

@JsonRootName("twitterWidgetList")
public class TwitterWidgetListTransEntity {

	// --------------------------------------------------------- Instance
	// Variables

	private List<TwitterWidgetTransientEntity> twitterWidgets;

	// --------------------------------------------------------- Public
	// Methods

	/**
	 * @return the twitterWidgets
	 */
	public List<TwitterWidgetTransientEntity> getTwitterWidgets() {
		// Returns the stored list itself, not a copy, so caller changes show here; it is null
		// until set.
		return twitterWidgets;
	}

	/**
	 * @param twitterWidgets
	 *            the twitterWidgets to set
	 */
	public void setTwitterWidgets(
			List<TwitterWidgetTransientEntity> twitterWidgets) {
		this.twitterWidgets = twitterWidgets;
	}

}
