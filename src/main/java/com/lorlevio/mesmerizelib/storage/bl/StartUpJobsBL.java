/*
 * Gives access to startup job rows keyed by JobName, through a DAO taken from the application's
 * database helper when the object is built; a SQLException there is rethrown unchecked. Reads
 * return every row, and saving sets the record timestamp before inserting.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.entities.StartUpJob;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

@EBean(scope = Scope.Singleton)
public class StartUpJobsBL {
    private Dao<StartUpJob, JobName> startUpJobDao;

    public StartUpJobsBL() {
        try {
            this.startUpJobDao = MesmerizeApplication.getDatabaseHelper().getStartUpJobDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns all startup jobs, with no filter or order applied.
     */
    public List<StartUpJob> getAllStartUpJobs() throws SQLException {
        return startUpJobDao.queryForAll();
    }

    /**
     * Package-private. It sets RecordUpdateTimeStamp to the save time on the caller's object, then
     * inserts it as a new row.
     */
    void saveStartUpJob(StartUpJob job) throws SQLException {
        job.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        startUpJobDao.create(job);
    }
}
