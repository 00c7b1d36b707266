/*
 * Maps the GoogleCalendarWidget table with one row per widget id, storing a Google Calendar id and
 * a duration for that widget.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "GoogleCalendarWidget")
public class GoogleCalendarWidgetEntity {

    /**
     * googleCalendarId and duration have no useGetSet, so ORMLite accesses these fields directly;
     * only widgetId goes through its accessors.
     */
    @DatabaseField(columnName = "googleCalendarId")
    private String googleCalendarId;
    @DatabaseField(columnName = "duration")
    private int duration;
    /**
     * The primary key is supplied by the caller, not generated by the database.
     */
    @DatabaseField(columnName = "widgetId", id = true, canBeNull = false, useGetSet = true)
    private int widgetId;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getGoogleCalendarId() {
        return googleCalendarId;
    }

    public void setGoogleCalendarId(String googleCalendarId) {
        this.googleCalendarId = googleCalendarId;
    }
}
