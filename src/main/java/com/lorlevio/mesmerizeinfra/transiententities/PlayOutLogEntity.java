/*
 * JSON record of one play-out: when it ran, what file and display name were shown, and where it
 * sits in schedule, channel, plan, proposal and server terms. Jackson fills it through the JSON
 * keys on the fields and the matching setters; there are no XML annotations here, unlike the
 * packet messages. No field is checked or derived from another, so start and end times, dates and
 * ids are only as consistent as the sender made them. Enum fields come from the core storage
 * constants, except playOutMode, which uses this module's PlayerMode.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.Layer;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizeinfra.constants.PlayerMode;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;

@JsonRootName(value = "playOutLogEntity")
public class PlayOutLogEntity {

	/**
	 * Date, start time and end time are three separate Date values with no check that start
	 * precedes end or falls on the date. With Jackson's default settings, each one is written as
	 * epoch milliseconds.
	 */
	@JsonProperty(value = "playOutDate")
	private Date playOutDate;

	@JsonProperty(value = "playOutStartTime")
	private Date playOutStartTime;

	@JsonProperty(value = "playOutEndTime")
	private Date playOutEndTime;

	/**
	 * The long ids are primitives, so a key missing from the JSON leaves 0 rather than null. A
	 * reader cannot tell "absent" from an id of 0.
	 */
	@JsonProperty(value = "contentScheduleId")
	private long contentScheduleId;

	/**
	 * dayPartId is a String, unlike the long ids around it, so it stays null when absent and takes
	 * any text.
	 */
	@JsonProperty(value = "dayPartId")
	private String dayPartId;

	@JsonProperty(value = "physicalFileName")
	private String physicalFileName;

	@JsonProperty(value = "displayName")
	private String displayName;

	/**
	 * The JSON key mediaCategory fills a field of type MediaType; the key and the type name
	 * differ.
	 */
	@JsonProperty(value = "mediaCategory")
	private MediaType mediaCategory;

	@JsonProperty(value = "channelGrade")
	private ChannelGrade channelGrade;

	@JsonProperty(value = "layoutId")
	private String layoutId;

	@JsonProperty(value = "aspectRatio")
	private AspectRatio aspectRatio;

	@JsonProperty(value = "channelId")
	private long channelId;

	@JsonProperty(value = "mediaPlanId")
	private long mediaPlanId;

	@JsonProperty(value = "proposalId")
	private long proposalId;

	/**
	 * Jackson matches enum constants by their exact names by default, e.g. "AdMode" or
	 * "Layer3Mode". Other spelling or case is not mapped to a constant.
	 */
	@JsonProperty(value = "playOutMode")
	private PlayerMode playOutMode;
	
	/**
	 * Same id name as in PlayerInfoTransientEntity and VerifyActivationCodeResponseEntity, so
	 * records can be joined on it by value.
	 */
	@JsonProperty(value = "mediaServerId")
	private long mediaServerId;
	
	@JsonProperty(value = "layer")
	private Layer layer;

	public Date getPlayOutDate() {
		return playOutDate;
	}

	public void setPlayOutDate(Date playOutDate) {
		this.playOutDate = playOutDate;
	}

	public Date getPlayOutStartTime() {
		return playOutStartTime;
	}

	public void setPlayOutStartTime(Date playOutStartTime) {
		this.playOutStartTime = playOutStartTime;
	}

	public Date getPlayOutEndTime() {
		return playOutEndTime;
	}

	public void setPlayOutEndTime(Date playOutEndTime) {
		this.playOutEndTime = playOutEndTime;
	}

	public long getContentScheduleId() {
		return contentScheduleId;
	}

	public void setContentScheduleId(long contentScheduleId) {
		this.contentScheduleId = contentScheduleId;
	}

	public String getDayPartId() {
		return dayPartId;
	}

	public void setDayPartId(String dayPartId) {
		this.dayPartId = dayPartId;
	}

	public String getPhysicalFileName() {
		return physicalFileName;
	}

	public void setPhysicalFileName(String physicalFileName) {
		this.physicalFileName = physicalFileName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public MediaType getMediaCategory() {
		return mediaCategory;
	}

	public void setMediaCategory(MediaType mediaCategory) {
		this.mediaCategory = mediaCategory;
	}

	public ChannelGrade getChannelGrade() {
		return channelGrade;
	}

	public void setChannelGrade(ChannelGrade channelGrade) {
		this.channelGrade = channelGrade;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public AspectRatio getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(AspectRatio aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public long getMediaPlanId() {
		return mediaPlanId;
	}

	public void setMediaPlanId(long mediaPlanId) {
		this.mediaPlanId = mediaPlanId;
	}

	public long getProposalId() {
		return proposalId;
	}

	public void setProposalId(long proposalId) {
		this.proposalId = proposalId;
	}

	public PlayerMode getPlayOutMode() {
		return playOutMode;
	}

	public void setPlayOutMode(PlayerMode playOutMode) {
		this.playOutMode = playOutMode;
	}

	public long getMediaServerId() {
		return mediaServerId;
	}

	public void setMediaServerId(long mediaServerId) {
		this.mediaServerId = mediaServerId;
	}

	public Layer getLayer() {
		return layer;
	}

	public void setLayer(Layer layer) {
		this.layer = layer;
	}
}
