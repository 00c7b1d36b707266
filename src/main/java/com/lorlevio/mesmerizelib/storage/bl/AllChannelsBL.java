package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business for retaining All CHannels information.
 *
 */
@EBean(scope = Scope.Singleton)
public class AllChannelsBL {

    private static final Logger log = LoggerFactory.getLogger(AllChannelsBL.class);

    /**
     * Set by the constructor; setAllChannelsDao can replace it.
     */
    private Dao<AllChannels, String> allChannelsDao;

    public AllChannelsBL() {
        try {
            this.allChannelsDao = MesmerizeApplication.getDatabaseHelper().getAllChannelsDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes all records from All Channels table<br>
     *
     * @throws SQLException
     */
    public void deleteAllChannels() throws SQLException {
        log.info("Clearing AllChannels table");
        DeleteBuilder<AllChannels, String> deleteBuilder = allChannelsDao.deleteBuilder();
        int deletedCount = allChannelsDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    /**
     * Saves an AllChannels object in the database.
     *
     * @param allChannels
     * @throws SQLException
     */
    public void save(AllChannels allChannels) throws SQLException {
        // Inserts the object as given. Unlike the list save, this does not set the record
        // timestamp.
        allChannelsDao.create(allChannels);
        log.info("AllChannels created: [" + allChannels.getChannelName() + "]");
    }

    public List<AllChannels> getAllChannels() throws SQLException {
        return allChannelsDao.queryForAll();
    }

    /**
     * Saves List of all channels in the database<br>
     *
     * @param allChannelsList
     * @throws SQLException
     */
    public void save(List<AllChannels> allChannelsList) throws SQLException {
        // An empty list writes nothing. Rows are inserted one by one without a transaction, so a
        // failure keeps the rows already inserted. Existing rows are not removed here.
        for (AllChannels allChannels : allChannelsList) {
            // Each row is stamped with its own current time, so rows in one batch can differ by a
            // few milliseconds.
            allChannels.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
            save(allChannels);
        }
    }

    public void setAllChannelsDao(Dao<AllChannels, String> allChannelsDao) {
        this.allChannelsDao = allChannelsDao;
    }

    /**
     * Get the list of Channels which are available in this day part
     *
     * @param dayPartID
     * @return List of the channels for the day part
     * @throws SQLException
     */
    public List<AllChannels> getChannelsForDayPart(String dayPartID) throws SQLException {
        log.info("Getting Channels for Day Part ID:" + dayPartID);
        QueryBuilder<AllChannels, String> queryBuilder = allChannelsDao.queryBuilder();
        // "DayPartID" is the database column name used in the generated SQL, not the Java field
        // name.
        queryBuilder.where().eq("DayPartID", dayPartID);
        return queryBuilder.query();
    }

}
