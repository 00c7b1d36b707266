/*
 * Maps the EnterpriseExchangeWidget table with one row per widget id, pairing an Exchange calendar
 * id with a duration.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "EnterpriseExchangeWidget")
public class EnterpriseExchangeWidgetEntity {

    /**
     * These two fields lack useGetSet, so ORMLite reads and writes them directly by reflection,
     * whereas widgetId goes through its getter and setter.
     */
    @DatabaseField(columnName = "exchangeCalendarId")
    private String exchangeCalendarId;
    @DatabaseField(columnName = "duration")
    private int duration;
    /**
     * The key is not generated, so the caller must set a unique widget id before insert.
     */
    @DatabaseField(columnName = "widgetId", id = true, canBeNull = false, useGetSet = true)
    private int widgetId;

    public String getExchangeCalendarId() {
        return exchangeCalendarId;
    }

    public void setExchangeCalendarId(String exchangeCalendarId) {
        this.exchangeCalendarId = exchangeCalendarId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
