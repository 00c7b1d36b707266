/*
 * Maps the Layer2Preferences table through ORMLite, holding for each media player the repeats per
 * hour and loop time, plus the time the record was last updated.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

//Layer 2 Preferences
@DatabaseTable(tableName = "Layer2Preferences")
public class Layer2Preferences {

    /**
     * No field is marked as id, so ORMLite's id-based calls do not apply, and rows are located by
     * querying columns such as this indexed player identifier.
     */
    @DatabaseField(columnName = "MediaPlayerIDFromPortal", index = true, useGetSet = true, canBeNull = false)
    private String mediaPlayerIDFromPortal;

    @DatabaseField(columnName = "RepeatsPerHour", useGetSet = true, canBeNull = true)
    private int repeatsPerHour;

    /**
     * This column and recordUpdateTimeStamp are named in lower camel case, unlike the other
     * columns in these tables.
     */
    @DatabaseField(columnName = "loopTime", useGetSet = true, canBeNull = true)
    private int loopTime;

    @DatabaseField(columnName = "recordUpdateTimeStamp", useGetSet = true, canBeNull = false, dataType = DataType.DATE)
    private Date recordUpdateTimeStamp;

    public String getMediaPlayerIDFromPortal() {
        return mediaPlayerIDFromPortal;
    }

    public void setMediaPlayerIDFromPortal(String mediaPlayerIDFromPortal) {
        this.mediaPlayerIDFromPortal = mediaPlayerIDFromPortal;
    }

    public int getRepeatsPerHour() {
        return repeatsPerHour;
    }

    public void setRepeatsPerHour(int repeatsPerHour) {
        this.repeatsPerHour = repeatsPerHour;
    }

    public int getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        // Only repeatsPerHour appears, as a decimal string, so a value of 4 prints as "4".
        return "" + repeatsPerHour;
    }
}
