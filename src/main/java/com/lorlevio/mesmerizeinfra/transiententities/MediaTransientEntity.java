package com.lorlevio.mesmerizeinfra.transiententities;

import com.lorlevio.mesmerizecore.storage.constants.MediaType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.simpleframework.xml.Element;

/**
 * One media item of a content, filler or ad play list. The aspect ratio is width / height.
 */
public class MediaTransientEntity implements Serializable {

	/**
	 * Fixed at 1, so Java-serialized copies stay readable only while the fields stay compatible;
	 * an incompatible field change calls for a new value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field carries the same name in its Simple XML and its Jackson annotation, so XML and
	 * JSON use identical keys.
	 */
	@Element(name = "fileName")
	@JsonProperty(value = "fileName")
	private String fileName;

	@Element(name = "mediaType")
	@JsonProperty(value = "mediaType")
	private MediaType mediaType;

	/**
	 * An int that defaults to 0 when the source leaves it out.
	 */
	@Element(name = "duration")
	@JsonProperty(value = "duration")
	private int duration;

	/**
	 * Worked example: a 1920 by 1080 item gives 1920 / 1080, about 1.78. The value is 0.0 when
	 * unset.
	 */
	@Element(name = "aspectRatio")
	@JsonProperty(value = "aspectRatio")
	private double aspectRatio;

	@Element(name = "displayName")
	@JsonProperty(value = "displayName")
	private String displayName;

	@Element(name = "searchTags")
	@JsonProperty(value = "searchTags")
	private String searchTags;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public double getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSearchTags() {
		return searchTags;
	}

	public void setSearchTags(String searchTags) {
		this.searchTags = searchTags;
	}
}
