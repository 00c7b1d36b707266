/*
 * Builds the PacketMetadata sent with an upload, copying identifiers, sequence and checksum from
 * the packet and the whole-file checksum from the packet's delivery-queue entry.
 */
package com.lorlevio.FileShipper.PacketShipperService;

import com.lorlevio.FileShipper.Entities.FilePacketEntity;
import com.lorlevio.FileShipper.FileShipperClient.FileShipperClient;

public class MetadataSetter {

	/**
	 * SetUploadMetaData - sets the packet metadata
	 * @param packet
	 * @return packetMetaData
	 */

	public static PacketMetadata SetUploadMetaData(FilePacketEntity packet) {

		PacketMetadata packetMetaData = new PacketMetadata();

		packetMetaData.setFileIdentifier(packet.getFileIdentifier());
		packetMetaData.setPacketIdentifier(packet.getPacketIdentifier());
		packetMetaData.setPacketSequence(packet.getPacketSequence());
		packetMetaData.setPacketChecksum(packet.getPacketChecksum());
		// The parent lookup uses FileShipperClient's static context, so that service must have
		// handled an intent in this process.
		packetMetaData.setFileChecksum(packet
				.getCorrespondingFileEntity(FileShipperClient.context)
				.getFileChecksum());

		return packetMetaData;

	}

}
