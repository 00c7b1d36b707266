package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.entities.ExternalSystemService;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Business layer for external systems services that MediaPlayer is dependent on.<br>
 * Holds the data business logic of external services that MediaPlayer is dependent on.<br>
 *
 */
@EBean(scope = Scope.Singleton)
public class ExternalSystemServiceBL {

	private Dao<ExternalSystemService, String> externalServiceDao;

	public ExternalSystemServiceBL() {
		try {
			this.externalServiceDao = MesmerizeApplication.getDatabaseHelper().getExternalSystemServiceDao();
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param runStatus
	 * @return List of services by a status. If no matched rows returns empty list
	 * @throws SQLException
	 */
	public List<ExternalSystemService> getExternalServiceByStatus(ComponentMonitorStatus runStatus)
	        throws SQLException {
		// queryForMatching filters only on fields that differ from their Java default values. The
		// filter is therefore runStatus, plus any field the entity sets on construction.
		ExternalSystemService systemService = new ExternalSystemService();
		systemService.setRunStatus(runStatus);
		return externalServiceDao.queryForMatching(systemService);
	}

	/**
	 * @param externalService
	 * @throws SQLException
	 */
	void saveExternalService(ExternalSystemService externalService) throws SQLException {
		// Stamps the current time on the caller's object before the insert, so the passed object
		// is modified. Each call inserts a new row.
		externalService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
		externalServiceDao.create(externalService);
	}

}
