/*
 * Reads and writes scheduled job rows through an ORMLite DAO that the constructor takes from the
 * application's database helper, together with the shared TransactionManager. Daily rows match any
 * date, while OneTime rows match only when ScheduledDate equals the day truncated to midnight.
 * ScheduledTime is compared with TimeUtils.getSecondsSinceMidnight, so it is treated as seconds
 * since midnight. getScheduledJobsAfterTime first asks getExtremistJobInfo for today's latest job
 * and uses it to choose its time threshold. Bulk saves wrap single saves in one transaction, and
 * the removal methods run prepared deletes.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.JobType;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizecore.utils.TimeUtils;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class ScheduledJobsBL {
    private static final Logger log = LoggerFactory.getLogger(ScheduledJobsBL.class);

    private Dao<ScheduledJobInfo, Long> scheduledJobsDao;
    private TransactionManager transactionManager;

    /**
     * If the DAO lookup throws, construction fails here with that error.
     */
    public ScheduledJobsBL() {
        try {
            this.scheduledJobsDao = MesmerizeApplication.getDatabaseHelper().getScheduledJobDao();
            this.transactionManager = MesmerizeApplication.getTransactionManager();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first row whose JobName equals the argument, or null when no row matches. No
     * order is set, so if several rows match, which one comes first is up to the database.
     */
    public ScheduledJobInfo getJobByJobName(JobName jobName) throws SQLException {
        // FIXME: Replace with queryForFirst()
        QueryBuilder<ScheduledJobInfo, Long> queryBuilder = scheduledJobsDao.queryBuilder();
        queryBuilder.where().eq("JobName", jobName);
        List<ScheduledJobInfo> scheduledJobInfoList = queryBuilder.query();
        return (scheduledJobInfoList != null && !scheduledJobInfoList.isEmpty()) ? scheduledJobInfoList.get(0) : null;
    }

    /**
     * Returns one end of today's schedule: Daily rows plus OneTime rows dated today, sorted by
     * ScheduledTime ascending when isFilterAsc is true (the earliest job) or descending (the
     * latest). Returns null when no row qualifies. Here "today" comes from the system clock, not
     * from any caller-supplied time.
     */
    private ScheduledJobInfo getExtremistJobInfo(boolean isFilterAsc) throws SQLException {
        // ScheduledDate is compared for equality with midnight of the current day, so a OneTime
        // row dated today with a non-midnight time part does not match.
        Date truncatedDate = DateUtils.truncate(new Date(), Calendar.DATE);
        QueryBuilder<ScheduledJobInfo, Long> queryBuilder = scheduledJobsDao.queryBuilder();
        Where<ScheduledJobInfo, Long> where = queryBuilder.where();
        where.or(where.eq("JobType", JobType.Daily),
                 where.and(where.eq("JobType", JobType.OneTime),
                           where.eq("ScheduledDate", truncatedDate)));
        queryBuilder.orderBy("ScheduledTime", isFilterAsc);

        // FIXME: Replace with queryForFirst()
        List<ScheduledJobInfo> scheduledJobInfoList = queryBuilder.query();
        return (scheduledJobInfoList != null && !scheduledJobInfoList.isEmpty()) ? scheduledJobInfoList.get(0) : null;
    }

    /**
     * Jobs still due today, ascending by ScheduledTime. Returns an empty list when no Daily job
     * and no OneTime job for today exists.
     */
    public List<ScheduledJobInfo> getScheduledJobsAfterTime(Date currentTime) throws SQLException {
        Date truncatedDate = DateUtils.truncate(currentTime, Calendar.DATE);
        List<ScheduledJobInfo> scheduledJobInfoList = new ArrayList<ScheduledJobInfo>();
        // Both calls apply the same filter, so they are null together. Only the latest job's
        // ScheduledTime is used below.
        ScheduledJobInfo earliestTodoJob = getExtremistJobInfo(true);
        ScheduledJobInfo latestTodoJob = getExtremistJobInfo(false);

        if(earliestTodoJob != null && latestTodoJob != null) {
            // forcing, in case of no more jobs today, to select smallest possible scheduledTime (-1)
            // else, it will not select jobs of time === 00:00
            int currentTimeSinceMidnightInSeconds = TimeUtils.getSecondsSinceMidnight(currentTime);
            // Example: the latest job is at 79200 (22:00) and the time is now 82800 (23:00). Since
            // 82800 >= 79200 the threshold becomes -1, and gt(-1) returns every qualifying job,
            // including those at 0. At 36000 (10:00), only jobs with ScheduledTime > 36000 come
            // back; a job at exactly 36000 is excluded because gt is strict.
            if (currentTimeSinceMidnightInSeconds >= latestTodoJob.getScheduledTime()) {
                currentTimeSinceMidnightInSeconds = -1;
            }
            QueryBuilder<ScheduledJobInfo,Long> queryBuilder = scheduledJobsDao.queryBuilder();
            Where<ScheduledJobInfo, Long> where = queryBuilder.where();
            where.and(
                    where.or(where.eq("JobType", JobType.Daily),
                             where.and(where.eq("JobType", JobType.OneTime),
                                       where.eq("ScheduledDate", truncatedDate))),
                    where.gt("ScheduledTime", currentTimeSinceMidnightInSeconds));
            queryBuilder.orderBy("ScheduledTime", true);

            // If no job qualifies, the empty list created above is returned instead of null.
            scheduledJobInfoList = queryBuilder.query();
        }

        return scheduledJobInfoList;
    }

    /**
     * Sets the current time as both LastExecutionTime and RecordUpdateTimeStamp on the caller's
     * object, then rewrites that whole row by id through update(jobInfo).
     */
    public void updateScheduledJobAfterExecution(ScheduledJobInfo jobInfo) throws SQLException {
        Timestamp currentExecutionTime = new Timestamp(System.currentTimeMillis());

        UpdateBuilder<ScheduledJobInfo, Long> updateBuilder = scheduledJobsDao.updateBuilder();
        updateBuilder.updateColumnValue("LastExecutionTime", currentExecutionTime);
        updateBuilder.updateColumnValue("RecordUpdateTimeStamp", currentExecutionTime);
        jobInfo.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        jobInfo.setLastExecutionTime(new Timestamp(System.currentTimeMillis()));
        scheduledJobsDao.update(jobInfo);
    }

    /**
     * Stamps the update time and inserts a new row. The returned value is read from job after
     * create, so it reflects whatever id the insert left on the object.
     */
    public int saveScheduledJobInfo(ScheduledJobInfo job) throws SQLException {
        job.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        scheduledJobsDao.create(job);
        return job.getId();
    }

    public void saveScheduledJobInfos(final List<ScheduledJobInfo> scheduledJobInfos) throws SQLException {
        log.info("Saving new scheduled jobs (total " + scheduledJobInfos.size() + ")");

        // Every insert runs inside one transaction. If any saveScheduledJobInfo call throws,
        // callInTransaction rolls back the inserts already made in this call and the error
        // propagates, so the success log line is never reached.
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (ScheduledJobInfo scheduledJob : scheduledJobInfos) {
                    saveScheduledJobInfo(scheduledJob);
                }
                return null;
            }
        });

        log.info("Successfully saved scheduled jobs (total " + scheduledJobInfos.size() + ")");
    }

    /**
     * Deletes only Daily rows whose JobName is among the given names; OneTime rows with those
     * names are kept.
     */
    public void removeDailyJobsByNames(JobName... namesToRemove) throws SQLException {
        DeleteBuilder<ScheduledJobInfo, Long> deleteJobBuilder = scheduledJobsDao.deleteBuilder();
        deleteJobBuilder.where().in("JobName", namesToRemove).and()
            .eq("JobType", JobType.Daily);
        scheduledJobsDao.delete(deleteJobBuilder.prepare());
    }

    public void removeOneTimeScheduledJobs(Date currentDate, int storeDbEntitiesDays) throws SQLException {
        // Example: currentDate is the 10th at 14:00 and storeDbEntitiesDays is 7, so maxDate is
        // the 3rd at 14:00, and OneTime rows with ScheduledDate at or before that moment are
        // deleted. A negative day count moves maxDate forward instead.
        final Date maxDate = DateUtils.addDays(currentDate, 0 - storeDbEntitiesDays);

        log.info("Deleting One Time ScheduledJobs by status below max date [" + maxDate + "]");

        DeleteBuilder<ScheduledJobInfo, Long> deleteJobBuilder = scheduledJobsDao.deleteBuilder();
        deleteJobBuilder.where().eq("JobType", JobType.OneTime).and()
            .le("ScheduledDate", maxDate);
        int deletedJobs = scheduledJobsDao.delete(deleteJobBuilder.prepare());

        log.info("Deleted " + deletedJobs + " records");
    }
}
