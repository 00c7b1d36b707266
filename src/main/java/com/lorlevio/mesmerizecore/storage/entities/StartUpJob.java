/*
 * Keeps one row per job name in the StartUpJob table together with its update timestamp. The job
 * name enum, stored as its constant name, is the primary key, so each job appears at most once,
 * and both columns are NOT NULL.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlevio.mesmerizecore.storage.constants.JobName;

import java.util.Date;

@DatabaseTable(tableName = "StartUpJob")
public class StartUpJob {

    @DatabaseField(columnName = "JobName",dataType = DataType.ENUM_STRING,
            canBeNull = false,id = true,useGetSet = true)
    private JobName jobName;

    @DatabaseField(columnName = "RecordUpdateTimeStamp",canBeNull = false,dataType = DataType.DATE,useGetSet = true)
    private Date recordUpdateTimeStamp;

    public JobName getJobName() {
        return jobName;
    }

    public void setJobName(JobName jobName) {
        this.jobName = jobName;
    }

    public Date getRecordUpdateTimeStamp() {
        return recordUpdateTimeStamp;
    }

    public void setRecordUpdateTimeStamp(Date recordUpdateTimeStamp) {
        this.recordUpdateTimeStamp = recordUpdateTimeStamp;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if the job name is unset.
        return jobName.toString();
    }
}
