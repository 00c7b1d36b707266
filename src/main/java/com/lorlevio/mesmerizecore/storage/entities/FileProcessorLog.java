/*
 * Maps the FileProcessorLog table with one row per file type. Each row tracks the last processed
 * sequence number for that type, an optional instruction date and the time the row was last
 * written.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "FileProcessorLog")
public class FileProcessorLog {
	/**
	 * Must equal the columnName on instructionDate, which uses a literal rather than this
	 * constant.
	 */
	public static final String INSTRUCTION_DATE_COL_NAME = "InstructionDate";
	@DatabaseField(columnName = "FileType", id = true, canBeNull = false, useGetSet = true)
	private String fileType;
	/**
	 * A primitive int, so a new object starts at 0 until the setter is called.
	 */
	@DatabaseField(columnName = "LastProcessedSequence", canBeNull = false, useGetSet = true)
	private int lastProcessedSequence;
	/**
	 * Nullable, unlike the other columns, so a row can exist with no instruction date.
	 */
	@DatabaseField(columnName = "InstructionDate", dataType = DataType.DATE, canBeNull = true, useGetSet = true)
	private Date instructionDate;
	@DatabaseField(columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, canBeNull = false, useGetSet = true)
	private Date recordUpdateTimeStamp;
	

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getLastProcessedSequence() {
        return lastProcessedSequence;
    }

    public void setLastProcessedSequence(int lastProcessedSequence) {
        this.lastProcessedSequence = lastProcessedSequence;
    }

    public Date getInstructionDate() {
        return instructionDate;
    }

    public void setInstructionDate(Date instructionDate) {
        this.instructionDate = instructionDate;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        return this.fileType;
    }
	
}
