/*
 * Keeps one progress record per file type in the FileProcessorLog table through an ORMLite DAO
 * fetched once from the application's database helper at construction. Callers read the last
 * processed sequence with getLogByFileType, record new progress with saveOrUpdateLog and prune old
 * rows with deleteProcessorLog, all through that one shared DAO.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorlevio.mesmerizecore.storage.entities.FileProcessorLog;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class FileProcessorLogBL {

	private static final Logger log = LoggerFactory
			.getLogger(FileProcessorLogBL.class);

	/**
	 * The id type is String and lookups pass the file type as the id, so each file type maps to at
	 * most one row.
	 */
	private Dao<FileProcessorLog, String> fileProcessorLogDao;

	/**
	 * A SQLException from the helper is rethrown unchecked, so a database that cannot supply the
	 * DAO makes construction itself fail.
	 */
	public FileProcessorLogBL() {
		try {
			fileProcessorLogDao = MesmerizeApplication.getDatabaseHelper()
					.getFileProcessorLogDao();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null when no row exists for the type; saveOrUpdateLog relies on that null to choose
	 * between create and update.
	 */
	public FileProcessorLog getLogByFileType(String fileType)
			throws SQLException {
		return fileProcessorLogDao.queryForId(fileType);
	}

	public void saveOrUpdateLog(String fileType, int sequence,
			Date instructionDate) throws SQLException {
		// A fresh entity is built instead of editing the stored one, so an update writes exactly
		// these arguments plus a new timestamp over the existing row.
		FileProcessorLog processorLog = new FileProcessorLog();
		processorLog.setFileType(fileType);
		processorLog.setLastProcessedSequence(sequence);
		processorLog.setInstructionDate(instructionDate);
		processorLog
				.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
		if (getLogByFileType(fileType) == null) {
			log.debug("Saving file processor log: " + processorLog);
			fileProcessorLogDao.create(processorLog);
			log.debug("Successfully saved file processor log with fileType ["
					+ fileType + "]");
		} else {
			log.debug("Updating file processor log with fileType [" + fileType
					+ "], new sequence [" + sequence + "]");
			fileProcessorLogDao.update(processorLog);
			log.debug("Successfully updated file processor log with fileType ["
					+ fileType + "]");
		}

	}

	public void deleteProcessorLog(Date currentDate, int storageDays)
			throws SQLException {

		// Cutoff is currentDate moved back by storageDays; for example, day 10 with storageDays 7
		// gives day 3 at the same time of day.
		Date maxDate = DateUtils.addDays(currentDate, -storageDays);
		log.info("Deleting file processor logs older than [" + maxDate + "]");

		DeleteBuilder<FileProcessorLog, String> deleteBuilder = fileProcessorLogDao
				.deleteBuilder();
		// Filters on InstructionDate, not the update timestamp, and le is inclusive, so a row
		// dated exactly at the cutoff is removed.
		deleteBuilder.where().le("InstructionDate", maxDate);
		int removedCount = fileProcessorLogDao.delete(deleteBuilder.prepare());
		log.info("Removed " + removedCount
				+ " Layer1 playList for current day part entities");
	}
}
