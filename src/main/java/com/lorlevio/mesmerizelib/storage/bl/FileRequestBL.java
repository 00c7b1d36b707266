/*
 * Stores ExplicitFileRequest rows with a string id, a RequestStatus and a record update timestamp.
 * New requests enter as PENDING through savePendingExplicitFileRequest. Callers then fetch or
 * count them by status, move them to another status with updateExplicitFileRequestStatus, and
 * later purge them by status and age or by file name. The DAO is fetched once in the constructor
 * and shared by every method.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorlevio.mesmerizecore.storage.constants.RequestStatus;
import com.lorlevio.mesmerizecore.storage.entities.ExplicitFileRequest;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class FileRequestBL {

	private static final Logger log = LoggerFactory
			.getLogger(FileRequestBL.class);

	private Dao<ExplicitFileRequest, String> fileRequestDao;

	public FileRequestBL() {
		try {
			fileRequestDao = MesmerizeApplication.getDatabaseHelper()
					.getFileRequestDao();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * createOrUpdate inserts when no row has this entity's id and updates otherwise, so requesting
	 * an existing entry again resets it to PENDING with a new timestamp instead of failing.
	 */
	public void savePendingExplicitFileRequest(String fileName)
			throws SQLException {
		ExplicitFileRequest fileRequest = new ExplicitFileRequest();
		fileRequest.setFileName(fileName);
		fileRequest.setRequestStatus(RequestStatus.PENDING);
		fileRequest.setRecordUpdateTimeStamp(new Timestamp(System
				.currentTimeMillis()));
		fileRequestDao.createOrUpdate(fileRequest);
	}

	/**
	 * Package-private and uses plain create, so a row whose id already exists makes this throw
	 * SQLException, unlike the pending variant above.
	 */
	void saveExplicitFileRequest(ExplicitFileRequest fileRequest)
			throws SQLException {
		fileRequestDao.create(fileRequest);
	}

	public List<ExplicitFileRequest> getAllExplicitFileRequests()
			throws SQLException {
		return fileRequestDao.queryForAll();
	}

	/**
	 * limit caps the number of rows returned; no ordering is set, so which matching rows come back
	 * is left to the database.
	 */
	public List<ExplicitFileRequest> getExplicitFileRequestsByStatus(
			RequestStatus requestStatus, long limit) throws SQLException {
		QueryBuilder<ExplicitFileRequest, String> queryBuilder = fileRequestDao
				.queryBuilder();
		queryBuilder.where().eq("RequestStatus", requestStatus);
		queryBuilder.limit(limit);
		return queryBuilder.query();
	}

	public long getExplicitFileRequestsCountByStatus(RequestStatus requestStatus)
			throws SQLException {
		QueryBuilder<ExplicitFileRequest, String> queryBuilder = fileRequestDao
				.queryBuilder();
		queryBuilder.where().eq("RequestStatus", requestStatus);
		// setCountOf makes the query a COUNT query, which countOf requires of a prepared query;
		// without it countOf rejects the statement.
		queryBuilder.setCountOf(true);
		return fileRequestDao.countOf(queryBuilder.prepare());
	}

	/**
	 * Mutates the passed entity, so after the call the caller's object already carries the new
	 * status and timestamp.
	 */
	public void updateExplicitFileRequestStatus(
			ExplicitFileRequest fileRequest, RequestStatus status)
			throws SQLException {
		fileRequest.setRequestStatus(status);
		fileRequest.setRecordUpdateTimeStamp(new Timestamp(System
				.currentTimeMillis()));
		fileRequestDao.update(fileRequest);
	}

	public void deleteExplicitFilesRequest(Date currentDate,
			RequestStatus status, int storeDbEntitiesDays) throws SQLException {

		// For example, 30 days back from day 31 gives day 1; rows with this status stamped on or
		// before that instant are deleted. Age counts from the last status change because each
		// status update refreshes the timestamp.
		Date maxDate = DateUtils.addDays(currentDate, -storeDbEntitiesDays);
		log.info("Deleting ExplicitFilesRequests by status [" + status
				+ "], max record timestamp [" + maxDate + "]");

		DeleteBuilder<ExplicitFileRequest, String> deleteBuilder = fileRequestDao
				.deleteBuilder();
		deleteBuilder.where()
				.eq("RequestStatus", status)
				.and()
				.le("RecordUpdateTimeStamp",
						maxDate);
		int deletedCount = fileRequestDao.delete(deleteBuilder.prepare());
		log.info("Deleted " + deletedCount + " records");

	}

	public void deleteExplicitFileRequestForFileName(String fileName)
			throws SQLException {
		log.info("Deleting ExplicitFilesRequests for file [" + fileName + "]");

		DeleteBuilder<ExplicitFileRequest, String> deleteBuilder = fileRequestDao
				.deleteBuilder();
		// Removes every row whose FileName matches; when none match it returns normally and logs a
		// count of 0.
		deleteBuilder.where().eq("FileName", fileName);
		int deletedCount = fileRequestDao.delete(deleteBuilder.prepare());
		log.info("Deleted " + deletedCount + " records");

	}
}
