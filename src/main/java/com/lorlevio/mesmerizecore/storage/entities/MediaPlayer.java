/*
 * Maps one media player record to the MediaPlayer table through ORMLite, which builds each
 * instance with the implicit no-argument constructor. Because every annotated field sets
 * useGetSet, ORMLite moves column values in and out through the getters and setters rather than
 * touching the fields directly. The primary key is the caller-supplied player ID, not a generated
 * one, so saving an object whose ID is already in the table addresses that existing row. All
 * columns except the two timestamps are NOT NULL, and ORMLite indexes the name and distribution ID
 * columns when it creates the table.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "MediaPlayer")
public class MediaPlayer {

    /**
     * Because id is true rather than generatedId, the ID must be set before the object is created
     * in the database; an unset long is 0 and would be stored as key 0.
     */
    @DatabaseField(columnName = "MediaPlayerID",id = true,useGetSet = true,canBeNull = false)
    private long mediaPlayerId;

    /**
     * A null name fails the NOT NULL constraint on insert, while the primitive numeric columns in
     * this class can never be null and hold 0 when not set.
     */
    @DatabaseField(columnName = "MediaPlayerName", index = true,useGetSet = true,canBeNull = false)
    private String mediaPlayerName;

    /**
     * Indexed like the name, so lookups of every player in one distribution can use the index.
     */
    @DatabaseField(columnName = "DistributionID", useGetSet = true,canBeNull = false,index = true)
    private long distributionId;

    @DatabaseField(columnName = "ActivationCode", useGetSet = true,canBeNull = false)
    private String activationCode;

    @DatabaseField(columnName = "DeviceSignature",useGetSet = true,canBeNull = false)
    private String deviceSignature;

    @DatabaseField(columnName = "HostID",useGetSet = true,canBeNull = false)
    private long hostId;

    @DatabaseField(columnName = "HostName",useGetSet = true,canBeNull = false)
    private String hostName;

    @DatabaseField(columnName = "SubOrgID",useGetSet = true,canBeNull = false)
    private long subOrgId;

    @DatabaseField(columnName = "SubOrgName",useGetSet = true,canBeNull = false)
    private String subOrgName;

    @DatabaseField(columnName = "RepeaterURL",useGetSet = true,canBeNull = false)
    private String repeaterUrl;

    @DatabaseField(columnName = "VersionCode",useGetSet = true,canBeNull = false)
    private int versionCode;

    @DatabaseField(columnName = "VersionName",useGetSet = true,canBeNull = false)
    private String versionName;

    /**
     * Neither timestamp sets canBeNull, so ORMLite's default allows null here, unlike every other
     * column of this table.
     */
    @DatabaseField(columnName = "VersionNotificationTimeStamp",dataType = DataType.DATE,useGetSet = true)
    private Date versionNotificationTimeStamp;

    @DatabaseField(columnName = "RecordUpdateTimeStamp",dataType = DataType.DATE,useGetSet = true)
    private Date recordUpdateTimeStamp;

    public long getDistributionId() {
        return distributionId;
    }

    public void setDistributionId(long distributionId) {
        this.distributionId = distributionId;
    }

    /**
     * ORMLite reads the key through this getter when writing rows, so any logic added here changes
     * what is stored.
     */
    public long getMediaPlayerId() {
        return mediaPlayerId;
    }

    public void setMediaPlayerId(long mediaPlayerId) {
        this.mediaPlayerId = mediaPlayerId;
    }

    public String getMediaPlayerName() {
        return mediaPlayerName;
    }

    public void setMediaPlayerName(String mediaPlayerName) {
        this.mediaPlayerName = mediaPlayerName;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getDeviceSignature() {
        return deviceSignature;
    }

    public void setDeviceSignature(String deviceSignature) {
        this.deviceSignature = deviceSignature;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public long getSubOrgId() {
        return subOrgId;
    }

    public void setSubOrgId(long subOrgId) {
        this.subOrgId = subOrgId;
    }

    public String getSubOrgName() {
        return subOrgName;
    }

    public void setSubOrgName(String subOrgName) {
        this.subOrgName = subOrgName;
    }

    public String getRepeaterUrl() {
        return repeaterUrl;
    }

    public void setRepeaterUrl(String repeaterUrl) {
        this.repeaterUrl = repeaterUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Date getVersionNotificationTimeStamp() {
        return versionNotificationTimeStamp;
    }

    public void setVersionNotificationTimeStamp(Date versionNotificationTimeStamp) {
        this.versionNotificationTimeStamp = versionNotificationTimeStamp;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }
}
