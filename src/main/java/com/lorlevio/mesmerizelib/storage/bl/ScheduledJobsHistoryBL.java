/*
 * Records the outcome of each scheduled job run as a history row and removes old rows. saveSuccess
 * and saveError copy the job's name and scheduled time, the given execution date and a current
 * update stamp, differing only in the status they set. Both insert through saveEntity. Deletion
 * filters on status and a date cutoff measured back from a given date.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorlevio.mesmerizecore.storage.constants.ScheduledServiceExecutionStatus;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobsHistory;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class ScheduledJobsHistoryBL {
    private static final Logger log = LoggerFactory.getLogger(ScheduledJobsHistoryBL.class);

    private Dao<ScheduledJobsHistory, Long> scheduledJobsHistoryDao;

    /**
     * A failed lookup fails construction with that error.
     */
    public ScheduledJobsHistoryBL() {
        try {
            this.scheduledJobsHistoryDao = MesmerizeApplication.getDatabaseHelper().getScheduledJobsHistoryDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * executionDate is stored as the start date, while the record stamp is the time of this call,
     * so the two can differ.
     */
    public void saveSuccess(Date executionDate, ScheduledJobInfo jobInfo) throws SQLException {
        ScheduledJobsHistory history = new ScheduledJobsHistory();
        history.setJobName(jobInfo.getJobName());
        history.setScheduledTime(jobInfo.getScheduledTime());
        history.setStartDate(executionDate);
        history.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        history.setStatus(ScheduledServiceExecutionStatus.SUCCESS);

        saveEntity(history);
    }

    /**
     * Inserts a new row; nothing here checks for an existing entry with the same job and time.
     */
    private void saveEntity(ScheduledJobsHistory history) throws SQLException {
        scheduledJobsHistoryDao.create(history);
    }

    /**
     * Builds the same fields as saveSuccess, but with status SCHEDULE_EXCEPTION.
     */
    public void saveError(Date executionDate, ScheduledJobInfo jobInfo) throws SQLException {
        ScheduledJobsHistory history = new ScheduledJobsHistory();
        history.setJobName(jobInfo.getJobName());
        history.setScheduledTime(jobInfo.getScheduledTime());
        history.setStartDate(executionDate);
        history.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        history.setStatus(ScheduledServiceExecutionStatus.SCHEDULE_EXCEPTION);

        saveEntity(history);
    }

    /**
     * Returns every history row, with no filter or order.
     */
    public List<ScheduledJobsHistory> getAll() throws SQLException {
        return scheduledJobsHistoryDao.queryForAll();
    }

    /** Delete all ScheduledJobsHistory with status and date on or before maxDate */
    public void deleteScheduledJobsHistory(Date currentDate,
                                           ScheduledServiceExecutionStatus status,
                                           int storeDbEntitiesDays) throws SQLException {
        // maxDate is currentDate moved back by storeDbEntitiesDays with the time of day kept. For
        // example, the 31st at 08:00 with 30 days gives the 1st at 08:00.
        Date maxDate = DateUtils.addDays(currentDate, 0 - storeDbEntitiesDays);

        // status.name() throws NullPointerException for a null status before any delete runs.
        log.info("Deleting ScheduledJobsHistory by status [" + status.name() + "], max date [" + maxDate + "]");

        DeleteBuilder<ScheduledJobsHistory, Long> deleteJobBuilder = scheduledJobsHistoryDao.deleteBuilder();
        deleteJobBuilder.where().eq("Status", status).and()
            .le("Date", maxDate);
        // The count of removed rows is only logged, not returned.
        int deletedJobs = scheduledJobsHistoryDao.delete(deleteJobBuilder.prepare());

        log.info("Deleted " + deletedJobs + " records");
    }
}
