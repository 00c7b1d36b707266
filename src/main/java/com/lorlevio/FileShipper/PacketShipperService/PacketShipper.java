/*
 * Uploads the undelivered packets each time it is started. onHandleIntent fetches them from the
 * DAL and submits one PacketsUploadWorker per packet to a single-thread pool, then waits on each
 * future before shutting the pool down. With one thread the uploads run one after another in list
 * order, and the intent does not finish until all have completed.
 */
package com.lorlevio.FileShipper.PacketShipperService;

import android.app.IntentService;
import android.content.Intent;

import com.lorlevio.FileShipper.Database.FileShipperDAL;
import com.lorlevio.FileShipper.Entities.FilePacketEntity;
import com.lorlevio.FileShipper.FileShipperClient.FileShipperClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class PacketShipper extends IntentService {

	private static String TAG = "PacketShipperIntentService";
	FileShipperDAL fileShipperDAL = new FileShipperDAL();
	List<FilePacketEntity> packets = null;
	private ThreadPoolExecutor dataQueueExecutor;

	public PacketShipper() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		uploadPackets();
	}

	/**
	 * uploadPackets - This method finds the list of undelivered packets for all
	 * files and uploads packets using a threadpool of single thread
	 */

	private void uploadPackets() {

		List<FilePacketEntity> packets = fileShipperDAL.getUndeliveredPackets();

		if (packets.size() > 0) {
			List<Future<FilePacketEntity>> futures = new ArrayList<Future<FilePacketEntity>>(
					1);
			// A new pool per run, shut down in finally so its thread does not outlive the intent
			// even if submitting a worker throws.
			dataQueueExecutor = (ThreadPoolExecutor) Executors
					.newFixedThreadPool(1);
			try {
				for (FilePacketEntity packet : packets) {
					futures.add(dataQueueExecutor
							.submit(getDataUploadWorker(packet)));
				}

				for (Future<FilePacketEntity> future : futures) {
					try {
						// Worker results are discarded; each worker writes its own status to the
						// database, and failures here are only printed.
						future.get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			} finally {
				dataQueueExecutor.shutdown();
			}
		}

	}

	/**
	 * Creates the Callable that uploads a single packet
	 * 
	 * @param packet
	 * @return packetsUploadWorker
	 */

	private PacketsUploadWorker getDataUploadWorker(FilePacketEntity packet) {

		// Every worker shares this service's DAL instance and the static context from
		// FileShipperClient.
		return new PacketsUploadWorker(
				packet, FileShipperClient.context, fileShipperDAL);
	}

}
