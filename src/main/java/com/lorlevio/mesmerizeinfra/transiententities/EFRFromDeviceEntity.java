/*
 * Pairs a numeric device id with a file id string, annotated the same way for Jackson and Simple
 * XML under an efrFromDeviceEntity root. deviceId is a primitive long, so it is 0 rather than null
 * when unset. toString prints both fields.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Explicit file request: the device asks the CDN to queue the packets of one file again.
 */
@JsonRootName(value = "efrFromDeviceEntity")
@Root(name = "efrFromDeviceEntity")
public class EFRFromDeviceEntity {

	@JsonProperty(value = "deviceId")
	@Element(name = "deviceId")
	private long deviceId;

	@JsonProperty(value = "fileId")
	@Element(name = "fileId")
	private String fileId;

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	@Override
	public String toString() {
		return "EFRFromDeviceEntity [deviceId=" + deviceId + ", fileId=" + fileId + "]";
	}
}
