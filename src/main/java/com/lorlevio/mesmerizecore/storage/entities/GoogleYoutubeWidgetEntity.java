/*
 * Maps the GoogleYoutubeWidget table with one row per widget id, holding a duration, a youtubeAPI
 * string and two parameter values.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "GoogleYoutubeWidget")
public class GoogleYoutubeWidgetEntity {
    /**
     * Every column except widgetId uses default options: it is nullable and accessed by reflection
     * rather than through the getters and setters.
     */
    @DatabaseField(columnName = "duration")
    private int duration;
    /**
     * This is the only NOT NULL column and the primary key. The caller supplies it, since it is
     * not generated.
     */
    @DatabaseField(columnName = "widgetId", id = true, canBeNull = false, useGetSet = true)
    private int widgetId;
    @DatabaseField(columnName = "youtubeAPI")
    private String youtubeAPI;
    /**
     * Both parameter columns are plain nullable strings; this entity attaches no meaning or format
     * to them.
     */
    @DatabaseField(columnName = "parameterValueOne")
    private String parameterValueOne;
    @DatabaseField(columnName = "parameterValueTwo")
    private String parameterValueTwo;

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

    public String getYoutubeAPI() {
        return youtubeAPI;
    }

    public void setYoutubeAPI(String youtubeAPI) {
        this.youtubeAPI = youtubeAPI;
    }

    public String getParameterValueOne() {
        return parameterValueOne;
    }

    public void setParameterValueOne(String parameterValueOne) {
        this.parameterValueOne = parameterValueOne;
    }

    public String getParameterValueTwo() {
        return parameterValueTwo;
    }

    public void setParameterValueTwo(String parameterValueTwo) {
        this.parameterValueTwo = parameterValueTwo;
    }
}
