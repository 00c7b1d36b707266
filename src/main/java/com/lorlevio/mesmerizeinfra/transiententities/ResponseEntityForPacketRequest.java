/*
 * JSON answer to a packet request: the file and packet number, checksums for that packet and the
 * whole file, the total packet count, a download URL and a proxy value. Two fields are published
 * under other keys, so Java names and JSON names must not be mixed up. Nothing checks that
 * packetID lies within totalNumberOfPackets or that either checksum matches anything.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResponseEntityForPacketRequest {

	@JsonProperty(value = "proxy")
	private String proxy;

	/**
	 * The field is packetID but the JSON key is packetNumber, the same key that
	 * PacketAcknowledgementFromDevice uses, where the value is a long; here it is an int.
	 */
	@JsonProperty(value = "packetNumber")
	private int packetID;

	@JsonProperty(value = "fileName")
	private String fileName;

	@JsonProperty(value = "packetCheckSum")
	private String packetCheckSum;

	@JsonProperty(value = "fileCheckSum")
	private String fileCheckSum;

	/**
	 * The JSON key numberOfPackets fills totalNumberOfPackets.
	 */
	@JsonProperty(value = "numberOfPackets")
	private int totalNumberOfPackets;

	@JsonProperty(value = "packetDownloadUrl")
	private String packetDownloadUrl;

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public int getPacketID() {
		return packetID;
	}

	public void setPacketID(int packetID) {
		this.packetID = packetID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPacketCheckSum() {
		return packetCheckSum;
	}

	public void setPacketCheckSum(String packetCheckSum) {
		this.packetCheckSum = packetCheckSum;
	}

	public String getFileCheckSum() {
		return fileCheckSum;
	}

	public void setFileCheckSum(String fileCheckSum) {
		this.fileCheckSum = fileCheckSum;
	}

	public int getTotalNumberOfPackets() {
		return totalNumberOfPackets;
	}

	public void setTotalNumberOfPackets(int totalNumberOfPackets) {
		this.totalNumberOfPackets = totalNumberOfPackets;
	}

	public String getPacketDownloadUrl() {
		return packetDownloadUrl;
	}

	public void setPacketDownloadUrl(String packetDownloadUrl) {
		this.packetDownloadUrl = packetDownloadUrl;
	}

	@Override
	public String toString() {
		// Joins fileName and packetID with no separator: "clip.mp4" with packet 7 gives
		// "clip.mp47", and a null fileName gives "null7". "a1" with 23 and "a12" with 3 both give
		// "a123".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(fileName).append(packetID);
		return stringBuilder.toString();
	}
}
