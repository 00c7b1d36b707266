package com.lorlevio.mesmerizeinfra.transiententities.twitter;

import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;

/**
 * This class adds the API string and two untyped parameter strings to the inherited widget fields.
 * All three stay null until set, and no check is made on them. Unlike the YouTube widget, it
 * declares no root name.
 */
public class TwitterWidgetTransientEntity extends WidgetForMediaPlayer {

	// --------------------------------------------------------- Instance
	// Variables

	/**
	 * The twitterAPI
	 */
	private String twitterAPI;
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

	public String getTwitterAPI() {
		return twitterAPI;
	}

	/**
	 * @param twitterAPI
	 *            the twitterAPI to set
	 */
	public void setTwitterAPI(String twitterAPI) {
		this.twitterAPI = twitterAPI;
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
