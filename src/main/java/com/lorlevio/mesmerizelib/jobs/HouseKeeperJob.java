/*
 * Purges records older than a retention window for each kind of record, in a fixed order, and then
 * empties the configured directories; the subclass fills in the storage objects and day counts
 * before the service starts. Any database failure stops the rest of the run, including the
 * directory cleanup, and surfaces as a JobException.
 */
package com.lorlevio.mesmerizelib.jobs;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.googlecode.androidannotations.annotations.res.StringArrayRes;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.RequestStatus;
import com.lorlevio.mesmerizecore.storage.constants.ScheduledServiceExecutionStatus;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.jobs.base.AbstractJobIntentService;
import com.lorlevio.mesmerizelib.jobs.exception.JobException;
import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL;
import com.lorlevio.mesmerizelib.storage.bl.FileRequestBL;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;

/**
 * Daily cleanup after the day ends: removes database rows older than the configured number of
 * days and empties the working directories listed in housekeeperdirectories.
 */
@EService
public class HouseKeeperJob extends AbstractJobIntentService {

	@Bean
	PacketBL packetBL;

	@Bean
	PlayListBL playListBL;

	@Bean
	FileRequestBL fileRequestBL;

	@Bean
	FileProcessorLogBL fileProcessorLogBL;

	/**
	 * Retention in days for packets, completed file requests, successful job history, one-time
	 * jobs and processor logs.
	 */
	@IntegerRes
	int storagedbtimeindays;

	/**
	 * Kept apart so failed-job history can be held for a different number of days than successful
	 * history.
	 */
	@IntegerRes
	int storagefailedjobtimeindays;

	@IntegerRes
	int playlistdbtimeindays;

	@StringArrayRes
	String[] housekeeperdirectories;

	public HouseKeeperJob() {
		super("HouseKeeper");
	}

	@Override
	protected JobName getJobName() {
		return JobName.HouseKeeper;
	}

	@Override
	protected void executeJob() throws JobException {
		// Taken once so every purge measures age from the same instant.
		Date currentDate = new Date();
		try {
			playListBL.deleteLayer1PlayLists(currentDate, playlistdbtimeindays);
			playListBL.deleteLayer2PlayLists(currentDate, playlistdbtimeindays);
			packetBL.deleteExpiredDossiersAndPackets(currentDate, storagedbtimeindays);
			fileRequestBL.deleteExplicitFilesRequest(currentDate, RequestStatus.COMPLETED, storagedbtimeindays);
			// Only SUCCESS and SCHEDULE_EXCEPTION rows are purged here; history with any other
			// status is left alone.
			scheduledJobsHistoryBL.deleteScheduledJobsHistory(currentDate, ScheduledServiceExecutionStatus.SUCCESS, storagedbtimeindays);
			scheduledJobsHistoryBL.deleteScheduledJobsHistory(currentDate, ScheduledServiceExecutionStatus.SCHEDULE_EXCEPTION, storagefailedjobtimeindays);
			scheduledJobsBL.removeOneTimeScheduledJobs(currentDate, storagedbtimeindays);
			fileProcessorLogBL.deleteProcessorLog(currentDate, storagedbtimeindays);
		} catch (SQLException e) {
			// A failure in any purge also skips the purges after it and the directory cleanup
			// below.
			throw new JobException("Exception occurred in purging old records: " + e);
		}

		// Only the files inside each directory go; the directories stay for the services using them.
		for (String directory : housekeeperdirectories) {
			// listFiles returns null when the resolved path is missing or is not a directory, and
			// the check below skips it instead of failing.
			File[] files = new File(FileResolver.getAbsoluteFromRelative(directory)).listFiles();
			if (files != null) {
				for (File file : files) {
					AndroidFileSystem.deleteFileQuietly(file);
				}
			}
		}
	}
}
