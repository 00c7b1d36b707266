package com.lorlevio.mesmerizeinfra.transiententities.youtube;

import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;

import org.codehaus.jackson.map.annotate.JsonRootName;

/**
 * The root name "googleYoutube" is used only when this object is written as a top-level value with
 * root wrapping enabled. Inside GoogleYoutubeWidgetListTransEntity the items appear as plain
 * elements. The API string and both parameters stay null until set.
 */
@JsonRootName("googleYoutube")
public class GoogleYoutubeWidgetTransientEntity extends WidgetForMediaPlayer {

	// --------------------------------------------------------- Instance
	// Variables

	/**
	 * The youtubeAPI
	 */
	private String youtubeAPI;
	/**
	 * The parameterValueOne
	 */
	private String parameterValueOne;
	/**
	 * The parameterValueTwo
	 */
	private String parameterValueTwo;

	// --------------------------------------------------------- Public
	// Methods

	/**
	 * @return the youtubeAPI
	 */
	public String getYoutubeAPI() {
		return youtubeAPI;
	}

	/**
	 * @param youtubeAPI
	 *            the youtubeAPI to set
	 */
	public void setYoutubeAPI(String youtubeAPI) {
		this.youtubeAPI = youtubeAPI;
	}

	/**
	 * @return the parameterValueOne
	 */
	public String getParameterValueOne() {
		return parameterValueOne;
	}

	/**
	 * @param parameterValueOne
	 *            the parameterValueOne to set
	 */
	public void setParameterValueOne(String parameterValueOne) {
		this.parameterValueOne = parameterValueOne;
	}

	/**
	 * @return the parameterValueTwo
	 */
	public String getParameterValueTwo() {
		return parameterValueTwo;
	}

	/**
	 * @param parameterValueTwo
	 *            the parameterValueTwo to set
	 */
	public void setParameterValueTwo(String parameterValueTwo) {
		this.parameterValueTwo = parameterValueTwo;
	}

}
