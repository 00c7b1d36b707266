/*
 * Maps the ExplicitFileRequest table with one row per requested file name, holding the request's
 * status and the time the row was last written.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.RequestStatus;

import java.util.Date;

@DatabaseTable(tableName = "ExplicitFileRequest")
public class ExplicitFileRequest {
    /**
     * The annotations below take their column names from these constants, so a rename here changes
     * the schema and every query that uses the constant together.
     */
    public static final String FILE_NAME_COL_NAME = "FileName";
    public static final String RECORD_UPDATE_TIME_STAMP = "RecordUpdateTimeStamp";
    public static final String REQUEST_STATUS = "RequestStatus";
    @DatabaseField(columnName = FILE_NAME_COL_NAME, id = true, canBeNull = false, useGetSet = true)
    private String fileName;
    /**
     * Stored as the RequestStatus constant's name and NOT NULL, so a status must be set before
     * insert.
     */
    @DatabaseField(columnName = REQUEST_STATUS, dataType = DataType.ENUM_STRING, canBeNull = false, useGetSet = true)
    private RequestStatus requestStatus;
    /**
     * Also NOT NULL, so the timestamp must be filled in before each create.
     */
    @DatabaseField(columnName = RECORD_UPDATE_TIME_STAMP, dataType = DataType.DATE, canBeNull = false, useGetSet = true)
    private Date recordUpdateTimeStamp;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }
}
