/*
 * Carries the per-packet fields that MultiPartUploader puts in the "metadata" part through
 * toJsonQuietly, which sorts properties and adds no root wrapper, giving keys in the order
 * fileChecksum, fileIdentifier, packetChecksum, packetIdentifier, packetSequence.
 */
package com.lorlevio.FileShipper.PacketShipperService;

/**
 * This class holds the metadata describing a packet
 */
public class PacketMetadata {

	private String fileIdentifier;
	private String packetIdentifier;
	private String packetChecksum;
	private String fileChecksum;
	/**
	 * Position of the packet within its file, copied unchanged from the packet entity.
	 */
	private int packetSequence;

	public String getPacketChecksum() {
		return packetChecksum;
	}

	public void setPacketChecksum(String packetChecksum) {
		this.packetChecksum = packetChecksum;
	}

	public String getFileChecksum() {
		return fileChecksum;
	}

	public void setFileChecksum(String fileChecksum) {
		this.fileChecksum = fileChecksum;
	}

	public String getFileIdentifier() {
		return fileIdentifier;
	}

	public void setFileIdentifier(String fileIdentifier) {
		this.fileIdentifier = fileIdentifier;
	}

	public String getPacketIdentifier() {
		return packetIdentifier;
	}

	public void setPacketIdentifier(String packetIdentifier) {
		this.packetIdentifier = packetIdentifier;
	}

	public int getPacketSequence() {
		return packetSequence;
	}

	public void setPacketSequence(int packetSequence) {
		this.packetSequence = packetSequence;
	}

}
