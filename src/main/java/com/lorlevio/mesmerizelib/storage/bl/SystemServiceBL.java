/*
 * Tracks component rows keyed by MesmerizeComponentName, each carrying a monitor status. Reads
 * look rows up by key, by status, or return them all. Status changes go through a column update
 * that also refreshes the record stamp, without loading the entity first.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.MesmerizeComponentEntity;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class SystemServiceBL {
    private static final Logger log = LoggerFactory.getLogger(SystemServiceBL.class);

    private Dao<MesmerizeComponentEntity, MesmerizeComponentName> systemServiceDao;

    public SystemServiceBL() {
        try {
            this.systemServiceDao = MesmerizeApplication.getDatabaseHelper().getSystemServiceDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Primary-key lookup; ORMLite's queryForId returns null when no row has this name.
     */
    public MesmerizeComponentEntity getSystemServiceByName(MesmerizeComponentName componentName) throws SQLException {
        return systemServiceDao.queryForId(componentName);
    }

    /**
     * Updates ComponentMonitorStatus and RecordUpdateTimeStamp only on rows whose ComponentName
     * equals the argument. An unknown name updates zero rows without an error, and the affected
     * count is discarded.
     */
    public void updateRunStatus(MesmerizeComponentName componentName, ComponentMonitorStatus runStatus) throws
                                                                                                       SQLException {
        UpdateBuilder<MesmerizeComponentEntity, MesmerizeComponentName> updateBuilder = systemServiceDao.updateBuilder();
        updateBuilder.updateColumnValue("ComponentMonitorStatus", runStatus);
        updateBuilder.updateColumnValue("RecordUpdateTimeStamp", new Timestamp(System.currentTimeMillis()));
        updateBuilder.where().eq("ComponentName", componentName);
        updateBuilder.update();
    }

    List<MesmerizeComponentEntity> getAllServices() throws SQLException {
        return systemServiceDao.queryForAll();
    }

    /**
     * Package-private insert with no timestamp set, unlike updateRunStatus.
     */
    void saveSystemService(MesmerizeComponentEntity component) throws SQLException {
        systemServiceDao.create(component);
    }

    /**
     * Builds an otherwise new entity with only the status assigned and passes it to
     * queryForMatching as the example that rows must match.
     */
    public List<MesmerizeComponentEntity> getSystemServiceByStatus(ComponentMonitorStatus runStatus) throws
                                                                                                       SQLException {
        MesmerizeComponentEntity service = new MesmerizeComponentEntity();
        service.setComponentMonitorStatus(runStatus);
        return systemServiceDao.queryForMatching(service);
    }
}
