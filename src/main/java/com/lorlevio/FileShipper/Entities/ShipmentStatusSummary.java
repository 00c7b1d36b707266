package com.lorlevio.FileShipper.Entities;

/**
 * A plain holder for two counts, the files in the queue (int) and the files pending delivery
 * (long), with no logic of its own.
 */
public class ShipmentStatusSummary {
	
	int filesInQueue;
	long filesPendingDelivery;
	
	
	public int getFilesInQueue() {
		return filesInQueue;
	}
	public void setFilesInQueue(int filesInQueue) {
		this.filesInQueue = filesInQueue;
	}
	public long getFilesPendingDelivery() {
		return filesPendingDelivery;
	}
	public void setFilesPendingDelivery(long filesPendingDelivery) {
		this.filesPendingDelivery = filesPendingDelivery;
	}
	
}
