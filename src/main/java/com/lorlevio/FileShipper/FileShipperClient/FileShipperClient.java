/*
 * Accepts a file-shipment request as an IntentService. onHandleIntent reads the file identifier,
 * file path and destination URL from the intent extras. handoffFileForShipment then stores a
 * delivery-queue entry holding the packet count and MD5 checksum, and starts the FilePacketizer
 * service. The application context and base folder path go into static fields that other classes
 * read, PacketShipper and MetadataSetter among them. The status query methods go through the
 * fileShipperDAL field, which is assigned only in onHandleIntent, so an intent must have been
 * handled on the same instance first.
 */
package com.lorlevio.FileShipper.FileShipperClient;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorlevio.FileShipper.Database.FileShipperDAL;
import com.lorlevio.FileShipper.Entities.FileDeliveryQueueEntity;
import com.lorlevio.FileShipper.Entities.ShipmentStatusSummary;
import com.lorlevio.FileShipper.Enums.ProcessStatus;
import com.lorlevio.FileShipper.FilePacketizerService.FilePacketizer;
import com.lorlevio.FileShipper.Utils.Config;
import com.lorlevio.FileShipper.Utils.MD5checksum;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class FileShipperClient extends IntentService {

	private static String TAG = "FileShipperClient";
	/**
	 * Assigned on every handled intent; other services read this static value, so they depend on
	 * this service having run in the same process.
	 */
	public static Context context;
	/**
	 * Overwritten from the extras on each intent, so it holds the latest request's value.
	 */
	public static String baseFolderPath;

	FileShipperDAL fileShipperDAL;
	ShipmentStatusSummary shipmentStatusSummary;
	FileDeliveryQueueEntity fileDeliveryQueue;

	public FileShipperClient() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		context = this.getApplicationContext();
		Bundle extras = intent.getExtras();

		baseFolderPath = (String) extras.get("baseFolderPath");

		String fileIdentifier = (String) extras.get("fileIdentifier");
		String fileURL = (String) extras.get("fileURL");
		String shippingDestURL = (String) extras.get("shippingDestURL");

		// Fresh helper objects per intent keep one request's queue entry from carrying into the
		// next; IntentService runs intents one at a time on its worker thread.
		fileShipperDAL = new FileShipperDAL();
		shipmentStatusSummary = new ShipmentStatusSummary();
		fileDeliveryQueue = new FileDeliveryQueueEntity();

		// prepare application to shipFile
		handoffFileForShipment(fileIdentifier, fileURL, shippingDestURL);
	}

	/**
	 * handoffFileForShipment This function prepares the Shipper Application to
	 * ship a file to a destination application
	 * 
	 * @param fileIdentifier
	 * @param fileURL
	 * @param shippingDestURL
	 */
	private void handoffFileForShipment(String fileIdentifier, String fileURL,
			String shippingDestURL) {

		fileDeliveryQueue.setFileIdentifier(fileIdentifier);
		fileDeliveryQueue.setFileURL(fileURL);
		fileDeliveryQueue.setShippingDestURL(shippingDestURL);
		// A new entry starts unpacketized and undelivered, with no delivery timestamp; the upload
		// worker later sets the delivered status and time.
		fileDeliveryQueue.setPacketizationStatus(ProcessStatus.UNPROCESSED);
		fileDeliveryQueue.setFileDeliveryStatus(ProcessStatus.UNPROCESSED);
		fileDeliveryQueue.setDeliveryTimestamp(null);
		// If the file cannot be opened or is empty, calcPackets returns 0 and no entry is queued.
		fileDeliveryQueue.setNumberOfPackets(calcPackets(fileURL));
		// A checksum failure is only printed, and the entry is still queued without a checksum set
		// here.
		try {
			fileDeliveryQueue.setFileChecksum(MD5checksum.getMD5Checksum(fileURL));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Short-circuit evaluation means the DAL is not called at all when the packet count is 0.
		boolean isCreated = fileDeliveryQueue.getNumberOfPackets() > 0 && fileShipperDAL.createFileDeliveryQueueEntity(
				context, fileDeliveryQueue);
		if (isCreated) {
			Log.d(TAG, "Calling Intent service for File packetization for file : "+ fileURL);
			// The intent carries no extras, so FilePacketizer gets nothing but the start signal
			// from it.
			Intent intent = new Intent(context, FilePacketizer.class);
			context.startService(intent);
		} else
			Log.e(TAG, "fileDeliveryQueueEntity entry for File: "
					+ fileURL + "NOT CREATED");

	}

	/**
	 * calcPackets - Calculates the number of packets for a given file
	 * 
	 * @param filePath
	 * @return Number of packets
	 */

	private int calcPackets(String filePath) {

		FileInputStream fs = null;
		double size = 0;
		double filePacket = 0;
		int numOfPacket = 0;

		try {
			fs = new FileInputStream(filePath);
			size = fs.available();
			filePacket = size / Config.PACKETSIZE;

			// Rounds up so a trailing partial packet counts: with a packet size of 1000, a
			// 2500-byte file gives 2.5 and so 3 packets, and an empty file gives 0.
			numOfPacket = (int) Math.ceil(filePacket);
		} catch (FileNotFoundException e) {
			// On any open or read error numOfPacket stays 0, which makes the caller skip queuing.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fs != null)
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		Log.d(TAG, "Number of packets for file: " + filePath + "is :"
				+ numOfPacket);
		return numOfPacket;
	}

	/**
	 * getShipmentStatusSummary - This function returns the shipment
	 * status summary
	 * 
	 * @return shipmentStatusSummary
	 */
	public ShipmentStatusSummary getShipmentStatusSummary() {

		// Defaults to 0, so a failed query is reported as no pending files; the same summary
		// object is updated and returned on every call.
		long numberOfDeliveryPendingFiles = 0;
		try {
			numberOfDeliveryPendingFiles = fileShipperDAL
					.numberOfDeliveryPendingFiles(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		shipmentStatusSummary
				.setFilesPendingDelivery(numberOfDeliveryPendingFiles);
		return shipmentStatusSummary;
	}

	/**
	 * getShipmentStatusDetailsDelivered - This function returns all the files
	 * which have been successfully delivered
	 * 
	 * @return fileDeliveryQueueEntities
	 */

	// delivered
	public List<FileDeliveryQueueEntity> getShipmentStatusDetailsDelivered() {

		// Stays null when the query throws, so callers must handle null apart from an empty
		// result.
		List<FileDeliveryQueueEntity> fileDeliveryQueueEntities = null;
		try {
			fileDeliveryQueueEntities = fileShipperDAL
					.getDeliveredFilesList(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fileDeliveryQueueEntities;
	}

	/**
	 * getShipmentStatusDetailsPending - This function returns the files to be
	 * delivered
	 * 
	 * @return fileDeliveryQueueEntities
	 */
	// pending
	public List<FileDeliveryQueueEntity> getShipmentStatusDetailsPending() {

		List<FileDeliveryQueueEntity> fileDeliveryQueueEntities = null;
		try {
			fileDeliveryQueueEntities = fileShipperDAL
					.getPendingFilesList(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fileDeliveryQueueEntities;
	}


	private void packetizerIntentServiceAlarm() {

		Log.d(TAG, "~~~startPacketizerIntentServiceAlarm called~~~~");
		// Schedules a FilePacketizer start 1000 ms later through a Handler bound to the calling
		// thread's Looper.
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
		public void run() {
				Intent workIntent = new Intent(context, FilePacketizer.class);
				startService(workIntent);
		     }
		}, 1000);
	}

}
