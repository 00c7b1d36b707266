/*
 * Holds the columns and in-memory values shared by the playlist row classes. ORMLite reads the
 * @DatabaseField members of this abstract base when it builds a subclass's table, so each concrete
 * playlist table gets MediaFile, MediaType, Duration, RecordUpdateTimeStamp, DisplayName and
 * SearchTags columns. Fields without an annotation are never persisted and are set by callers
 * through their setters. Those also marked transient are dropped when the object is
 * Java-serialized, while youtubeVideoId survives serialization but never reaches the database.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;

import java.io.Serializable;
import java.util.Date;

public abstract class CurrentPlayListEntity implements Serializable {

	/**
	 * Must stay equal to the column name on mediaType below.
	 */
	public static final String MEDIA_TYPE_COL_NAME = "MediaType";
	/**
	 * Indexed and NOT NULL. useGetSet makes ORMLite go through getMediaFile and setMediaFile
	 * rather than the field itself, so any logic added to those accessors also runs on every load
	 * and save.
	 */
	@DatabaseField(columnName = "MediaFile", index = true, canBeNull = false, useGetSet = true)
	private String mediaFile;
	/**
	 * ENUM_STRING stores the constant's name, so renaming a MediaType constant leaves older rows
	 * holding a name that no longer maps to the enum.
	 */
	@DatabaseField(columnName = "MediaType", dataType = DataType.ENUM_STRING, canBeNull = false, useGetSet = true)
	private MediaType mediaType;
	@DatabaseField(columnName = "Duration", useGetSet = true, canBeNull = false)
	private int duration;
	/**
	 * Stored with DataType.DATE and NOT NULL, so each insert needs a timestamp set beforehand.
	 */
	@DatabaseField(columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, canBeNull = false, useGetSet = true)
	private Date recordUpdateTimeStamp;
	/**
	 * The play-out window, day part, server id and layout id live only in memory: they carry no
	 * annotation and are transient, so they are neither saved to the table nor kept across
	 * serialization.
	 */
	private transient Date playOutStartTime;
	private transient Date playOutEndTime;
	private transient String dayPartId;
	private transient long mediaServerId;
	private transient String layOutId;
	/**
	 * Display name and search tags are the only nullable persisted columns in this base class.
	 */
	@DatabaseField(columnName = "DisplayName", canBeNull = true, useGetSet = true)
	private String displayName;
	@DatabaseField(columnName = "SearchTags", canBeNull = true, useGetSet = true)
	private String searchTags;
	/**
	 * Not transient: an ad item crosses an Intent and keeps its video id.
	 */
	private String youtubeVideoId;
	/**
	 * Like the transient fields above, playlistId is memory-only and is lost when the object is
	 * serialized.
	 */
	private transient String playlistId;

    public CurrentPlayListEntity() {
        super();
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    public Date getPlayOutStartTime() {
        return playOutStartTime;
    }

    public void setPlayOutStartTime(Date playOutStartTime) {
        this.playOutStartTime = playOutStartTime;
    }

    public Date getPlayOutEndTime() {
        return playOutEndTime;
    }

    public void setPlayOutEndTime(Date playOutEndTime) {
        this.playOutEndTime = playOutEndTime;
    }

    public String getDayPartId() {
        return dayPartId;
    }

    public void setDayPartId(String dayPartId) {
        this.dayPartId = dayPartId;
    }

    public long getMediaServerId() {
        return mediaServerId;
    }

    public void setMediaServerId(long mediaServerId) {
        this.mediaServerId = mediaServerId;
    }

    public String getLayOutId() {
        return layOutId;
    }

    public void setLayOutId(String layOutId) {
        this.layOutId = layOutId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSearchTags() {
        return searchTags;
    }

    public void setSearchTags(String searchTags) {
        this.searchTags = searchTags;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }
}
