/*
 * Maps rows of the ORMLite table CurrentDayPart, one per media player ID, recording the date, the
 * day part now in effect, whether its notification is pending or completed, and an update
 * timestamp. The player ID is the primary key, so each player has a single row that is rewritten
 * as the day part moves on. The notification status is stored explicitly as the enum's string
 * name. toString returns the day part, not the key.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.NotificationStatus;

import java.util.Date;

/**
 * DayPart that is currently processed by the system.
 *
 */

@DatabaseTable(tableName = "CurrentDayPart")
public class CurrentDayPart {

    /**
     * Primary key, so saving again with the same player ID targets the existing row; index=true
     * asks ORMLite for an index on this column as well.
     */
    @DatabaseField(canBeNull = false, columnName = "mediaPlayerIDFromPortal", id = true, useGetSet = true, index = true)
    private String mediaPlayerIDFromPortal;

    @DatabaseField(canBeNull = false, columnName = "CurrentDate", dataType = DataType.DATE, useGetSet = true)
    private Date currentDate;

    /**
     * Column is named CurrentDayPart while the field is dayPart, so queries must use the column
     * name.
     */
    @DatabaseField(canBeNull = false, columnName = "CurrentDayPart", useGetSet = true)
    private String dayPart;

    /**
     * ENUM_STRING writes the constant name, PENDING or COMPLETED, so renaming a NotificationStatus
     * constant stops existing rows from mapping.
     */
    @DatabaseField(canBeNull = false, columnName = "NotificationStatus", dataType = DataType.ENUM_STRING, useGetSet = true)
    private NotificationStatus notificationStatus;

    @DatabaseField(canBeNull = false, columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, useGetSet = true)
    private Date recordUpdateTimeStamp;

    public String getMediaPlayerIDFromPortal() {
        return mediaPlayerIDFromPortal;
    }

    public void setMediaPlayerIDFromPortal(String mediaPlayerIDFromPortal) {
        this.mediaPlayerIDFromPortal = mediaPlayerIDFromPortal;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public String getDayPart() {
        return dayPart;
    }

    public void setDayPart(String dayPart) {
        this.dayPart = dayPart;
    }

    public NotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(NotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        // Returns the day part value rather than the player ID, and null until setDayPart has been
        // called.
        return dayPart;
    }
}
