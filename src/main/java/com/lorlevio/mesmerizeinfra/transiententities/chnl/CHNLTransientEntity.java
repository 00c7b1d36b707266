/*
 * Wraps a list of channel-to-media-server entries so the whole set can be written or read as one
 * "channels" document through either Simple XML or Jackson, using the same element and property
 * names in both.
 */
package com.lorlevio.mesmerizeinfra.transiententities.chnl;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 
 * @class Channel transient entity class
 */
@Root(name = "channels")
@JsonRootName(value = "channels")
public class CHNLTransientEntity implements Serializable {

	/**
	 * Fixed version number for Java serialization of this wrapper.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts out null because there is no initializer, and stays null until the setter or a
	 * deserializer fills it.
	 */
	@ElementList(name = "channelsForMediaServersEntityList")
	@JsonProperty(value = "channelsForMediaServersEntityList")
	private List<ChannelsForMediaServersEntity> channelsForMediaServersEntityList;

	/**
	 * 
	 * @return the channelsForMediaServersEntityList
	 */
	public List<ChannelsForMediaServersEntity> getChannelsForMediaServersEntityList() {
		return channelsForMediaServersEntityList;
	}

	/**
	 * 
	 * @param channelsForMediaServersEntityList
	 *            the channelsForMediaServersEntityList to set.
	 */
	public void setChannelsForMediaServersEntityList(List<ChannelsForMediaServersEntity> channelsForMediaServersEntityList) {
		this.channelsForMediaServersEntityList = channelsForMediaServersEntityList;
	}
}
