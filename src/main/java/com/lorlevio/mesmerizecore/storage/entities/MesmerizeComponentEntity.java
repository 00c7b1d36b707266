/*
 * Keeps one row per named component in the MesmerizeComponentEntity table, recording its monitor
 * status, its type and when the row was last updated. The component name enum is the primary key,
 * so the table holds at most one status record per component, and every enum column stores the
 * constant's name as text. All four columns are NOT NULL, and the public column-name constants are
 * the same strings the annotations use, so query code can refer to columns without repeating
 * literals.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentType;

import java.util.Date;

@DatabaseTable(tableName = "MesmerizeComponentEntity")
public class MesmerizeComponentEntity {

    public static final String MESMERIZE_COMPONENT_NAME_COL_NAME ="ComponentName";
    public static final String COMPONENT_MONITOR_STATUS ="ComponentMonitorStatus";
    public static final String MESMERIZE_COMPONENT_TYPE_COL_NAME="ComponentType";
    public static final String RECORD_UPDATE_TIME_COL_NAME = "RecordUpdateTimeStamp";

    /**
     * ENUM_STRING stores the constant's name, so renaming a constant leaves existing rows holding
     * a name that no longer matches any value.
     */
    @DatabaseField(columnName = MESMERIZE_COMPONENT_NAME_COL_NAME, dataType = DataType.ENUM_STRING,
            canBeNull = false,id = true,useGetSet = true)
    private MesmerizeComponentName mesmerizeComponentName;

    @DatabaseField(columnName = COMPONENT_MONITOR_STATUS,dataType = DataType.ENUM_STRING
            ,canBeNull = false,useGetSet = true)
    private ComponentMonitorStatus componentMonitorStatus;

    @DatabaseField(columnName = MESMERIZE_COMPONENT_TYPE_COL_NAME,dataType = DataType.ENUM_STRING
            ,canBeNull = false,useGetSet = true)
    private MesmerizeComponentType mesmerizeComponentType;

    /**
     * NOT NULL, so callers must set the timestamp before each create or update.
     */
    @DatabaseField(columnName = RECORD_UPDATE_TIME_COL_NAME,dataType = DataType.DATE,canBeNull=false,useGetSet = true)
    private Date recordUpdateTimeStamp;

    public MesmerizeComponentName getMesmerizeComponentName() {
        return mesmerizeComponentName;
    }

    public void setMesmerizeComponentName(MesmerizeComponentName mesmerizeComponentName) {
        this.mesmerizeComponentName = mesmerizeComponentName;
    }

    public ComponentMonitorStatus getComponentMonitorStatus() {
        return componentMonitorStatus;
    }

    public void setComponentMonitorStatus(ComponentMonitorStatus componentMonitorStatus) {
        this.componentMonitorStatus = componentMonitorStatus;
    }

    public MesmerizeComponentType getMesmerizeComponentType() {
        return mesmerizeComponentType;
    }

    public void setMesmerizeComponentType(MesmerizeComponentType mesmerizeComponentType) {
        this.mesmerizeComponentType = mesmerizeComponentType;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when no component name has been set, for example on a
        // freshly constructed instance.
        return mesmerizeComponentName.toString();
    }
}
