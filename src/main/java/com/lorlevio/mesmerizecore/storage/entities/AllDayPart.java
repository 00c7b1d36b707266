/*
 * Maps rows of the ORMLite table AllDayParts, one per day part, keyed by its string ID and holding
 * a name, a start and end time as int seconds, and an update timestamp. The start and end column
 * names are exposed as constants and used in the annotations themselves, so queries built from the
 * constants always match the columns. toString returns the ID alone, which makes a day part print
 * as its key.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Entity for storing DayParts (names and their timings)
 */
@DatabaseTable(tableName = "AllDayParts")
public class AllDayPart {

    public static final String START_TIME_COL_NAME = "StartTime";
    public static final String END_TIME_COL_NAME = "EndTime";

    /**
     * String primary key: saving a day part with an existing ID targets that row.
     */
    @DatabaseField(canBeNull = false, columnName = "DayPartID", id = true, useGetSet = true)
    private String dayPartID;

    @DatabaseField(canBeNull = false, columnName = "DayPartName", useGetSet = true)
    private String dayPartName;

    /**
     * Whole seconds held as an int; the column name comes from START_TIME_COL_NAME, so renaming
     * the constant renames the column.
     */
    @DatabaseField(canBeNull = false, columnName = START_TIME_COL_NAME, useGetSet = true)
    private int startTimeSeconds;

    @DatabaseField(canBeNull = false, columnName = END_TIME_COL_NAME, useGetSet = true)
    private int endTimeSeconds;

    @DatabaseField(canBeNull = false, columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, useGetSet = true)
    private Date recordUpdateTimeStamp;

    public String getDayPartID() {
        return dayPartID;
    }

    public void setDayPartID(String dayPartID) {
        this.dayPartID = dayPartID;
    }

    public String getDayPartName() {
        return dayPartName;
    }

    public void setDayPartName(String dayPartName) {
        this.dayPartName = dayPartName;
    }

    public int getStartTimeSeconds() {
        return startTimeSeconds;
    }

    public void setStartTimeSeconds(int startTimeSeconds) {
        this.startTimeSeconds = startTimeSeconds;
    }

    public int getEndTimeSeconds() {
        return endTimeSeconds;
    }

    public void setEndTimeSeconds(int endTimeSeconds) {
        this.endTimeSeconds = endTimeSeconds;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        // Returns the ID, which is null until setDayPartID has been called.
        return dayPartID;
    }

}
