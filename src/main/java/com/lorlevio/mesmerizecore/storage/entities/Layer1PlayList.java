/*
 * Maps one row of the Layer1PlayList table through ORMLite: each annotated field becomes a column,
 * and because every field sets useGetSet, ORMLite reads and writes it through the matching getter
 * and setter rather than the field itself. A row ties a media file to a channel and a playlist
 * date, along with the channel's type and grade, the media type, aspect ratio, duration, content
 * schedule, update time and optional display data. The public column-name constants are the same
 * strings the annotations use, so code that builds queries by column name matches the schema only
 * while the two agree.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;

import java.util.Date;

//All layer 1 entries in playlist
@DatabaseTable(tableName = "Layer1PlayList")
public class Layer1PlayList {

    /**
     * These names are used by the annotations below and may be used by callers; changing a value
     * renames the column and leaves existing tables and queries pointing at the old name.
     */
    public static final String PLAY_LIST_DATE_COL_NAME = "PlayListDate";
    public static final String CHANNEL_ID_COL_NAME = "ChannelID";
    public static final String CONTENT_SCHEDULE_ID_COL_NAME = "ContentScheduleID";
    public static final String MEDIA_FILE_COL_NAME = "MediaFile";

    /**
     * The database assigns this key on insert; a fresh object holds 0 here until ORMLite creates
     * the row and writes the generated value back through the setter.
     */
    @DatabaseField(columnName = "Layer1PlayListPK", useGetSet = true, generatedId = true, canBeNull = false)
    private int layer1PlayListPK;

    /**
     * ChannelID and PlayListDate carry the same index name, so ORMLite builds one composite index
     * over both columns, which suits lookups by channel and date together.
     */
    @DatabaseField(columnName = CHANNEL_ID_COL_NAME, useGetSet = true, canBeNull = true, index = true, indexName = "Layer1Playlist_IDX1")
    private long channelID;

    @DatabaseField(columnName = PLAY_LIST_DATE_COL_NAME, useGetSet = true, canBeNull = true, index = true, indexName = "Layer1Playlist_IDX1")
    private Date playListDate;


    /**
     * Unlike the other enum columns, no data type is given here, so storage falls to ORMLite's
     * default handling for enum fields.
     */
    @DatabaseField(columnName = "ChannelType", useGetSet = true, canBeNull = false)
    private ChannelType channelType;

    /**
     * ENUM_STRING stores the constant's name, so renaming a ChannelGrade constant leaves older
     * rows holding a name that no longer matches.
     */
    @DatabaseField(columnName = "ChannelGrade", useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private ChannelGrade channelGrade;

    @DatabaseField(columnName = MEDIA_FILE_COL_NAME, useGetSet = true, canBeNull = false)
    private String mediaFile;

    @DatabaseField(columnName = "MediaType", useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private MediaType mediaType;

    @DatabaseField(columnName = "AspectRatio", useGetSet = true, dataType = DataType.ENUM_STRING, canBeNull = false)
    private AspectRatio aspectRatio;

    @DatabaseField(columnName = "IconThumbnail", useGetSet = true, canBeNull = true)
    private String iconThumbnail;

    @DatabaseField(columnName = "Duration", useGetSet = true, canBeNull = false)
    private int duration;

    /**
     * The column name is written as a literal here, but it must stay equal to
     * CONTENT_SCHEDULE_ID_COL_NAME above, which callers may use to address this column.
     */
    @DatabaseField(columnName = "ContentScheduleID", useGetSet = true, canBeNull = false)
    private long contentScheduleID;

    /**
     * The column is not nullable, so a timestamp must be set before every insert or update or the
     * database rejects the row.
     */
    @DatabaseField(columnName = "RecordUpdateTimeStamp", useGetSet = true, canBeNull = false, dataType = DataType.DATE)
    private Date recordUpdateTimeStamp;

    @DatabaseField(columnName = "DisplayName", canBeNull = true, useGetSet = true)
    private String displayName;

    @DatabaseField(columnName = "SearchTags", canBeNull = true, useGetSet = true)
    private String searchTags;

    public int getLayer1PlayListPK() {
        return layer1PlayListPK;
    }

    public void setLayer1PlayListPK(int layer1PlayListPK) {
        this.layer1PlayListPK = layer1PlayListPK;
    }

    public long getChannelID() {
        return channelID;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public Date getPlayListDate() {
        return playListDate;
    }

    public void setPlayListDate(Date playListDate) {
        this.playListDate = playListDate;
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

    public long getContentScheduleID() {
        return contentScheduleID;
    }

    public void setContentScheduleID(long contentScheduleID) {
        this.contentScheduleID = contentScheduleID;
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
