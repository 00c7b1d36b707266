/*
 * Maps rows of the ORMLite table ControlHistory, each recording a control string with its schedule
 * ID, device, device model, action and timestamp. No field is marked as id or generatedId, so
 * ORMLite DAO operations that need an id, such as update or deleteById, are not available for this
 * class; rows can be created and queried. Device and control action form a unique combination, so
 * the table holds at most one row per pair regardless of schedule ID.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.Device;

import java.util.Date;

/**
 * Entity for storing the device commands which have been sent to the device
 *
 */
@DatabaseTable(tableName = "ControlHistory")
public class ControlHistory {

    /**
     * Not unique and not part of the unique combination, so two rows may share a schedule ID as
     * long as their device and action pairs differ.
     */
    @DatabaseField(canBeNull = false, columnName = "ControlScheduleId", useGetSet = true)
    private int controlScheduleId;

    /**
     * Unique together with ControlAction: a second row for the same device and action is rejected
     * by the database rather than added.
     */
    @DatabaseField(canBeNull = false, columnName = "Device", uniqueCombo = true, useGetSet = true)
    private Device device;

    @DatabaseField(canBeNull = false, columnName = "DeviceModel", useGetSet = true)
    private String deviceModel;

    /**
     * Plain String like in ControlDictionaryEntity, so the values must match that table's text
     * exactly to correspond.
     */
    @DatabaseField(canBeNull = false, columnName = "ControlAction", uniqueCombo = true, useGetSet = true)
    private String controlAction;

    @DatabaseField(canBeNull = false, columnName = "ControlString", useGetSet = true)
    private String controlString;

    @DatabaseField(canBeNull = false, columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, useGetSet = true)
    private Date recordUpdateTimeStamp;

    public int getControlScheduleId() {
        return controlScheduleId;
    }

    public void setControlScheduleId(int controlScheduleId) {
        this.controlScheduleId = controlScheduleId;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getControlAction() {
        return controlAction;
    }

    public void setControlAction(String controlAction) {
        this.controlAction = controlAction;
    }

    public String getControlString() {
        return controlString;
    }

    public void setControlString(String controlString) {
        this.controlString = controlString;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }
}
