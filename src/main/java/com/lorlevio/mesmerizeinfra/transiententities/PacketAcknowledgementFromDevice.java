/*
 * Device message that names one packet of one file for one device. Jackson reads and writes it as
 * JSON, and Simple XML as XML, under the same root name packetAcknowledgementFromDevice. In XML
 * all three values are attributes of that root element.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@JsonRootName(value = "packetAcknowledgementFromDevice")
@Root(name = "packetAcknowledgementFromDevice")
public class PacketAcknowledgementFromDevice {
	/**
	 * The JSON key and the XML attribute use the field name unchanged. A key renamed in one
	 * annotation but not its partner would make the two formats differ.
	 */
	@JsonProperty(value = "deviceId")
	@Attribute(name = "deviceId")
	private long deviceId;

	@JsonProperty(value = "fileName")
	@Attribute(name = "fileName")
	private String fileName;

	@JsonProperty(value = "packetNumber")
	@Attribute(name = "packetNumber")
	private long packetNumber;

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getPacketNumber() {
		return packetNumber;
	}

	public void setPacketNumber(long packetNumber) {
		this.packetNumber = packetNumber;
	}

	/**
	 * This is the only constructor, so the class has no no-argument constructor, and all three
	 * values must be given together.
	 */
	public PacketAcknowledgementFromDevice(long deviceId, String fileName,
			long packetNumber) {
		this.deviceId = deviceId;
		this.fileName = fileName;
		this.packetNumber = packetNumber;
	}

}
