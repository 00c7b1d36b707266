/*
 * Tracks each media file by name through ORMLite, storing its checksum and the progress of two
 * follow-up jobs, thumbnail creation and unzipping. Each job has its own status enum, last-retry
 * timestamp and retry counter. All of these columns are required, so a new row must have every one
 * of them set before it is saved. The public constants name the checksum, status and timestamp
 * columns so other code can address them by name.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.ThumbnailCreationStatus;
import com.lorlevio.mesmerizecore.storage.constants.UnzippingStatus;

import java.util.Date;

@DatabaseTable(tableName = "MediaFileCheckSums")

public class MediaFileCheckSum {
    public static final String FILE_CHECK_SUM = "FileCheckSum";
    public static final String THUMBNAIL_CREATION_STATUS = "ThumbnailCreationStatus";
    public static final String THUMBNAIL_CREATION_LastRetryTimeStamp = "ThumbnailLastRetryTimeStamp";
    public static final String UNZIPPING_STATUS = "UnzippingStatus";
    public static final String UNZIPPED_LastRetryTimeStamp = "UnzipLastRetryTimeStamp";

    /**
     * The file name is the primary key, so there is one row per name; creating a second row with
     * the same name fails, while ORMLite's createOrUpdate replaces the existing one.
     */
    @DatabaseField(columnName = "FileName", useGetSet = true, canBeNull = false, id = true)
    private String fileName;

    @DatabaseField(columnName = FILE_CHECK_SUM, useGetSet = true, canBeNull = false)
    private String fileCheckSum;

    /**
     * Statuses are saved as enum constant names, so renaming a ThumbnailCreationStatus or
     * UnzippingStatus constant breaks existing rows.
     */
    @DatabaseField(columnName = THUMBNAIL_CREATION_STATUS, useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private ThumbnailCreationStatus thumbnailCreationStatus;

    /**
     * Despite the generic field name, this holds the thumbnail retry time in
     * ThumbnailLastRetryTimeStamp; the unzip retry time has its own field below.
     */
    @DatabaseField(columnName = THUMBNAIL_CREATION_LastRetryTimeStamp, useGetSet = true, dataType = DataType.DATE, canBeNull = false)
    private Date lastRetryTimeStamp;

    @DatabaseField(columnName = "ThumbnailCreationRetry", useGetSet = true, canBeNull = false)
    private int thumbnailCreationRetry;

    /**
     * With useGetSet, ORMLite finds this field through getUnzipingStatus and setUnzipingStatus, so
     * those accessor names must keep the field's single-p spelling.
     */
    @DatabaseField(columnName = UNZIPPING_STATUS, useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private UnzippingStatus unzipingStatus;

    @DatabaseField(columnName = UNZIPPED_LastRetryTimeStamp, useGetSet = true, dataType = DataType.DATE, canBeNull = false)
    private Date unzipLastRetryTimeStamp;


    @DatabaseField(columnName = "UnzippingRetry", useGetSet = true, canBeNull = false)
    private int unzippingRetry;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileCheckSum() {
        return fileCheckSum;
    }

    public void setFileCheckSum(String fileCheckSum) {
        this.fileCheckSum = fileCheckSum;
    }

    public ThumbnailCreationStatus getThumbnailCreationStatus() {
        return thumbnailCreationStatus;
    }

    public void setThumbnailCreationStatus(ThumbnailCreationStatus thumbnailCreationStatus) {
        this.thumbnailCreationStatus = thumbnailCreationStatus;
    }

    public Date getLastRetryTimeStamp() {
        return lastRetryTimeStamp;
    }

    public void setLastRetryTimeStamp(Date lastRetryTimeStamp) {
        this.lastRetryTimeStamp = lastRetryTimeStamp;
    }

    public int getThumbnailCreationRetry() {
        return thumbnailCreationRetry;
    }

    public void setThumbnailCreationRetry(int thumbnailCreationRetry) {
        this.thumbnailCreationRetry = thumbnailCreationRetry;
    }

    public UnzippingStatus getUnzipingStatus() {
        return unzipingStatus;
    }

    public void setUnzipingStatus(UnzippingStatus unzipingStatus) {
        this.unzipingStatus = unzipingStatus;
    }

    public int getUnzippingRetry() {
        return unzippingRetry;
    }

    public void setUnzippingRetry(int unzippingRetry) {
        this.unzippingRetry = unzippingRetry;
    }

    public Date getUnzipLastRetryTimeStamp() {
        return unzipLastRetryTimeStamp;
    }

    public void setUnzipLastRetryTimeStamp(Date unzipLastRetryTimeStamp) {
        this.unzipLastRetryTimeStamp = unzipLastRetryTimeStamp;
    }
}
