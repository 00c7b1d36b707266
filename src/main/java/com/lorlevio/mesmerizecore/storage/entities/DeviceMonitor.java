/*
 * Maps the DeviceMonitor table with one row per monitor. The DeviceMonitorName enum is the primary
 * key, so there is at most one row for each enum constant, holding the last ComponentMonitorStatus
 * and the time it was written.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.DeviceMonitorName;

import java.util.Date;

@DatabaseTable(tableName = "DeviceMonitor")
public class DeviceMonitor {
	 /**
	  * The key is stored as the enum constant's name string, so renaming a constant orphans the
	  * rows saved under its old name.
	  */
	 @DatabaseField(columnName = "MonitorName", dataType = DataType.ENUM_STRING, id = true, index = true, canBeNull = false, useGetSet = true)
	private DeviceMonitorName monitorName;
	 /**
	  * The Java field is runStatus but the column is ComponentMonitorStatus, so query code must
	  * use the column name rather than the field name.
	  */
	 @DatabaseField(columnName = "ComponentMonitorStatus", dataType = DataType.ENUM_STRING, canBeNull = false, useGetSet = true)
	private ComponentMonitorStatus runStatus;
	 @DatabaseField(columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, canBeNull = false, useGetSet = true)
	private Date recordUpdateTimeStamp;

    public DeviceMonitorName getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(DeviceMonitorName monitorName) {
        this.monitorName = monitorName;
    }

    public ComponentMonitorStatus getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(ComponentMonitorStatus runStatus) {
        this.runStatus = runStatus;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }
}
