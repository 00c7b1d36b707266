package com.lorlevio.mesmerizeinfra.transiententities.apls;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * @class Ad Play List transient entity class
 */
@Root(name = "adPlayList")
@JsonRootName(value = "adPlayList")
public class APLSTransientEntity implements Serializable {

	@Element(name = "scheduleDate")
	@JsonProperty(value = "scheduleDate")
	private Date scheduleDate;

	@Element(name = "dprtId")
	@JsonProperty(value = "dprtId")
	private String dprtId;

	/**
	 * Written inside an adMediaList wrapper element; the getter and setter hand over this list
	 * itself, not a copy.
	 */
	@ElementList(name = "adMediaList")
	@JsonProperty(value = "adMediaList")
	private List<AdMediaTransientEntity> adMediaList;

	/**
	 * @return the scheduleDate
	 */
	public Date getScheduleDate() {
		return scheduleDate;
	}

	/**
	 * @param scheduleDate
	 *            the scheduleDate to set
	 */
	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	/**
	 * @return the dprtId
	 */
	public String getDprtId() {
		return dprtId;
	}

	/**
	 * @param dprtId
	 *            the dprtId to set
	 */
	public void setDprtId(String dprtId) {
		this.dprtId = dprtId;
	}

	/**
	 * @param adMediaList
	 *            the adMediaList to set
	 */
	public void setAdMediaList(List<AdMediaTransientEntity> adMediaList) {
		this.adMediaList = adMediaList;
	}

	/**
	 * @return the adMediaList
	 */
	public List<AdMediaTransientEntity> getAdMediaList() {
		return adMediaList;
	}

}
