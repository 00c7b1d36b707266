/*
 * Carries one media player's ad repeat rate as a serializable object whose Java names differ from
 * their wire names. In both JSON and XML, mediaPlayerID travels as mediaServerId and
 * repeatsPerHour as adRepeatsPerHour.
 */
package com.lorlevio.mesmerizeinfra.transiententities.rpts;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;

/**
 * Jackson writes and reads this object under the root key rpts only when root wrapping is turned
 * on in its mapper.
 */
@JsonRootName("rpts")
@Element(name="rpts")
public class RPTSTransientEntity implements Serializable {

	// --------------------------------------------------------- Instance
	// Variables

	@JsonProperty("mediaServerId")
	@Element(name="mediaServerId")
	private String mediaPlayerID;
	@JsonProperty("adRepeatsPerHour")
	@Element(name="adRepeatsPerHour")
	private int repeatsPerHour;

	// --------------------------------------------------------- Public
	// Methods

	/**
	 * @return the mediaPlayerID
	 */
	public String getMediaPlayerID() {
		return mediaPlayerID;
	}

	/**
	 * @param mediaPlayerID
	 *            the mediaPlayerID to set
	 */
	public void setMediaPlayerID(String mediaPlayerID) {
		this.mediaPlayerID = mediaPlayerID;
	}

	/**
	 * @return the repeatsPerHour
	 */
	public int getRepeatsPerHour() {
		return repeatsPerHour;
	}

	/**
	 * @param repeatsPerHour
	 *            the repeatsPerHour to set
	 */
	public void setRepeatsPerHour(int repeatsPerHour) {
		// No range check is made, so zero, negative or very large values are stored and serialized
		// exactly as given.
		this.repeatsPerHour = repeatsPerHour;
	}

}
