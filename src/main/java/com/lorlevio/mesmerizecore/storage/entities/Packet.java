/*
 * Maps one packet record to the Packet table: its number, file name, checksum, proxy,
 * acknowledgement status and last update time. The packet name, not the PacketID number, is the
 * primary key, so two rows may share a packet number but never a name, and toString returns that
 * name. Every column is NOT NULL, and the acknowledgement status is stored as the enum constant's
 * name.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.PacketAcknowledgementStatus;

import java.util.Date;

@DatabaseTable(tableName = "Packet")
public class Packet {

    /**
     * These constants repeat the literal column names written in the annotations below; changing
     * one without the other makes queries built from the constant name a column that does not
     * exist.
     */
    public static final String  RECORD_UPDATE_TIME_STAMP_COL_NAME = "RecordUpdateTimeStamp";
    public static final String  ACKNOWLEDGEMENT_STATUS_COL_NAME = "AcknowledgementStatus";
    public static final String FILE_NAME_COL_NAME = "FileName";

    /**
     * An ordinary int column with no key or unique flag, so duplicate packet numbers are accepted;
     * it stores 0 if never set.
     */
    @DatabaseField(columnName = "PacketID",useGetSet = true,canBeNull = false)
    private int packetID;

    @DatabaseField(columnName = "FileName",useGetSet = true,canBeNull = false)
    private String fileName;

    @DatabaseField(columnName = "PacketCheckSum",useGetSet = true,canBeNull = false)
    private String packetCheckSum;

    /**
     * Caller-assigned string key; a null name fails the NOT NULL constraint, and saving with a
     * name already present addresses the existing row.
     */
    @DatabaseField(columnName = "PacketName",id = true,useGetSet = true,canBeNull=false)
    private String packetName;

    @DatabaseField(columnName = "AcknowledgementStatus",dataType = DataType.ENUM_STRING,useGetSet = true,canBeNull = false)
    private PacketAcknowledgementStatus acknowledgementStatus;

    @DatabaseField(columnName = "Proxy",useGetSet = true,canBeNull = false)
    private String proxy;

    @DatabaseField(columnName = "RecordUpdateTimeStamp",dataType = DataType.DATE,useGetSet = true,canBeNull = false)
    private Date recordUpdateTimeStamp;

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

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    public PacketAcknowledgementStatus getAcknowledgementStatus() {
        return acknowledgementStatus;
    }

    public void setAcknowledgementStatus(PacketAcknowledgementStatus acknowledgementStatus) {
        this.acknowledgementStatus = acknowledgementStatus;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    @Override
    public String toString() {
        // Returns null when no packet name has been set.
        return packetName;
    }
}
