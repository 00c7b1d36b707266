package com.lorlevio.mesmerizeinfra.transiententities.chnl;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Compound Key used for indicating the Channel Information assigned to particular MediaServer.
 */

@Root(name = "channelsForMediaServersCompoundKey")
@JsonRootName(value = "channelsForMediaServersCompoundKey")
public class ChannelsForMediaServersCompoundKey implements Serializable {

	/**
	 * Primitive, so a key built without setChannelId carries channel 0.
	 */
	@Element(name = "channelId")
	@JsonProperty(value = "channelId")
	private long channelId;

	/**
	 * Required under Simple XML defaults, so a key element without dprtId fails to read.
	 */
	@Element(name = "dprtId")
	@JsonProperty(value = "dprtId")
	private String dprtId;

	/**
	 * 
	 * @return the channelId
	 */
	public long getChannelId() {
		return channelId;
	}

	/**
	 * 
	 * @param channelId
	 *            the channelId to set.
	 */
	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	/**
	 * 
	 * @return the dprtId
	 */
	public String getDprtId() {
		return dprtId;
	}

	/**
	 * 
	 * @param dprtId
	 *            the dprtId to set
	 */
	public void setDprtId(String dprtId) {
		this.dprtId = dprtId;
	}

}
