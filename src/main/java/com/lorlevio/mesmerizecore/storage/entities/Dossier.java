/*
 * Maps the Dossier table with one row per file name. Each row records how many packets make up the
 * file, an optional checksum, a stitch status and the time the row was last written. The public
 * column-name constants repeat the literals used in the annotations, so changing a column name
 * means changing both.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.DossierStitchStatus;

import java.util.Date;

@DatabaseTable(tableName = "Dossier")
public class Dossier {
    /**
     * These three strings must equal the columnName values below, since the annotations use
     * literals rather than the constants.
     */
    public static final String RECORD_UPDATE_TIME_STAMP_COL_NAME = "RecordUpdateTimeStamp";
    public static final String STITCH_STATUS_COL_NAME = "StitchStatus";
    public static final String FILE_NAME_COL_NAME = "FileName";
    @DatabaseField(columnName = "FileName", id = true, canBeNull = false, useGetSet = true)
    private String fileName;
    @DatabaseField(columnName = "NumberOfPackets", canBeNull = false, useGetSet = true)
    private int numberOfPackets;
    /**
     * The checksum is the only nullable column, so a dossier can be stored without one.
     */
    @DatabaseField(columnName = "FileCheckSum", canBeNull = true, useGetSet = true)
    private String fileCheckSum;
    @DatabaseField(columnName = "StitchStatus", dataType = DataType.ENUM_STRING, canBeNull = false, useGetSet = true)
    private DossierStitchStatus stitchStatus;
    @DatabaseField(columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, canBeNull = false, useGetSet = true)
    private Date recordUpdateTimeStamp;

    /**
     * ORMLite builds loaded rows through this no-argument constructor before applying the setters.
     */
    public Dossier() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getNumberOfPackets() {
        return numberOfPackets;
    }

    public void setNumberOfPackets(int numberOfPackets) {
        this.numberOfPackets = numberOfPackets;
    }

    public String getFileCheckSum() {
        return fileCheckSum;
    }

    public void setFileCheckSum(String fileCheckSum) {
        this.fileCheckSum = fileCheckSum;
    }

    public DossierStitchStatus getStitchStatus() {
        return stitchStatus;
    }

    public void setStitchStatus(DossierStitchStatus stitchStatus) {
        this.stitchStatus = stitchStatus;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        return this.fileName;
    }
}
