/*
 * An ORMLite row for one packet of a queued file. It is linked to its file row by fileIdentifier,
 * which uses the same column name as FileDeliveryQueueEntity. Besides its stored fields, it can
 * load its parent file through FileShipperDAL and rebuild the packet's path on disk from that
 * file's URL. The DAL field carries no DatabaseField annotation, so it is not a column.
 */
package com.lorlevio.FileShipper.Entities;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.FileShipper.Database.FileShipperDAL;
import com.lorlevio.FileShipper.Enums.ProcessStatus;
import com.lorlevio.FileShipper.FileShipperClient.FileShipperClient;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "FilePackets")
public class FilePacketEntity {
	
	/**
	 * Each packet instance gets its own DAL, including each instance that ORMLite creates while
	 * loading rows.
	 */
	FileShipperDAL fileShipperDAL = new FileShipperDAL();
	
	public static final String IDCOLUMN = "ID";
	/**
	 * The same column name as the file-identifier column in the queue table, so the two rows match
	 * on equal strings.
	 */
	public static final String FILE_IDENTIFIER_FIELDNAME = "File Identifier";
	public static final String PACKET_DELIVERY_STATUS_FIELDNAME="Packet Delivery Status";
	public static final String PACKET_DELIVERY_TIMESTAMP="Delivery TimeStamp";
	public static final String PACKET_PATH="Packet path";
	@DatabaseField(generatedId=true, columnName=IDCOLUMN)
	private int id;
	
	
	@DatabaseField(canBeNull=false, columnName=FILE_IDENTIFIER_FIELDNAME)
	private String fileIdentifier;
	
	@DatabaseField(canBeNull=false)
	private String packetIdentifier;

	/**
	 * FilePacketizer sets this from 1 upward in the order the packets were cut from the file.
	 */
	@DatabaseField
	private int packetSequence;
	
	@DatabaseField
	private String packetChecksum;
	
	public String getPacketChecksum() {
		return packetChecksum;
	}
	public void setPacketChecksum(String packetChecksum) {
		this.packetChecksum = packetChecksum;
	}
	@DatabaseField(columnName=PACKET_DELIVERY_STATUS_FIELDNAME)
	private ProcessStatus deliveryStatus;
	
	@DatabaseField(canBeNull = true, dataType = DataType.DATE, columnName=PACKET_DELIVERY_TIMESTAMP)
	private Date deliveryTimeStamp;

	public long getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public ProcessStatus getDeliveryStatus() {
		return deliveryStatus;
	}
	public void setDeliveryStatus(ProcessStatus deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}
	public Date getDeliveryTimeStamp() {
		return deliveryTimeStamp;
	}
	public void setDeliveryTimeStamp(Date deliveryTimeStamp) {
		this.deliveryTimeStamp = deliveryTimeStamp;
	}	
	/**
	 * Reads the parent file through the static FileShipperClient.context and returns null when no
	 * file row matches. For example, fileURL "/sdcard/a/report.pdf" with packetIdentifier
	 * "report.pdf-2" gives "/sdcard/a/report/report.pdf-2".
	 */
	public String getFileNameWithPath() {
		
		FileDeliveryQueueEntity file = getCorrespondingFileEntity(FileShipperClient.context);
		String fileNameWithPath = null;
		
		if(file!=null){
			String fileUrl = file.getFileURL();
		
			// Packets live in a folder named after the file without its extension
			String packetFolderPath = fileUrl.substring(0, fileUrl.lastIndexOf("."));
			fileNameWithPath = packetFolderPath + "/"+ packetIdentifier;
		}
		
		return fileNameWithPath;
	}
	
	/**
	 * Looks up file rows by this packet's identifier and returns the first match. It returns null
	 * when the list is empty or the query throws SQLException, which is only printed.
	 */
	public FileDeliveryQueueEntity getCorrespondingFileEntity(Context context){
		
		List<FileDeliveryQueueEntity> fileEntityList = null;
		
		try {
			fileEntityList = fileShipperDAL.getFileEntityList(context, getFileIdentifier());		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return (fileEntityList != null && !fileEntityList.isEmpty()) ? (fileEntityList.get(0)) : null;
		
	}
	
}
