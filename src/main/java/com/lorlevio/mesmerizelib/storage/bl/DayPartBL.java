package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorlevio.mesmerizecore.storage.constants.NotificationStatus;
import com.lorlevio.mesmerizecore.storage.entities.AllDayPart;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.utils.TimeUtils;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for day parts.<br>
 * Holds the data business logic for:
 * <ol>
 * <li>AllDayPart
 * <li>CurrentDayPart
 *
 */
@EBean(scope = Scope.Singleton)
public class DayPartBL {

	private static final Logger log = LoggerFactory.getLogger(DayPartBL.class);

	private Dao<AllDayPart, String> allDayPartDao;
	private Dao<CurrentDayPart, String> currentDayPartDao;
	private TransactionManager transactionManager;

	public DayPartBL() {
		try {
			this.allDayPartDao = MesmerizeApplication.getDatabaseHelper().getAllDayPartDao();
			this.currentDayPartDao = MesmerizeApplication.getDatabaseHelper().getCurrentDayPartDao();
			this.transactionManager = MesmerizeApplication.getTransactionManager();
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gets the {@link AllDayPart} for a specified DayPart time <br>
	 * @param currentDate
	 *            DayPart time
	 * @return <code>{@link AllDayPart} </code>the AllDayPart entity which includes dayPartTime, or <code>null</code>
	 *         if no {@link AllDayPart} for the specified DayPart time
	 * @throws SQLException
	 */
	public AllDayPart getAllDayPartEntityForTime(Date currentDate) throws SQLException {

		log.info("Searching allDayPart entity for date time [" + currentDate + "]");

		int secondsSinceMidnight = TimeUtils.getSecondsSinceMidnight(currentDate);
		QueryBuilder<AllDayPart, String> queryBuilder = allDayPartDao.queryBuilder();
		// Matches rows where StartTime <= value < EndTime. For a value of 30600, a row from 28800
		// to 36000 matches, and a row ending at 30600 does not. A row starting at 30600 does
		// match. A row whose StartTime exceeds its EndTime can never match.
		queryBuilder.where().le("StartTime", secondsSinceMidnight).and()
						.gt("EndTime", secondsSinceMidnight);
		List<AllDayPart> allDayParts = queryBuilder.query();
		log.info("Found " + allDayParts.size() + " allDayPart entities for date time [" + currentDate + "]");

		if (allDayParts.isEmpty()) {
			return null;
		}
		// When rows overlap, the first one returned wins, because the query sets no order.
		AllDayPart allDayPart = allDayParts.get(0);
		log.info("Found allDayPart entity: " + allDayPart);
		return allDayPart;
	}

	/**
	 * @return <code>null</code> if no current day part
	 * @throws SQLException
	 */
	public CurrentDayPart getCurrentDayPart() throws SQLException {
		log.info("Searching current day part");
		List<CurrentDayPart> currentDayParts = currentDayPartDao.queryForAll();
		log.info("Obtained " + currentDayParts.size() + " currentDayPart entities");
		// The table is treated as holding a single row. Extra rows are ignored, and null means
		// nothing has been saved yet.
		if (currentDayParts.isEmpty()) {
			return null;
		}
		CurrentDayPart currentDayPart = currentDayParts.get(0);
		log.info("Found CurrentDayPart entity: " + currentDayPart);
		return currentDayPart;
	}

	/**
	 * Create and save new CurrentDayPart
	 *
	 * @param mediaPlayerId
	 * @param dayPartId
	 * @param currentDate
	 * @throws SQLException
	 * @see #getCurrentDayPart()
	 * @throws IllegalStateException
	 *             if current day part exists
	 */
	public void saveCurrentDayPart(String mediaPlayerId, String dayPartId, Date currentDate) throws SQLException {

		log.info("Saving current day part entity [mediaPlayerIdFromPortal: " + mediaPlayerId + ", dayPart: "
						+ dayPartId + ", currentDate: " + currentDate + "]");

		// Creation requires an empty table. When a row already exists, updateCurrentDayPart must
		// be used instead.
		CurrentDayPart currentDayPart = getCurrentDayPart();
		if (currentDayPart != null) {
			String msg = "Can not save new current day part. Entity already exists: " + currentDayPart;
			log.error(msg);
			throw new IllegalStateException(msg);
		}

		// The stored date keeps only the day. For example, 14:25:10 on a given day becomes
		// 00:00:00 of that day in the default time zone.
		CurrentDayPart newCurrentDayPart = new CurrentDayPart();
		newCurrentDayPart.setMediaPlayerIDFromPortal(mediaPlayerId);
		/* Truncate the date to the day level. */
		newCurrentDayPart.setCurrentDate(DateUtils.truncate(currentDate, Calendar.DATE));
		newCurrentDayPart.setDayPart(dayPartId);
		// A newly created row always starts as PENDING.
		newCurrentDayPart.setNotificationStatus(NotificationStatus.PENDING);
		newCurrentDayPart.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));

		currentDayPartDao.create(newCurrentDayPart);
		log.info("Successfully saved current day part entity: " + newCurrentDayPart);
	}

