/*
 * Maps one row of the Layer2PlayList table through ORMLite, linking a media file to a playlist
 * date and a day part. A row also holds the media type, duration, the proposal and media plan it
 * belongs to, an update timestamp, and an optional display name and search tags. Every field is
 * reached through its getter and setter because useGetSet is set, and the public constants hold
 * the column names for the date, day part and media file so callers can refer to those columns by
 * name.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;

import java.util.Date;

//All layer 2 entries in playlist
@DatabaseTable(tableName = "Layer2PlayList")
public class Layer2PlayList {

    /**
     * These values double as the column names in the annotations below, so changing one renames
     * the column.
     */
    public static final String PLAY_LIST_DATE_COL_NAME = "PlayListDate";
    public static final String DAY_PART_COL_NAME = "DayPart";
    public static final String MEDIA_FILE_COL_NAME = "MediaFile";

    @DatabaseField(columnName = "Layer2PlayListPK", useGetSet = true, generatedId = true, canBeNull = false)
    private int layer2PlayListPK;

    /**
     * PlayListDate and DayPart share one index name, so ORMLite creates a composite index over
     * both; unlike the layer 1 table, neither may be null.
     */
    @DatabaseField(columnName = PLAY_LIST_DATE_COL_NAME, useGetSet = true, canBeNull = false, index = true, indexName = "Layer2Playlist_IDX1")
    private Date playListDate;

    @DatabaseField(columnName = DAY_PART_COL_NAME, useGetSet = true, canBeNull = false, index = true, indexName = "Layer2Playlist_IDX1")
    private String dayPart;

    @DatabaseField(columnName = MEDIA_FILE_COL_NAME, useGetSet = true, canBeNull = false)
    private String mediaFile;

    /**
     * ENUM_STRING keeps the MediaType constant's name in the column, so constant names must not
     * change while rows exist.
     */
    @DatabaseField(columnName = "MediaType", useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private MediaType mediaType;

    @DatabaseField(columnName = "Duration", useGetSet = true, canBeNull = false)
    private int duration;

    /**
     * These identifiers are held as int here, while Layer2PlayListForCurrentDayPart stores them as
     * long, so copying into that class widens without loss but copying back needs a narrowing
     * cast.
     */
    @DatabaseField(columnName = "ProposalId", useGetSet = true, canBeNull = false)
    private int proposalId;

    @DatabaseField(columnName = "MediaPlanId", useGetSet = true, canBeNull = false)
    private int mediaPlanId;

    /**
     * The column is not nullable, so a row saved without this timestamp is rejected.
     */
    @DatabaseField(columnName = "RecordUpdateTimeStamp", useGetSet = true, canBeNull = false, dataType = DataType.DATE)
    private Date recordUpdateTimeStamp;

    @DatabaseField(columnName = "DisplayName", useGetSet = true, canBeNull = true)
    private String displayName;

    @DatabaseField(columnName = "SearchTags", useGetSet = true, canBeNull = true)
    private String searchTags;

    public int getLayer2PlayListPK() {
        return layer2PlayListPK;
    }

    public void setLayer2PlayListPK(int layer2PlayListPK) {
        this.layer2PlayListPK = layer2PlayListPK;
    }

    public Date getPlayListDate() {
        return playListDate;
    }

    public void setPlayListDate(Date playListDate) {
        this.playListDate = playListDate;
    }

    public String getDayPart() {
        return dayPart;
    }

    public void setDayPart(String dayPart) {
        this.dayPart = dayPart;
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

    public int getProposalId() {
        return proposalId;
    }

    public void setProposalId(int proposalId) {
        this.proposalId = proposalId;
    }

    public int getMediaPlanId() {
        return mediaPlanId;
    }

    public void setMediaPlanId(int mediaPlanId) {
        this.mediaPlanId = mediaPlanId;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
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
}
