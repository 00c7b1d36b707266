package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorlevio.mesmerizecore.storage.entities.ControlDictionaryEntity;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for {@link ControlDictionaryEntity}
 *
 */
@EBean(scope = Scope.Singleton)
public class ControlBL {

	private static final Logger log = LoggerFactory.getLogger(ControlBL.class);

	/**
	 * If the lookup throws, construction fails with that error.
	 */
	private Dao<ControlDictionaryEntity, Integer> controlDictionaryDao;

	public ControlBL() {
		try {
			this.controlDictionaryDao = MesmerizeApplication.getDatabaseHelper().getControlDictionaryDao();
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes all the records from the ControlDictionary table in the database.
	 *
	 * @throws SQLException
	 */
	public void deleteAllControlDictionaryRecords() throws SQLException {
		log.info("Clearing ControlDictionary table");
		DeleteBuilder<ControlDictionaryEntity, Integer> deleteBuilder = controlDictionaryDao.deleteBuilder();
		int deletedCount = controlDictionaryDao.delete(deleteBuilder.prepare());
		log.info("Deleted " + deletedCount + " records");
	}

	/**
	 * Saves a single ControlDictionaryEntity in the database <br>
	 *
	 * @param controlDictionaryEntity
	 *            Control Type entity
	 *
	 * @see #deleteAllControlDictionaryRecords()
	 * @throws SQLException
	 */
	private void save(final ControlDictionaryEntity controlDictionaryEntity) throws SQLException {
		// Private, so every insert goes through the list save, which stamps the record time first.
		controlDictionaryDao.create(controlDictionaryEntity);
		log.info("ControlDictionaryEntity created: [" + controlDictionaryEntity.toString() + "]");
	}

	/**
	 * Save a list of ControlDictionaryEntity in the database <br>
	 *
	 * @param controlDictionaryEntityList
	 *            List of Control Dictionary entities
	 * @see #deleteAllControlDictionaryRecords()

	 * @throws SQLException
	 */
	public void save(List<ControlDictionaryEntity> controlDictionaryEntityList) throws SQLException {
			// Rows are inserted one by one outside a transaction. An empty list does nothing, and
			// a failure leaves earlier rows stored. Existing rows are not removed here;
			// deleteAllControlDictionaryRecords does that.
			for (ControlDictionaryEntity controlDictionaryEntity : controlDictionaryEntityList) {
				controlDictionaryEntity.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
				save(controlDictionaryEntity);
			}
	}

}
