/*
 * Maps rows of the ORMLite table AllChannels, each tying one channel ID to one day part ID
 * together with its name, type, grade and update timestamp. A database-generated int is the
 * primary key, while ChannelID and DayPartID form a unique combination, so a channel can be listed
 * under many day parts but only once in each. All columns are non-null and are read and written
 * through the getters and setters.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;

import java.util.Date;

/**
 * Entity for storing the channels of each day part
 */
@DatabaseTable(tableName = "AllChannels")
public class AllChannels {
	/**
	 * Must stay equal to the literal "DayPartID" on the dayPartID field, since that annotation
	 * uses the text rather than this constant; queries built with the constant would miss the
	 * column if only one changed.
	 */
	public static final String DAYPART_ID_COL_NAME = "DayPartID";

	/**
	 * Assigned by the database on insert; an object not yet created holds 0 here.
	 */
	@DatabaseField(canBeNull = false, columnName = "allChannelsPK", generatedId = true, useGetSet = true)
	private int allChannelsPK;

	/**
	 * Unique together with DayPartID: channel 42 under day parts "A" and "B" is two valid rows,
	 * but a second row of 42 under "A" is rejected by the database.
	 */
	@DatabaseField(canBeNull = false, columnName = "ChannelID", uniqueCombo = true, useGetSet = true)
	private long channelID;

	@DatabaseField(canBeNull = false, columnName = "DayPartID", uniqueCombo = true, useGetSet = true)
	private String dayPartID;

	@DatabaseField(canBeNull = false, columnName = "ChannelName", useGetSet = true)
	private String channelName;

	/**
	 * ORMLite's default enum mapping stores the constant name, so renaming a ChannelType constant
	 * leaves existing rows with a value that no longer maps.
	 */
	@DatabaseField(canBeNull = false, columnName = "ChannelType", useGetSet = true)
	private ChannelType channelType;

	@DatabaseField(canBeNull = false, columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, useGetSet = true)
	private Date recordUpdateTimeStamp;

	/**
	 * Stored by constant name in the same way as channelType.
	 */
	@DatabaseField(canBeNull = false, columnName = "ChannelGrade", useGetSet = true)
	private ChannelGrade channelGrade;

	public int getAllChannelsPK() {
		return allChannelsPK;
	}

	public void setAllChannelsPK(int allChannelsPK) {
		this.allChannelsPK = allChannelsPK;
	}

	public long getChannelID() {
		return channelID;
	}

	public void setChannelID(long channelID) {
		this.channelID = channelID;
	}

	public String getDayPartID() {
		return dayPartID;
	}

	public void setDayPartID(String dayPartID) {
		this.dayPartID = dayPartID;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public void setChannelType(ChannelType channelType) {
		this.channelType = channelType;
	}

	public Date getRecordUpdateTimeStamp() {
		return recordUpdateTimeStamp;
	}

	public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
		this.recordUpdateTimeStamp = recordUpdateTimeStamp;
	}

	public ChannelGrade getChannelGrade() {
		return channelGrade;
	}

	public void setChannelGrade(ChannelGrade channelGrade) {
		this.channelGrade = channelGrade;
	}

}
