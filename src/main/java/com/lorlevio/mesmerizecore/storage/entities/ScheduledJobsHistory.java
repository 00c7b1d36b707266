/*
 * Records one execution of a scheduled job in the ScheduledJobsHistory table, with its start date,
 * job name, scheduled time, execution status and update timestamp. The key is generated by the
 * database, and the start date lives in a column called Date that carries the named index
 * ScheduledJobsHistory_IDX1, so queries by date can use it. DATE and STATUS hold column names for
 * queries, and scheduled times pass the same 0 to 86400 range check as in ScheduledJobInfo.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.ScheduledServiceExecutionStatus;
import com.lorlevio.mesmerizecore.utils.ArgumentGuard;

import java.util.Date;

@DatabaseTable(tableName = "ScheduledJobsHistory")
public class ScheduledJobsHistory {

    public static final String DATE = "Date";
    public static final String STATUS = "Status";
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;

    @DatabaseField(columnName = "ScheduledJobsHistoryPK", useGetSet = true, canBeNull = false, generatedId = true)
    private Integer id;

    /**
     * The Java field is startDate but the column is Date, so queries must use the DATE constant,
     * not the field name.
     */
    @DatabaseField(columnName = DATE, useGetSet = true, index = true,
            indexName = "ScheduledJobsHistory_IDX1", canBeNull = false)
    private Date startDate;

    @DatabaseField(columnName = "JobName", useGetSet = true, canBeNull = false)
    private JobName jobName;

    @DatabaseField(columnName = "ScheduledTime", useGetSet = true, canBeNull = false)
    private int scheduledTime;

    /**
     * Stored as the enum constant's name and NOT NULL, so a status must be set before create.
     */
    @DatabaseField(columnName = STATUS, useGetSet = true, canBeNull = false,
            dataType = DataType.ENUM_STRING)
    private ScheduledServiceExecutionStatus status;

    @DatabaseField(columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE,
            useGetSet = true, canBeNull = false)
    private Date recordUpdateTimeStamp;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public JobName getJobName() {
        return jobName;
    }

    public void setJobName(JobName jobName) {
        this.jobName = jobName;
    }

    public int getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(int scheduledTime) {
        // Also called by ORMLite when loading rows, because useGetSet routes the ScheduledTime
        // column through this setter.
        ArgumentGuard.checkIntRange(scheduledTime, 0, SECONDS_PER_DAY, "scheduledTime");
        this.scheduledTime = scheduledTime;
    }

    public ScheduledServiceExecutionStatus getStatus() {
        return status;
    }

    public void setStatus(ScheduledServiceExecutionStatus status) {
        this.status = status;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        // Throws NullPointerException while the job name is unset.
        return jobName.toString();
    }
}
