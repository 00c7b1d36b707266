/*
 * Maps the Layer1ManualPlayListForCurrentDayPart table with one row per playlist item. It inherits
 * the media, duration, timestamp, name and tag columns from CurrentPlayListEntity and adds
 * channel, schedule, layout and zone columns. Each row gets a database-generated key, so nothing
 * in the schema stops the same media file from appearing in several rows. The public constants
 * name columns for query code: some feed the annotations directly, while others only repeat the
 * literals there.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;

import java.io.Serializable;

@DatabaseTable(tableName = "Layer1ManualPlayListForCurrentDayPart")
public class Layer1ManualPlayListForCurrentDayPart extends CurrentPlayListEntity implements Serializable {

	/**
	 * LAYOUT_SEQ, ZONE_SEQ, ASPECT_RATIO_COL_NAME and CHANNEL_GRADE_COL_NAME only mirror the
	 * literal columnName values below, so renaming one of those columns means editing both places.
	 * CHANNEL_ID_COL_NAME and CONTENT_SCHEDULE_ID_COL_NAME are used by the annotations directly.
	 */
	public static final String LAYOUT_SEQ = "layoutSequence";
	public static final String ZONE_SEQ = "zoneSequence";
	public static final String ASPECT_RATIO_COL_NAME = "AspectRatio";
	public static final String CHANNEL_ID_COL_NAME = "ChannelID";
	public static final String CONTENT_SCHEDULE_ID_COL_NAME = "ContentScheduleID";
	public static final String CHANNEL_GRADE_COL_NAME = "ChannelGrade";
	/**
	 * generatedId lets the database assign the key on insert, and ORMLite writes it back into this
	 * field. Before the first create it stays 0.
	 */
	@DatabaseField(columnName = "Layer1PlayListForDPPK", generatedId = true, canBeNull = false, useGetSet = true)
	private int layer1PlayListForDPPK;
	/**
	 * Part of the named index Layer1PlaylistForCurrentDP_IDX2. Although the column may be NULL,
	 * the Java field is a primitive long and cannot hold null.
	 */
	@DatabaseField(columnName = CHANNEL_ID_COL_NAME, index = true, indexName = "Layer1PlaylistForCurrentDP_IDX2", useGetSet = true, canBeNull = true)
	private long channelID;
	/**
	 * Channel type, grade and aspect ratio are all saved as enum constant names, and all three are
	 * NOT NULL.
	 */
	@DatabaseField(columnName = "ChannelType", dataType = DataType.ENUM_STRING, canBeNull = false, useGetSet = true)
	private ChannelType channelType;
	@DatabaseField(columnName = "ChannelGrade", dataType = DataType.ENUM_STRING, canBeNull = false, useGetSet = true)
	private ChannelGrade channelGrade;
	@DatabaseField(columnName = "AspectRatio", dataType = DataType.ENUM_STRING, canBeNull = false, useGetSet = true)
	private AspectRatio aspectRatio;
	@DatabaseField(columnName = "IconThumbnail", canBeNull = true, useGetSet = true)
	private String iconThumbnail;
	@DatabaseField(columnName = CONTENT_SCHEDULE_ID_COL_NAME, canBeNull = false, useGetSet = true)
	private long contentScheduleID;
	/**
	 * layoutSequence and zoneSequence are NOT NULL ints, so a value that was never set is stored
	 * as 0.
	 */
	@DatabaseField(columnName = "layoutSequence", canBeNull = false, useGetSet = true)
	private int layoutSequence;
	@DatabaseField(columnName = "zoneId", canBeNull = false, useGetSet = true)
	private String zoneId;
	@DatabaseField(columnName = "zoneSequence", canBeNull = false, useGetSet = true)
	private int zoneSequence;
	/**
	 * This persisted layoutId column is separate from the inherited transient layOutId; setting
	 * one does not change the other.
	 */
	@DatabaseField(columnName = "layoutId", canBeNull = false, useGetSet = true)
	private String layoutId;
	/**
	 * Neither stored nor serialized: it has no annotation and is transient, so it must be set
	 * again after a load or after the object crosses serialization.
	 */
	private transient long randomIdForAudio;

    /**
     * ORMLite creates loaded rows through this no-argument constructor, which runs the base
     * constructor first.
     */
    public Layer1ManualPlayListForCurrentDayPart() {
        super();
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutSequence() {
        return layoutSequence;
    }

    public void setLayoutSequence(int layoutSequence) {
        this.layoutSequence = layoutSequence;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public int getZoneSequence() {
        return zoneSequence;
    }

    public void setZoneSequence(int zoneSequence) {
        this.zoneSequence = zoneSequence;
    }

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
