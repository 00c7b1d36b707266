/*
 * Describes one channel assigned to one media server, keyed by a channelId and dprtId pair held in
 * a nested compound key, along with shipment status, grade, name and type. Each field uses the
 * same name for Simple XML and Jackson, so one instance maps to both formats. Values are set one
 * at a time through the setters, and none of them is checked or derived.
 */
package com.lorlevio.mesmerizeinfra.transiententities.chnl;

import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;
import com.lorlevio.mesmerizecore.storage.constants.ProcessStatus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * @class Channel for Media Server Information transient entity class.
 */
@Root(name = "channelsForMediaServersEntity")
@JsonRootName(value = "channelsForMediaServersEntity")
public class ChannelsForMediaServersEntity implements Serializable {

	/**
	 * Created up front so that a fresh instance already has a key whose fields can be set, and so
	 * that toString works before any setter runs; its channelId starts at 0 and its dprtId at
	 * null.
	 */
	@Element(name = "channelsForMediaServersCompoundKey")
	@JsonProperty(value = "channelsForMediaServersCompoundKey")
	private ChannelsForMediaServersCompoundKey channelsForMediaServersCompoundKey = new ChannelsForMediaServersCompoundKey();

	/**
	 * Primitive, so it reads 0 rather than null when it has never been set.
	 */
	@Element(name = "mediaServerId")
	@JsonProperty(value = "mediaServerId")
	private long mediaServerId;

	@Element(name = "playListShipmentStatus")
	@JsonProperty(value = "playListShipmentStatus")
	private ProcessStatus playListShipmentStatus;

	@Element(name = "channelGrade")
	@JsonProperty(value = "channelGrade")
	private ChannelGrade channelGrade;

	@Element(name = "channelName")
	@JsonProperty(value = "channelName")
	private String channelName;

	@Element(name = "channelType")
	@JsonProperty(value = "channelType")
	private ChannelType channelType;

	/**
	 * Reports only the key, the server id and the shipment status; grade, name and type are left
	 * out.
	 */
	@Override
	public String toString() {
		// Needs a non-null key, because toString is called on it directly. The key class shows no
		// toString of its own, so it prints as Object's default class name and hash, while a null
		// status prints as "null".
		return "ChannelsForMediaServersEntity [channelsForMediaServersCompoundKey=" + channelsForMediaServersCompoundKey.toString() + ", mediaServerId=" + mediaServerId
				+ ", playListShipmentStatus=" + playListShipmentStatus + "]";
	}

	/**
	 * @return the channelsForMediaServersCompoundKey
	 */
	public ChannelsForMediaServersCompoundKey getChannelsForMediaServersCompoundKey() {
		return channelsForMediaServersCompoundKey;
	}

	/**
	 * @param channelsForMediaServersCompoundKey
	 *            the channelsForMediaServersCompoundKey to set.
	 */
	public void setChannelsForMediaServersCompoundKey(ChannelsForMediaServersCompoundKey channelsForMediaServersCompoundKey) {
		// Replaces the key built up front with the given reference, which is stored as it is and
		// may be null.
		this.channelsForMediaServersCompoundKey = channelsForMediaServersCompoundKey;
	}

	/**
	 * @return the mediaServerId
	 */
	public long getMediaServerId() {
		return mediaServerId;
	}

	/**
	 * @param mediaServerId
	 *            the mediaServerId to set.
	 */
	public void setMediaServerId(long mediaServerId) {
		this.mediaServerId = mediaServerId;
	}

	/**
	 * @return the playListShipmentStatus
	 */
	public ProcessStatus getPlayListShipmentStatus() {
		return playListShipmentStatus;
	}

	/**
	 * @param playListShipmentStatus
	 *            the playListShipmentStatus to set
	 */
	public void setPlayListShipmentStatus(ProcessStatus playListShipmentStatus) {
		// The enum value is stored as passed, with no check on moves from one status to another.
		this.playListShipmentStatus = playListShipmentStatus;
	}

	/**
	 * @return the channelGrade
	 */
	public ChannelGrade getChannelGrade() {
		return channelGrade;
	}

	/**
	 * @param channelGrade
	 *            the channelGrade to set
	 */
	public void setChannelGrade(ChannelGrade channelGrade) {
		this.channelGrade = channelGrade;
	}

	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * 
	 * @param channelName
	 *            the channelName to set.
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * 
	 * @return the channelType
	 */
	public ChannelType getChannelType() {
		return channelType;
	}

	/**
	 * 
	 * @param channelType
	 *            the channelType to set.
	 */
	public void setChannelType(ChannelType channelType) {
		this.channelType = channelType;
	}

}
