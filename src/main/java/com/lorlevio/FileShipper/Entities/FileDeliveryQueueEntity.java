/*
 * An ORMLite-mapped row for one file queued for shipping. It holds the source path, the
 * destination, a checksum, the packet count, and separate packetization and delivery statuses with
 * a delivery time. The column-name constants are shared by the field annotations and are public
 * for code outside the class. DeliveryPercentage has no DatabaseField annotation, so ORMLite
 * neither stores nor loads it, and it only lives in memory.
 */
package com.lorlevio.FileShipper.Entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.FileShipper.Enums.ProcessStatus;

import java.util.Date;

@DatabaseTable(tableName = "FileDeliveryQueue")
public class FileDeliveryQueueEntity {
	
	/**
	 * Column names containing spaces are used as given, so any query naming these columns must use
	 * these exact strings.
	 */
	public static final String IDCOLUMN = "Id";
	public static final String FILE_IDENTIFIER_FIELDNAME = "File Identifier";
	public static final String PACKETIZATION_STATUS_FIELDNAME="Packetization Status";
	public static final String DELIVERY_STATUS_FIELDNAME="Delivery Status";
	public static final String DELIVERY_TIMESTAMP="Delivery TimeStamp";
	
	/**
	 * With generatedId, the database assigns the id on insert, so a new entity needs no id set
	 * beforehand.
	 */
	@DatabaseField(generatedId = true, columnName=IDCOLUMN)
	private int id;
	
	@DatabaseField
	private String fileChecksum;
	
	/**
	 * canBeNull false makes the column NOT NULL, so inserting a row without an identifier fails in
	 * the database.
	 */
	@DatabaseField(canBeNull = false, columnName=FILE_IDENTIFIER_FIELDNAME)
	private String fileIdentifier;
	
	@DatabaseField
	private String fileURL;
	
	@DatabaseField
	private String shippingDestURL;
		
	/**
	 * ORMLite stores enum fields by their constant name unless told otherwise, so renaming a
	 * ProcessStatus constant breaks existing rows.
	 */
	@DatabaseField(columnName=PACKETIZATION_STATUS_FIELDNAME)
	private ProcessStatus PacketizationStatus;

	@DatabaseField(columnName=DELIVERY_STATUS_FIELDNAME)
	private ProcessStatus FileDeliveryStatus;	
	
	/**
	 * The column may be null, and it is stored with DataType.DATE.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.DATE, columnName=DELIVERY_TIMESTAMP)
	private Date deliveryTimestamp;
	
	/**
	 * FilePacketizer reads this count to decide how many packet files to cut from the source file.
	 */
	@DatabaseField
	private int numberOfPackets;
	
	/**
	 * Rows loaded from the database always have 0.0 here until a caller sets the value.
	 */
	private double DeliveryPercentage;

	
	/**
	 * The int id is widened to long here, while setId still takes an int.
	 */
	public long getId() {
		return id;
	}
	public String getFileChecksum() {
		return fileChecksum;
	}
	public void setFileChecksum(String fileChecksum) {
		this.fileChecksum = fileChecksum;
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
	public String getFileURL() {
		return fileURL;
	}
	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}
	public String getShippingDestURL() {
		return shippingDestURL;
	}
	public void setShippingDestURL(String shippingDestURL) {
		this.shippingDestURL = shippingDestURL;
	}	
	public ProcessStatus getPacketizationStatus() {
		return PacketizationStatus;
	}
	public void setPacketizationStatus(ProcessStatus packetizationStatus) {
		PacketizationStatus = packetizationStatus;
	}
	public ProcessStatus getFileDeliveryStatus() {
		return FileDeliveryStatus;
	}
	public void setFileDeliveryStatus(ProcessStatus fileDeliveryStatus) {
		FileDeliveryStatus = fileDeliveryStatus;
	}
	public Date getDeliveryTimestamp() {
		return deliveryTimestamp;
	}
	public void setDeliveryTimestamp(Date deliveryTimestamp) {
		this.deliveryTimestamp = deliveryTimestamp;
	}
	public int getNumberOfPackets() {
		return numberOfPackets;
	}
	public void setNumberOfPackets(int numberOfPackets) {
		this.numberOfPackets = numberOfPackets;
	}	
	public double getDeliveryPercentage() {
		return DeliveryPercentage;
	}
	public void setDeliveryPercentage(double deliveryPercentage) {
		DeliveryPercentage = deliveryPercentage;
	}	
}
