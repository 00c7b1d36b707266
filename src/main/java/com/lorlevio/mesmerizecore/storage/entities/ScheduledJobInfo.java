/*
 * Describes one scheduled job in the ScheduledJobs table: which job, its type, a time within the
 * day, an optional date, when it last ran and when the row changed. The database generates the
 * integer key, so id stays null until the row is created. Because the fields use getters and
 * setters, ORMLite routes every scheduled time read from the table through setScheduledTime and
 * its range check. The class is Serializable, so instances can be passed around in serialized
 * form.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.JobType;
import com.lorlevio.mesmerizecore.utils.ArgumentGuard;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "ScheduledJobs")
public class ScheduledJobInfo implements Serializable {

    /**
     * 24 * 60 * 60 = 86400, the upper bound given to the scheduledTime range check.
     */
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final String JOB_NAME_COL_NAME = "JobName";
    public static final String RECORD_UPDATE_TIME_COL_NAME = "RecordUpdateTimeStamp";
    public static final String JOB_TYPE_COL_NAME = "JobType";
    public static final String SCHEDULED_DATE_COL_NAME = "ScheduledDate";
    public static final String SCHEDULED_TIME_COL_NAME = "ScheduledTime";
    public static final String LAST_EXECUTION_TIME_COL_NAME = "LastExecutionTime";

    /**
     * Integer rather than int so an unsaved object can hold null; ORMLite fills it with the
     * generated key after create.
     */
    @DatabaseField(columnName = "ScheduledJobsPK", useGetSet = true, canBeNull = false, generatedId = true)
    private Integer id;

    @DatabaseField(columnName = JOB_NAME_COL_NAME, useGetSet = true, canBeNull = false)
    private JobName jobName;

    @DatabaseField(columnName = SCHEDULED_TIME_COL_NAME, useGetSet = true, canBeNull = false)
    private int scheduledTime;

    /**
     * Nullable, unlike the scheduled time, so a row can carry a time of day without a date.
     */
    @DatabaseField(columnName = SCHEDULED_DATE_COL_NAME, useGetSet = true, canBeNull = true, dataType = DataType.DATE)
    private Date scheduledDate;

    @DatabaseField(columnName = JOB_TYPE_COL_NAME, canBeNull = false, dataType = DataType.ENUM_STRING, useGetSet = true)
    private JobType jobType;

    @DatabaseField(columnName = LAST_EXECUTION_TIME_COL_NAME, canBeNull = true, dataType = DataType.DATE, useGetSet = true)
    private Date lastExecutionTime;

    @DatabaseField(columnName = "RecordUpdateTimeStamp", dataType = DataType.DATE, canBeNull = false, useGetSet = true)
    private Date recordUpdateTimeStamp;

    public ScheduledJobInfo() {
    }

    /**
     * Stores the two values as given and sets the job type to Daily; the record update timestamp
     * stays null and must be set before insert because that column is NOT NULL.
     */
    public ScheduledJobInfo(JobName jobName, int scheduledTime) {
        this.jobName = jobName;
        this.scheduledTime = scheduledTime;
        this.jobType = JobType.Daily;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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
        // Runs on every call, including when ORMLite loads a row, since useGetSet makes this
        // setter the path for the ScheduledTime column; for example 9 * 3600 = 32400 lies between
        // the bounds 0 and 86400.
        ArgumentGuard.checkIntRange(scheduledTime, 0, SECONDS_PER_DAY, "scheduledTime");
        this.scheduledTime = scheduledTime;
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(Date scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public Date getLastExecutionTime() {
        return lastExecutionTime;
    }

    public void setLastExecutionTime(Date lastExecutionTime) {
        this.lastExecutionTime = lastExecutionTime;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if no job name has been set.
        return jobName.toString();
    }
}
