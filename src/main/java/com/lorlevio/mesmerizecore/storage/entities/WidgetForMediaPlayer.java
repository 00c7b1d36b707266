/*
 * Links a widget to a media player in the WidgetForMediaPlayer table, with its widget type, day
 * part, aspect ratio, zone and duration. The widget ID is the caller-assigned primary key, so each
 * widget has at most one row and therefore one media player here. Only widgetId goes through its
 * getter and setter; ORMLite accesses every other field directly, and the three enums are stored
 * as constant names and may be null.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.WidgetType;
import com.lorlevio.mesmerizecore.storage.constants.Zone;

@DatabaseTable(tableName = "WidgetForMediaPlayer")
public class WidgetForMediaPlayer {

    @DatabaseField(columnName = "widgetId",useGetSet = true,id = true,canBeNull = false)
    private int widgetId;

    @DatabaseField(columnName = "widgetType", dataType = DataType.ENUM_STRING)
    private WidgetType widgetType;

    /**
     * Plain int column with no index or foreign-key setting, holding 0 when unset.
     */
    @DatabaseField(columnName = "mediaPlayerId")
    private int mediaPlayerId;

    /**
     * The field dayPartId maps to the column spelled daypartId, so queries must use the column
     * spelling.
     */
    @DatabaseField(columnName = "daypartId")
    private String dayPartId;

    @DatabaseField(columnName = "aspectRatio",dataType = DataType.ENUM_STRING)
    private AspectRatio aspectRatio;

    /**
     * This column name starts with a capital, unlike the other column names of this table, so
     * queries must match that spelling.
     */
    @DatabaseField(columnName = "Zone",dataType = DataType.ENUM_STRING)
    private Zone zone;

    @DatabaseField(columnName = "duration")
    private int duration;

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

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }

    public int getMediaPlayerId() {
        return mediaPlayerId;
    }

    public void setMediaPlayerId(int mediaPlayerId) {
        this.mediaPlayerId = mediaPlayerId;
    }

    public String getDayPartId() {
        return dayPartId;
    }

    public void setDayPartId(String dayPartId) {
        this.dayPartId = dayPartId;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }
}
