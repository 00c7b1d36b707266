/*
 * Wraps a list of YouTube widget entities so the whole list serializes under one JSON root named
 * googleYoutubeWidgetList.
 */
package com.lorlevio.mesmerizeinfra.transiententities.youtube;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonRootName;

@JsonRootName("googleYoutubeWidgetList")
public class GoogleYoutubeWidgetListTransEntity {

	// --------------------------------------------------------- Instance
	// Variables

	private List<GoogleYoutubeWidgetTransientEntity> googleYouTubeWidgets;

	// --------------------------------------------------------- Public
	// Methods

	/**
	 * @return the googleYouTubeWidgets
	 */
	public List<GoogleYoutubeWidgetTransientEntity> getGoogleYouTubeWidgets() {
		// Jackson derives the property name from this getter, so the list appears as
		// googleYouTubeWidgets, with a capital T, unlike the root name.
		return googleYouTubeWidgets;
	}

	/**
	 * @param googleYouTubeWidgets
	 *            the googleYouTubeWidgets to set
	 */
	public void setGoogleYouTubeWidgets(
			List<GoogleYoutubeWidgetTransientEntity> googleYouTubeWidgets) {
		this.googleYouTubeWidgets = googleYouTubeWidgets;
	}

}
