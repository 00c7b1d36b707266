/*
 * Base for background jobs run through an IntentService: each intent runs the subclass's
 * executeJob on the service's worker thread, then records the outcome. On success, the job record
 * from the intent's "jobInstance" extra is updated through scheduledJobsBL and a success history
 * entry is saved. A RebootDevice job records neither. Any exception is logged, and an error
 * history entry is saved; if saving that entry fails too, the failure is only logged.
 */
package com.lorlevio.mesmerizelib.jobs.base;

import android.app.IntentService;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.JobType;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizecore.utils.TimeUtils;
import com.lorlevio.mesmerizelib.jobs.exception.JobException;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsHistoryBL;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public abstract class AbstractJobIntentService extends IntentService {

	@Bean
	public ScheduledJobsBL scheduledJobsBL;

	@Bean
	public ScheduledJobsHistoryBL scheduledJobsHistoryBL;

	/**
	 * Seconds in a 24-hour day, 24 × 3600.
	 */
	public static final int SECONDS_PER_DAY = 86400;

	protected Logger log = LoggerFactory.getLogger(getClass());

	public AbstractJobIntentService(String TAG) {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent){

		Date jobStartDate = new Date();
		ScheduledJobInfo scheduledJobInfo=null;
		try {
			log.info("Job [" + getJobName() + "] has started execution.");
			// The extra is optional, so scheduledJobInfo stays null until the fallback below
			// builds one.
			if (intent!=null && intent.hasExtra("jobInstance")) {
				scheduledJobInfo = (ScheduledJobInfo) intent.getSerializableExtra("jobInstance");
			}

			executeJob();

			// Only a RebootDevice job skips the record update and the success history. A failing
			// reboot job still reaches saveError in the catch block.
			if (getJobName() != JobName.RebootDevice) {

				if (scheduledJobInfo != null) {
					scheduledJobsBL.updateScheduledJobAfterExecution(scheduledJobInfo);
				}else{
					// The fallback record goes only to the history and is never passed to
					// scheduledJobsBL. For a start at 14:30, the scheduled date is that day
					// truncated to midnight.
					scheduledJobInfo = new ScheduledJobInfo();
					scheduledJobInfo.setJobName(getJobName());
					scheduledJobInfo.setJobType(JobType.OneTime);
					scheduledJobInfo.setScheduledDate(DateUtils.truncate(jobStartDate, Calendar.DATE));
					scheduledJobInfo.setScheduledTime(TimeUtils.getSecondsSinceMidnight(jobStartDate));
					log.error("JobInstance not found. Executed it as a OneTime Job for now");
				}

					scheduledJobsHistoryBL.saveSuccess(jobStartDate,scheduledJobInfo);
					log.info("Job " + scheduledJobInfo + " successfully finished");
			}

		}catch(Exception e){
			log.error("Failed to execute scheduled job. Error: " + e, e);
			try {
				// scheduledJobInfo is still null here when the intent had no jobInstance extra and
				// executeJob threw.
				scheduledJobsHistoryBL.saveError(jobStartDate,scheduledJobInfo);
			}catch(Exception e1){
				log.error("Failed to save record  - " + scheduledJobInfo + " in to scheduledJobsHistory" + e1, e1);
			}
		}
	}

	protected abstract void executeJob() throws JobException;

	protected abstract JobName getJobName();
}
