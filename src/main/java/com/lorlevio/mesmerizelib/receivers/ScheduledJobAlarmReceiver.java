/*
 * Starts the service for each scheduled job listed in the incoming intent, then restarts the job
 * executor service. Each entry of the "jobsForExecution" string list is read as JSON into a
 * ScheduledJobInfo, and JobFactory maps its job name to the service class to start, with the job
 * attached under "jobInstance". A bad entry is logged and skipped, and the loop goes on. The
 * executor is started again even when the intent is null or has no list, so the cycle keeps going.
 */
package com.lorlevio.mesmerizelib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EReceiver;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizeinfra.communicator.JsonConverter;
import com.lorlevio.mesmerizelib.services.jobexecutor.JobFactory;
import com.lorlevio.mesmerizelib.services.jobexecutor.ScheduledJobExecutorService_;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives and executes the alarm for scheduled job which are detected as due in the previous
 * iteration of ScheduledJobExecutor
 * 
 */
@EReceiver
public class ScheduledJobAlarmReceiver extends BroadcastReceiver {

	private static Logger log = LoggerFactory.getLogger(ScheduledJobAlarmReceiver.class);

	@Bean
	JobFactory jobFactory;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null && intent.hasExtra("jobsForExecution")) {

			ArrayList<String> jobsJsonList = intent.getStringArrayListExtra("jobsForExecution");

			if (jobsJsonList != null) {
				// One TypeReference is built once and reused for every entry of the list.
				TypeReference<ScheduledJobInfo> typeRef = new TypeReference<ScheduledJobInfo>() {
				};
				for (String jobJson : jobsJsonList) {

					try {

						// Bad JSON, an unknown job name or a failed start throws somewhere in this
						// block; the catch below logs the raw JSON and skips only that job.
						ScheduledJobInfo job = (ScheduledJobInfo) JsonConverter.getObjectFromJson(jobJson, typeRef);

						Class<?> jobService = jobFactory.getClassForJobName(job.getJobName());
						Intent jobIntent = new Intent(context, jobService);
						String jobInstanceKey = "jobInstance";

						// Map the unique job instance to the intent
						jobIntent.putExtra(jobInstanceKey, job);
						context.startService(jobIntent);

						log.debug("Successfully triggered execution of job [" + job + "]");

					} catch (Exception ex) {

						log.error("Error occurred in starting job [" + jobJson + "], exception: " + ex);
					}
				}
			}
		}

		// Trigger the Job Executor again
		Intent scheduleJobExecutorIntent = new Intent(context, ScheduledJobExecutorService_.class);
		context.startService(scheduleJobExecutorIntent);
	}
}
