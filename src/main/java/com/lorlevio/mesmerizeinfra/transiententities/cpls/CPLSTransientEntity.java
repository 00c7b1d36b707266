package com.lorlevio.mesmerizeinfra.transiententities.cpls;

import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 
 * @class Content Play List Java Transient Entity class
 */
@Root(name = "playList")
@JsonRootName(value = "playList")
public class CPLSTransientEntity implements Serializable {

	/**
	 * Primitive, so an unset channel reads as 0; channelType and channelGrade below stay null
	 * until set.
	 */
	@Element(name = "channelId")
	@JsonProperty(value = "channelId")
	private long channelId;

	/**
	 * Uses the same enum types as ChannelsForMediaServersEntity, so both entities describe a
	 * channel in the same terms.
	 */
	@Element(name = "channelType")
	@JsonProperty(value = "channelType")
	private ChannelType channelType;

	@Element(name = "channelGrade")
	@JsonProperty(value = "channelGrade")
	private ChannelGrade channelGrade;

	/**
	 * The getter returns this Date instance itself, so a caller who changes it changes the entity
	 * too.
	 */
	@Element(name = "scheduleDate")
	@JsonProperty(value = "scheduleDate")
	private Date scheduleDate;

	/**
	 * Required and written inside a mediaList wrapper element under Simple XML defaults; the list
	 * is stored and returned as given.
	 */
	@ElementList(name = "mediaList")
	@JsonProperty(value = "mediaList")
	private List<ContentMediaTransientEntity> mediaList;

	/**
	 * @return the channelId
	 */
	public long getChannelId() {
		return channelId;
	}

	/**
	 * 
	 * @param channelId
	 *            the channelId to set
	 */
	public void setChannelId(long channelId) {
		this.channelId = channelId;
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
	 *            the channelType to set
	 */
	public void setChannelType(ChannelType channelType) {
		this.channelType = channelType;
	}

	/**
	 * 
	 * @return the channelGrade
	 */
	public ChannelGrade getChannelGrade() {
		return channelGrade;
	}

	/**
	 * 
	 * @param channelGrade
	 *            the channelGrade to set
	 */
	public void setChannelGrade(ChannelGrade channelGrade) {
		this.channelGrade = channelGrade;
	}

	/**
	 * 
	 * @return the scheduleDate
	 */
	public Date getScheduleDate() {
		return scheduleDate;
	}

	/**
	 * 
	 * @param scheduleDate
	 *            the scheduleDate to set
	 */
	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	/**
	 * 
	 * @return the mediaList
	 */
	public List<ContentMediaTransientEntity> getMediaList() {
		return mediaList;
	}

	/**
	 * 
	 * @param mediaList
	 *            the mediaList to set
	 */
	public void setMediaList(List<ContentMediaTransientEntity> mediaList) {
		this.mediaList = mediaList;
	}
}
