/*
 * Describes one channel's filler play list: the channel's id, type and grade together with the
 * ContentMediaTransientEntity items to play, written under the root "fillerPlayList" in both XML
 * and JSON.
 */
package com.lorlevio.mesmerizeinfra.transiententities.fpls;

import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;
import com.lorlevio.mesmerizeinfra.transiententities.cpls.ContentMediaTransientEntity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 *  FPLS Entity
 * 
 */
@Root(name = "fillerPlayList")
@JsonRootName(value="fillerPlayList")
public class FPLSTransientEntity implements Serializable {

	
	/**
	 * channelId is a primitive long, so an unset id reads as 0, not null.
	 */
	@Element(name="channelId")
	@JsonProperty("channelId")
	private long channelId;
	
	@Element(name="channelType")
	@JsonProperty("channelType")
	private ChannelType channelType;
	
	@Element(name="channelGrade")
	@JsonProperty("channelGrade")
	private ChannelGrade channelGrade;
	
	/**
	 * The media items reuse the entity from the cpls package, so changing that class changes this
	 * document's format too; a null list is refused when writing XML while an empty one is
	 * written.
	 */
	@ElementList(name="mediaList")
	@JsonProperty("mediaList")
	private List<ContentMediaTransientEntity> mediaList;

	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public void setChannelType(ChannelType channelType) {
		this.channelType = channelType;
	}

	public ChannelGrade getChannelGrade() {
		return channelGrade;
	}

	public void setChannelGrade(ChannelGrade channelGrade) {
		this.channelGrade = channelGrade;
	}

	public List<ContentMediaTransientEntity> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<ContentMediaTransientEntity> mediaList) {
		this.mediaList = mediaList;
	}

	
	
}
