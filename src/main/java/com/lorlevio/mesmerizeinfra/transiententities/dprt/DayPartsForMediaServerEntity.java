/*
 * Holds one day part of a media server: its name and id, start and end times, how many channels
 * are attached and whether ads are enabled. It is serialized to XML and JSON under matching names,
 * and toString prints it field by field.
 */
package com.lorlevio.mesmerizeinfra.transiententities.dprt;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Day Parts For Media Server Entity
 * 
 */

@Root(name = "dayPartsForMediaServerEntity")
@JsonRootName(value = "dayPartsForMediaServerEntity")
public class DayPartsForMediaServerEntity implements Serializable {

	
	@Element(name="mediaServerId")
	@JsonProperty("mediaServerId")
	private long mediaServerId;
	
	@Element(name="dayPartName")
	@JsonProperty("dayPartName")
	private String dayPartName;

	/**
	 * dprtId is a String while mediaServerId is a long, so day-part ids are carried and compared
	 * as text.
	 */
	@Element(name="dprtId")
	@JsonProperty("dprtId")
	private String dprtId;
	
	/**
	 * Nothing here checks that startTime comes before endTime; both Dates are stored as given, and
	 * a null fails Simple's default required-element check when writing XML.
	 */
	@Element(name="startTime")
	@JsonProperty("startTime")
	private Date startTime;
	
	@Element(name="endTime")
	@JsonProperty("endTime")
	private Date endTime;
	
	@Element(name="numberOfChannelsAttached")
	@JsonProperty("numberOfChannelsAttached")
	private int numberOfChannelsAttached;

	@Element(name="adEnabled")
	@JsonProperty("adEnabled")
	private boolean adEnabled;

	public boolean isAdEnabled() {
		return adEnabled;
	}

	public void setAdEnabled(boolean adEnabled) {
		this.adEnabled = adEnabled;
	}

	public String getDprtId() {
		return dprtId;
	}

	public void setDprtId(String dprtId) {
		this.dprtId = dprtId;
	}

	public long getMediaServerId() {
		return mediaServerId;
	}

	public void setMediaServerId(long mediaServerId) {
		this.mediaServerId = mediaServerId;
	}

	public String getDayPartName() {
		return dayPartName;
	}

	public void setDayPartName(String dayPartName) {
		this.dayPartName = dayPartName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public int getNumberOfChannelsAttached() {
		return numberOfChannelsAttached;
	}

	public void setNumberOfChannelsAttached(int numberOfChannelsAttached) {
		this.numberOfChannelsAttached = numberOfChannelsAttached;
	}
	/**
	 * Builds the text by reflection over the declared fields, so new fields appear without editing
	 * this method; with mediaServerId 7 and dayPartName Morning the output starts
	 * DayPartsForMediaServerEntity[mediaServerId=7,dayPartName=Morning, and a null field prints as
	 * <null>.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
