/*
 * Holds the settings of one widget in the TwitterWidget table: a duration, an API value and two
 * parameter strings, keyed by a caller-assigned widget ID. Only the key sets useGetSet; ORMLite
 * reads and writes the other four fields directly, so logic placed in their setters is bypassed on
 * load and save.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TwitterWidget")
public class TwitterWidgetEntity {

    @DatabaseField(columnName = "widgetId",id = true,useGetSet = true,canBeNull = false)
    private int widgetId;

    /**
     * No canBeNull setting, so the default applies: the three string columns accept null, and an
     * unset duration is stored as 0.
     */
    @DatabaseField(columnName = "duration")
    private int duration;

    @DatabaseField(columnName = "twitterAPI")
    private String twitterAPI;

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

    public String getTwitterAPI() {
        return twitterAPI;
    }

    public void setTwitterAPI(String twitterAPI) {
        this.twitterAPI = twitterAPI;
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

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }
}
