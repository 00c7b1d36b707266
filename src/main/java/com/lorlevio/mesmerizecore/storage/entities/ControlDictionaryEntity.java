/*
 * Maps rows of the ORMLite table ControlDictionaryEntity, each giving the control string to send
 * for one device and one control action, along with the device model, the control mechanism and an
 * update timestamp. A database-generated int is the primary key, and device plus control action
 * form a unique combination, so the table holds at most one control string per pair. The two
 * public column-name constants are the same ones the annotations use, so lookups by device and
 * action stay in step with the schema.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.ControlMechanism;
import com.lorlevio.mesmerizecore.storage.constants.Device;

import java.util.Date;

/**
 * Control String
 */
@DatabaseTable(tableName = "ControlDictionaryEntity")
public class ControlDictionaryEntity {
    /**
     * Used both in the device annotation and by callers building queries, so the two cannot drift
     * apart.
     */
    public static final String DEVICE_COL_NAME = "Device";
    public static final String CONTROL_ACTION_COL_NAME = "ControlAction";

    @DatabaseField(canBeNull = false, columnName = "ControlDictionaryPK", generatedId = true, useGetSet = true)
    private int controlDictionaryPK;

    /**
     * Unique together with ControlAction: rows (TV, "SWITCH_ON") and (TV, "SWITCH_OFF") can
     * coexist, but a second (TV, "SWITCH_ON") row is rejected even with another deviceModel, since
     * the model is not part of the combination.
     */
    @DatabaseField(canBeNull = false, columnName = DEVICE_COL_NAME, uniqueCombo = true, useGetSet = true)
    private Device device;

    // device name or model
    @DatabaseField(canBeNull = false, columnName = "DeviceModel", useGetSet = true)
    private String deviceModel;

    /**
     * Stored by constant name, SERIAL or BLUETOOTH, under ORMLite's default enum mapping.
     */
    @DatabaseField(canBeNull = false, columnName = "ControlMechanism", useGetSet = true)
    private ControlMechanism controlMechanism;

    /**
     * Plain String, not the ControlAction enum, so any text is accepted and matching on it is an
     * exact string comparison.
     */
    @DatabaseField(canBeNull = false, columnName = CONTROL_ACTION_COL_NAME, uniqueCombo = true, useGetSet = true)
    private String controlAction;

    @DatabaseField(canBeNull = false, columnName = "ControlString", useGetSet = true)
    private String controlString;

    @DatabaseField(canBeNull = false, columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, useGetSet = true)
    private Date recordUpdateTimeStamp;

    /**
     * Database-generated; 0 until the row has been created.
     */
    public int getControlDictionaryPK() {
        return controlDictionaryPK;
    }

    public void setControlDictionaryPK(
            int controlDictionaryPK) {
        this.controlDictionaryPK = controlDictionaryPK;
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

    public ControlMechanism getControlMechanism() {
        return controlMechanism;
    }

    public void setControlMechanism(ControlMechanism controlMechanism) {
        this.controlMechanism = controlMechanism;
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
