package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.entities.DeviceMonitor;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Business layer for device monitors.<br>
 * Holds the data a business logic for device monitors.
 *
 *
 */
@EBean(scope = Scope.Singleton)
public class DeviceMonitorsBL {

	private Dao<DeviceMonitor, String> deviceMonitorDao;

	public DeviceMonitorsBL() {
		try {
			this.deviceMonitorDao = MesmerizeApplication.getDatabaseHelper().getDeviceMonitorDao();
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * @param runStatus
	 * @return List of device monitors by a run status. If no matched rows returns empty list
	 * @throws SQLException
	 */
	public List<DeviceMonitor> getDeviceMonitorsByRunStatus(ComponentMonitorStatus runStatus) throws SQLException {

		// queryForMatching filters only on fields that differ from their Java default values. The
		// filter is therefore runStatus, plus any field the entity sets on construction.
		DeviceMonitor template = new DeviceMonitor();
		template.setRunStatus(runStatus);
		return deviceMonitorDao.queryForMatching(template);
	}

	/**
	 * @param deviceMonitor
	 * @throws SQLException
	 */
	void saveDeviceMonitor(DeviceMonitor deviceMonitor) throws SQLException {
		// Stamps the current time on the caller's object before the insert, so the passed object
		// is modified.
		deviceMonitor.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
		deviceMonitorDao.create(deviceMonitor);
	}

}