	/**
	 * Updated existing current day part with new data
	 *
	 * @param dayPartId
	 * @param currentDate
	 * @throws SQLException
	 * @see #getCurrentDayPart()
	 * @throws IllegalStateException
	 *             if current day part not exists
	 */
	public void updateCurrentDayPart(String dayPartId, Date currentDate) throws SQLException {

		log.info("Updating current day part entity [dayPart: " + dayPartId + ", currentDate: " + currentDate + "]");

		CurrentDayPart currentDayPart = getCurrentDayPart();
		// Updating requires an existing row. When there is none, saveCurrentDayPart must be used
		// instead.
		if (currentDayPart == null) {
			String msg = "Can not update current day part. Entity does not exist";
			log.error(msg);
			throw new IllegalStateException(msg);
		}

		/* Truncate the date to the day level. */
		currentDayPart.setCurrentDate(DateUtils.truncate(currentDate, Calendar.DATE));
		currentDayPart.setDayPart(dayPartId);
		// Every update resets the status to PENDING, even when the same day part is written again.
		currentDayPart.setNotificationStatus(NotificationStatus.PENDING);
		currentDayPart.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));

		currentDayPartDao.update(currentDayPart);
		log.info("Successfully updated current day part entity: " + currentDayPart);
	}

	/**
	 * Saves the record in the AllDayPart table in the database.
	 * (note : Does not act at transactional boundary)
	 *
	 * @param allDayPart
	 * @throws SQLException
	 */
	void saveAllDayPartEntity(AllDayPart allDayPart) throws SQLException {
		// Sets no timestamp and opens no transaction; saveAllDayParts does both around these
		// calls.
		allDayPartDao.create(allDayPart);
	}

	/**
	 * Deletes all the records from the AllDayPart table in the database.
	 *
	 * @throws SQLException
	 */
	public void deleteAllDayParts() throws SQLException {
		log.info("Clearing AllDayParts table");
		DeleteBuilder<AllDayPart, String> deleteBuilder = allDayPartDao.deleteBuilder();
		int deletedCount = allDayPartDao.delete(deleteBuilder.prepare());
		log.info("Deleted " + deletedCount + " records");
	}

	/**
	 * Updated new AllDayPart data
	 *
	 * @param dayParts new list of {@link AllDayPart}
	 * @see #getAllDayPartEntities()
	 * */
	public void saveAllDayParts(final List<AllDayPart> dayParts) throws SQLException {

		log.info("Saving day parts (total " + dayParts.size() + ")");

		// All inserts commit together. If any insert throws, the transaction is rolled back and
		// none are kept. Existing rows are not removed here; deleteAllDayParts does that.
		transactionManager.callInTransaction(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (AllDayPart dayPart : dayParts) {
					dayPart.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
					saveAllDayPartEntity(dayPart);
				}
				return null;
			}
		});

		log.info("Successfully saved new day parts (total " + dayParts.size() + ")");
	}

	public List<AllDayPart> getAllDayPartEntities() throws SQLException {
		return allDayPartDao.queryForAll();
	}

}
