/*
 * Maps one row of Layer1PlayListForCurrentDayPart through ORMLite. For each entry it keeps the
 * channel, its type and grade, the aspect ratio, an optional thumbnail and the content schedule it
 * came from, all accessed through getters and setters. It extends CurrentPlayListEntity, so any
 * columns mapped there are stored in the same table, and it implements Serializable so instances
 * can be passed as Java objects. One field, randomIdForAudio, lives only in memory and has no
 * column.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;

import java.io.Serializable;

//All layer 1 entries in playlist for current DP
@DatabaseTable(tableName = "Layer1PlayListForCurrentDayPart")
public class Layer1PlayListForCurrentDayPart extends CurrentPlayListEntity implements Serializable {

    /**
     * The annotations below use these constants as column names, so each value must stay
     * equal to the stored column name.
     */
    public static final String CHANNEL_ID_COL_NAME = "ChannelID";
    public static final String CHANNEL_GRADE_COL_NAME = "ChannelGrade";
    public static final String ASPECT_RATIO_COL_NAME = "AspectRatio";
    public static final String CONTENT_SCHEDULE_ID_COL_NAME = "ContentScheduleID";

    /**
     * The database generates this key on insert and ORMLite writes it back through the setter.
     */
    @DatabaseField(columnName = "Layer1PlayListForDPPK", useGetSet = true, generatedId = true, canBeNull = false)
    private int layer1PlayListForDPPK;

    /**
     * This is a single-column index on ChannelID only, unlike Layer1PlayList, which indexes
     * channel and date together.
     */
    @DatabaseField(columnName = CHANNEL_ID_COL_NAME, useGetSet = true, canBeNull = true, index = true, indexName = "Layer1PlaylistForCurrentDP_IDX1")
    private long channelID;

    /**
     * The enum columns here store constant names, so renaming a constant in ChannelType,
     * ChannelGrade or AspectRatio stops older rows from matching.
     */
    @DatabaseField(columnName = "ChannelType", useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private ChannelType channelType;

    @DatabaseField(columnName = CHANNEL_GRADE_COL_NAME, useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private ChannelGrade channelGrade;

    @DatabaseField(columnName = ASPECT_RATIO_COL_NAME, useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private AspectRatio aspectRatio;

    @DatabaseField(columnName = "IconThumbnail", useGetSet = true, canBeNull = true)
    private String iconThumbnail;

    @DatabaseField(columnName = CONTENT_SCHEDULE_ID_COL_NAME, useGetSet = true, canBeNull = false)
    private long contentScheduleID;
    /**
     * The field has no DatabaseField annotation, so ORMLite never stores it, and transient keeps
     * it out of Java serialization too; a deserialized or freshly loaded object reads 0 until
     * setRandomIdForAudio is called.
     */
    private transient long randomIdForAudio;


    public int getLayer1PlayListForDPPK() {
        return layer1PlayListForDPPK;
    }

    public void setLayer1PlayListForDPPK(int layer1PlayListForDPPK) {
        this.layer1PlayListForDPPK = layer1PlayListForDPPK;
    }

    public long getChannelID() {
        return channelID;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public ChannelGrade getChannelGrade() {
        return channelGrade;
    }

    public void setChannelGrade(ChannelGrade channelGrade) {
        this.channelGrade = channelGrade;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getIconThumbnail() {
        return iconThumbnail;
    }

    public void setIconThumbnail(String iconThumbnail) {
        this.iconThumbnail = iconThumbnail;
    }

    public long getContentScheduleID() {
        return contentScheduleID;
    }

    public void setContentScheduleID(long contentScheduleID) {
        this.contentScheduleID = contentScheduleID;
    }

    public long getRandomIdForAudio() {
        return randomIdForAudio;
    }

    public void setRandomIdForAudio(long randomIdForAudio) {
        this.randomIdForAudio = randomIdForAudio;
    }
}
