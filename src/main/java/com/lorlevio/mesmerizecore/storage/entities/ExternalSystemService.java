/*
 * Maps the ExternalSystemService table with one row per application name. Each row keeps the start
 * script, status script, optional command-line arguments, the last known ComponentMonitorStatus
 * and the time of the last write. Objects come either from ORMLite, through the no-argument
 * constructor and the setters, or from the five-argument constructor, which fills every field
 * except the timestamp.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;

import java.util.Date;

@DatabaseTable(tableName = "ExternalSystemService")
public class ExternalSystemService {

	@DatabaseField(columnName = "AppName", id = true, canBeNull = false, useGetSet = true)
	private String appName;
	/**
	 * The start and status scripts are NOT NULL, while CommandLineArguments may be left null.
	 */
	@DatabaseField(columnName = "StartScript", canBeNull = false, useGetSet = true)
	private String startScript;
	@DatabaseField(columnName = "StatusScript", canBeNull = false, useGetSet = true)
	private String statusScript;
	/**
	 * The field is runStatus but the column is ComponentMonitorStatus, the same column name
	 * DeviceMonitor uses.
	 */
	@DatabaseField(columnName = "ComponentMonitorStatus", dataType = DataType.ENUM_STRING, canBeNull = false, useGetSet = true)
	private ComponentMonitorStatus runStatus;
	@DatabaseField(columnName = "CommandLineArguments", canBeNull = true, useGetSet = true)
	private String commandLineArguments;
	@DatabaseField(columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, canBeNull = false, useGetSet = true)
	private Date recordUpdateTimeStamp;

    /**
     * ORMLite instantiates rows with a no-argument constructor before applying the setters, so
     * this one must stay.
     */
    public ExternalSystemService() {
        super();
    }

    /**
     * Leaves recordUpdateTimeStamp null. Because that column is NOT NULL, callers must set it
     * before the object is created in the table.
     */
    public ExternalSystemService(String appName, String startScript,
            String statusScript, ComponentMonitorStatus runStatus,
            String commandLineArguments) {
        super();
        this.appName = appName;
        this.startScript = startScript;
        this.statusScript = statusScript;
        this.runStatus = runStatus;
        this.commandLineArguments = commandLineArguments;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getStartScript() {
        return startScript;
    }

    public void setStartScript(String startScript) {
        this.startScript = startScript;
    }

    public String getStatusScript() {
        return statusScript;
    }

    public void setStatusScript(String statusScript) {
        this.statusScript = statusScript;
    }

    public ComponentMonitorStatus getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(ComponentMonitorStatus runStatus) {
        this.runStatus = runStatus;
    }

    public String getCommandLineArguments() {
        return commandLineArguments;
    }

    public void setCommandLineArguments(String commandLineArguments) {
        this.commandLineArguments = commandLineArguments;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        return this.appName;
    }
}
