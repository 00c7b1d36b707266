/*
 * Arms a single wake-up alarm for the next batch of scheduled jobs. Each run reads the jobs after
 * the current time, keeps every job that shares the first job's time of day, turns them into JSON
 * and hands them to ScheduledJobAlarmReceiver_ through an alarm set that many seconds ahead. It
 * then records through SystemServiceBL whether the scheduler service still needs monitoring:
 * NOT_REQUIRED when an alarm was set, REQUIRED when no job was found.
 */
package com.lorlevio.mesmerizelib.services.jobexecutor;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.SystemService;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizecore.utils.TimeUtils;
import com.lorlevio.mesmerizeinfra.communicator.JsonConverter;
import com.lorlevio.mesmerizelib.receivers.ScheduledJobAlarmReceiver_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class ScheduledJobExecutorService extends IntentService {

    private static final String TAG = ScheduledJobExecutorService.class.getSimpleName();

    private static final Logger log = LoggerFactory.getLogger(ScheduledJobExecutorService.class);

    public ScheduledJobExecutorService() {
        super(ScheduledJobExecutorService.class.getSimpleName());
    }

    @Bean
    ScheduledJobsBL scheduledJobsBL;

    @Bean
    SystemServiceBL systemServiceBL;

    @SystemService
    AlarmManager alarmManager;

    @Override
    protected void onHandleIntent(Intent intent) {
        log.info("Start service " + getClass().getSimpleName());

        Date currentDate = new Date();

        // -1 means no job time has been chosen yet; the check below treats any value of 0 or more
        // as a chosen time.
        int jobExecutionTimeSinceMidnight = -1;
        List<ScheduledJobInfo> jobsForExecution = new ArrayList<ScheduledJobInfo>();

        try {
            List<ScheduledJobInfo> scheduledJobInfoList = scheduledJobsBL.getScheduledJobsAfterTime(currentDate);

            // Collect all jobs sharing the earliest scheduled time
            for (ScheduledJobInfo scheduledJobInfo : scheduledJobInfoList) {
                // The first job fixes the time; later jobs with another time are skipped rather
                // than ending the loop, so matching jobs anywhere in the list are kept.
                if (jobExecutionTimeSinceMidnight != -1 && jobExecutionTimeSinceMidnight != scheduledJobInfo.getScheduledTime()) {
                    continue;
                }
                jobsForExecution.add(scheduledJobInfo);
                jobExecutionTimeSinceMidnight = scheduledJobInfo.getScheduledTime();
            }

            if (jobExecutionTimeSinceMidnight >= 0) {
                int currentTimeInSeconds = TimeUtils.getSecondsSinceMidnight(currentDate);
                // Delay until the next occurrence of that time of day. Example: now 40000 s and
                // job at 50000 gives 10000 s; a job at 30000 is not later, so it wraps to
                // SECONDS_PER_DAY - 40000 + 30000; a job at exactly the current second is also
                // pushed a full day ahead.
                long nextExecutionTimeInSecs = jobExecutionTimeSinceMidnight > currentTimeInSeconds ?
                        (jobExecutionTimeSinceMidnight - currentTimeInSeconds) :
                        (ScheduledJobInfo.SECONDS_PER_DAY - currentTimeInSeconds + jobExecutionTimeSinceMidnight);

                ArrayList<String> scheduledJobsStringList = new ArrayList<String>();
                for (ScheduledJobInfo jobInfo : jobsForExecution) {
                    log.info("Scheduled an alarm " + nextExecutionTimeInSecs + " seconds from now for job [" + jobInfo + "]");
                    scheduledJobsStringList.add(JsonConverter.getJsonForObject(jobInfo));
                }

                Intent broadcastIntent = new Intent(getApplicationContext(), ScheduledJobAlarmReceiver_.class);
                // Jobs travel as a list of JSON strings under the key jobsForExecution.
                broadcastIntent.putStringArrayListExtra("jobsForExecution", scheduledJobsStringList);

                // A fixed request code of 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent
                // on each run, with fresh extras, so setting it again replaces any earlier pending
                // alarm instead of adding one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, broadcastIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // RTC_WAKEUP fires on wall-clock time and wakes the device; the delay is converted
                // from seconds to milliseconds.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + nextExecutionTimeInSecs * 1000, pendingIntent);

                log.debug("Jobs are scheduled for execution. Hence turning scheduler service status to NOT_REQUIRED");
                systemServiceBL.updateRunStatus(MesmerizeComponentName.SCHEDULER_SERVICE, ComponentMonitorStatus.NOT_REQUIRED);
            } else {
                log.warn("Jobs are NOT scheduled for execution. Hence turning scheduler service status to REQUIRED");
                systemServiceBL.updateRunStatus(MesmerizeComponentName.SCHEDULER_SERVICE, ComponentMonitorStatus.REQUIRED);
            }
        } catch (Exception ex) {
            // Any failure is only logged, and the scheduler status is left unchanged.
            log.error("Error occurred in the execution of ScheduledJobExecutor: " + ex, ex);
        }

        log.info("Ended service " + getClass().getSimpleName());
    }
}
