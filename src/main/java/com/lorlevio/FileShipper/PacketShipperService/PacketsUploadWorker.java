/*
 * Uploads one packet and records the outcome. call checks that the packet file exists, sends it
 * with its metadata to the parent file's destination URL, then saves the packet row. Only when
 * that save succeeds does it recount the delivered packets, update the file's delivery percentage
 * and, once every packet is delivered, mark the file delivered and delete its local files.
 * Exceptions are printed and the packet is returned either way.
 */
package com.lorlevio.FileShipper.PacketShipperService;

import android.content.Context;
import android.util.Log;

import com.lorlevio.FileShipper.Database.FileShipperDAL;
import com.lorlevio.FileShipper.Entities.FileDeliveryQueueEntity;
import com.lorlevio.FileShipper.Entities.FilePacketEntity;
import com.lorlevio.FileShipper.Enums.ProcessStatus;
import com.lorlevio.FileShipper.Enums.ResponseStatus;
import com.lorlevio.FileShipper.Utils.DeleteDir;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Custom implementation of Callable interface.
 * 
 */
public class PacketsUploadWorker implements Callable {
	private static final String TAG = "PacketsUploadWorker";

	public static final int HTTPStatusOK = 200;

	Context context;
	private FilePacketEntity packet;
	File uploadFile;
	FileShipperDAL fileShipperDAL;

	public PacketsUploadWorker(FilePacketEntity packet, Context context,
			FileShipperDAL fileShipperDAL) {
		this.packet = packet;
		this.context = context;
		this.fileShipperDAL = fileShipperDAL;
	}

	@Override
	public FilePacketEntity call() throws Exception {

		Response responseWrapper = null;

		try {
			uploadFile = new File(packet.getFileNameWithPath());

			if (uploadFile.exists()) {
				Log.d(TAG, "Uploading file : " + uploadFile.getAbsolutePath());

				PacketMetadata uploadPacketMetaData = MetadataSetter
						.SetUploadMetaData(packet);
				MultiPartUploader loader = new MultiPartUploader();
				responseWrapper = loader.UploadMediaFile(
						packet.getFileNameWithPath(), uploadPacketMetaData,
						packet.getCorrespondingFileEntity(context)
								.getShippingDestURL());

			} else {
				Log.e(TAG, "File not found at :" + uploadFile.getAbsolutePath());
				// This status stays on the in-memory packet: responseWrapper is still null, so
				// updatePacketEntity writes nothing and the file entry is not updated.
				packet.setDeliveryStatus(ProcessStatus.NOT_APPLICABLE);
			}

			boolean isUpdated = updatePacketEntity(responseWrapper);
			if (isUpdated)
				updateFileDeliveryQueueEntity();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return packet;

	}

	private boolean updatePacketEntity(Response responseWrapper) {

		// A null response means no upload was attempted.
		if (responseWrapper == null)
			return false;

		// Only HTTP 200 with SUCCESS counts as delivered; 200 with ERROR resets to UNPROCESSED,
		// and any other status code leaves the packet's status as it was while still saving the
		// row.
		if (responseWrapper.getHttpStatusCode() == HTTPStatusOK
				&& responseWrapper.getStatus() == ResponseStatus.SUCCESS) {
			Log.d(TAG,
					"HttpStatusCode from responseWrapper is HTTPStatusOK and Status is SUCCESS");
			packet.setDeliveryStatus(ProcessStatus.PROCESSED);
			packet.setDeliveryTimeStamp(new Date());
		} else if (responseWrapper.getHttpStatusCode() == HTTPStatusOK
				&& responseWrapper.getStatus() == ResponseStatus.ERROR) {
			Log.e(TAG,
					"HttpStatusCode from responseWrapper is HTTPStatusOK and Status of responseWrapper is ERROR");
			packet.setDeliveryStatus(ProcessStatus.UNPROCESSED);
		}

		return fileShipperDAL.updateFilePacketEntity(context, packet);

	}

	private void updateFileDeliveryQueueEntity() {

		FileDeliveryQueueEntity fileEntity = packet
				.getCorrespondingFileEntity(context);
		int numberOfPackets = 0;
		int numberOfPacketsDelivered = 0;
		if (fileEntity != null)
			numberOfPackets = fileEntity.getNumberOfPackets();
		try {
			numberOfPacketsDelivered = fileShipperDAL.getCountofDeliveredPackets(context,packet.getFileIdentifier());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Completion needs the delivered count to equal the stored packet count exactly, for
		// example 5 of 5.
		if (numberOfPacketsDelivered == numberOfPackets) {
			Log.i(TAG, "File: " + fileEntity.getFileIdentifier() + " DELIVERED SUCCESSFULLY");

			fileEntity.setFileDeliveryStatus(ProcessStatus.PROCESSED);
			fileEntity.setDeliveryTimestamp(new Date());
			
			
			String fileURL = fileEntity.getFileURL();
			// Strips the last extension to get a folder path: /sdcard/UploadTest/a.gz gives
			// /sdcard/UploadTest/a. The file itself is deleted only if that folder deletion
			// reports success.
			String folderPath = fileURL.substring(0,fileURL.lastIndexOf("."));
			File folder = new File(folderPath);
					
			boolean isDeleted = DeleteDir.deleteDir(folder);
			
			if (isDeleted)
				DeleteDir.deleteDir(new File(fileEntity.getFileURL()));
			
			
		}
		
		// Integer division truncates: 3 of 7 packets gives 300 / 7 = 42 percent, and the zero
		// check avoids dividing by zero.
		if (numberOfPackets != 0)
			fileEntity.setDeliveryPercentage((numberOfPacketsDelivered * 100) / numberOfPackets);
		
		fileShipperDAL.updateFileDeliveryQueueEntity(context, fileEntity);
	}

}
