/*
 * Stores dated layer 1 and layer 2 playlists in a local database and builds the "current day part"
 * tables from them. pushPlayListsToPlayListsForCurrentDayPart selects the rows for a day part and
 * date, clears the current tables (keeping layer 1 rows with channel ID 0), and copies the
 * selected rows in, all in one transaction. The readers of the current tables drop file-backed
 * items whose file is absent or fails an MD5 check against the stored checksum. For each dropped
 * item they record an explicit file request and mark the file-requester component as required. Web
 * items get a YouTube video ID taken from their URL. Other methods prune rows by channel, by day
 * part and date, or by age, and every method shares the DAOs fetched once in the constructor of
 * this singleton bean.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.net.Uri;
import android.util.Log;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentType;
import com.lorlevio.mesmerizecore.storage.constants.RequestStatus;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.CurrentPlayListEntity;
import com.lorlevio.mesmerizecore.storage.entities.ExplicitFileRequest;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayList;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayList;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2Preferences;
import com.lorlevio.mesmerizecore.storage.entities.MediaFileCheckSum;
import com.lorlevio.mesmerizecore.storage.entities.MesmerizeComponentEntity;
import com.lorlevio.mesmerizecore.utils.CodecUtil;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code PlayListBL} provides interface layer for play lists.
 */
@EBean(scope = Scope.Singleton)
public class PlayListBL {

    private static final Logger log = LoggerFactory.getLogger(PlayListBL.class);
    /**
     * Groups several writes into one database transaction so they commit or roll back together;
     * used by the push and by the batch save methods.
     */
    private TransactionManager transactionManager;
    private Dao<Layer1PlayList, Integer> layer1PlayListDao;
    private Dao<Layer2Preferences, Integer> layer2PreferencesDao;
    private Dao<Layer2PlayList, Integer> layer2PlayListDao;
    private Dao<Layer1PlayListForCurrentDayPart, Integer> layer1PlayListForCurrentDayPartDao;
    private Dao<Layer1ManualPlayListForCurrentDayPart, Integer> layer1ManualPlayListForCurrentDayPartDao;
    private Dao<Layer2PlayListForCurrentDayPart, Integer> layer2PlayListForCurrentDayPartDao;
    /**
     * The channel table links channels to day parts; searchLayer1PlayLists uses it to turn a day
     * part ID into the channel IDs that select layer 1 rows.
     */
    private Dao<AllChannels, String> allChannelsDao;
    /**
     * Pending file requests are written here by setExplicitRequestForFile when a playlist item's
     * file is missing or fails its checksum.
     */
    private Dao<ExplicitFileRequest, String> fileRequestDao;
    /**
     * Component rows, written by setExplicitFileRequestStatusAsRequired to flag the file-requester
     * service as required.
     */
    private Dao<MesmerizeComponentEntity, MesmerizeComponentName> systemServiceDao;
    /**
     * Stored checksums, looked up by media file name in isAddFileToPlayListAllowed.
     */
    private Dao<MediaFileCheckSum,String> mediaFileCheckSumDao;

    /**
     * All DAOs come from the application's database helper once per instance. If a getter throws,
     * construction fails with that error.
     */
    public PlayListBL() {
        try {
            // Every DAO and the transaction manager come from the application's shared database
            // helper, so this bean works on the same database as the rest of the app.
            transactionManager = MesmerizeApplication.getTransactionManager();
            layer1PlayListDao = MesmerizeApplication.getDatabaseHelper().getLayer1PlayListDao();
            layer2PreferencesDao = MesmerizeApplication.getDatabaseHelper().getLayer2PreferencesDao();
            layer2PlayListDao = MesmerizeApplication.getDatabaseHelper().getLayer2PlayListDao();
            layer1PlayListForCurrentDayPartDao = MesmerizeApplication.getDatabaseHelper().getLayer1PlayListForCurrentDayPartDao();
            layer1ManualPlayListForCurrentDayPartDao = MesmerizeApplication.getDatabaseHelper().getLayer1ManualPlayListForCurrentDayPartDao();
            layer2PlayListForCurrentDayPartDao = MesmerizeApplication.getDatabaseHelper().getLayer2PlayListForCurrentDayPartDao();
            allChannelsDao = MesmerizeApplication.getDatabaseHelper().getAllChannelsDao();
			fileRequestDao = MesmerizeApplication.getDatabaseHelper().getFileRequestDao();
			systemServiceDao = MesmerizeApplication.getDatabaseHelper().getSystemServiceDao();
            mediaFileCheckSumDao = MesmerizeApplication.getDatabaseHelper().getMediaFileCheckSumDao();
        } catch (SQLException e) {
            // SQLException is checked and a constructor cannot pass it on unwrapped, so it is
            // rethrown unchecked with the original as cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Push playLists to push playLists forCurrentDayPart.
     *
     * @param dayPartId
     *         the dayPart ID
     * @param currentDate
     *         the current date
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void pushPlayListsToPlayListsForCurrentDayPart(final String dayPartId, final Date currentDate) throws SQLException {
        // Wall-clock start, used only for the duration in the final log line.
        long startTime = System.currentTimeMillis();
        log.info("Updating current day part play lists for [dayPartId: " + dayPartId + ", currentDate: " + currentDate + "]");
        // The search, delete and insert for both layers run in one transaction. If any step
        // throws, ORMLite rolls back, so the current tables keep their previous rows rather than
        // being left half-cleared.
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // update current day part layer 1 programs
                List<Layer1PlayList> layer1PlayLists = searchLayer1PlayLists(dayPartId, currentDate);
                // The new rows are searched before the old ones are deleted. Rows with channel ID
                // 0 survive the delete, so default fillers stay in the current table across day
                // part changes.
                deleteCurrentLayer1PlayListNotFillerGrade();
                saveLayer1PlayListAsCurrent(layer1PlayLists);

                // update current day part layer 2 programs
                List<Layer2PlayList> layer2PlayLists = searchLayer2PlayLists(dayPartId, currentDate);
                // Unlike layer 1, the layer 2 current table is cleared completely before the new
                // rows go in.
                deleteCurrentLayer2PlayList();
                saveLayer2PlayListAsCurrent(layer2PlayLists);
                // Callable<Void> needs a return value; null is the only one available.
                return null;
            }
        });
        log.info("Current day part play lists (layer1, later 2) updated in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Search layer 1 playLists.
     *
     * @param dayPartId
     *         the dayPart ID
     * @param currentDate
     *         the current date
     *
     * @return the list
     *
     * @throws SQLException
     *         the SQL exception
     */
    public List<Layer1PlayList> searchLayer1PlayLists(String dayPartId, Date currentDate) throws SQLException {
        // Cuts the time to midnight so the date matches the day-level dates stored by
        // saveLayer1PlayList. For example, 14:30 on some day becomes 00:00 on that same day.
        currentDate = DateUtils.truncate(currentDate, Calendar.DAY_OF_MONTH);
        log.info("Getting the channels for the current daypart [" + dayPartId + "]");
        AllChannels allChannelsTemplate = new AllChannels();
        allChannelsTemplate.setDayPartID(dayPartId);
        // queryForMatching matches only on fields the template sets, which here is the day part,
        // so this returns every channel row attached to that day part.
        List<AllChannels> allChannelsList = allChannelsDao.queryForMatching(allChannelsTemplate);

        // The channel IDs become the IN list of the playlist query below.
        List<Long> allChannelIds = new ArrayList<Long>();
        for (AllChannels allChannels : allChannelsList) {
            allChannelIds.add(allChannels.getChannelID());
        }

        log.info("Searching Layer1 play lists for dayPartID [" + dayPartId + "], currentDate [" + currentDate + "]");
        QueryBuilder<Layer1PlayList, Integer> queryBuilder = layer1PlayListDao.queryBuilder();
        Where<Layer1PlayList, Integer> where = queryBuilder.where();
        where.and(where.in("ChannelID", allChannelIds),where.or(where.eq("PlayListDate", currentDate), where.isNull("PlayListDate")));
        List<Layer1PlayList> layer1PlayLists = queryBuilder.query();
        log.info("Found " + layer1PlayLists.size() + " Layer1 play lists");

        return layer1PlayLists;
    }

    /**
     * Search layer 2 playLists.
     *
     * @param dayPartId
     *         the dayPart ID
     * @param currentDate
     *         the current date
     *
     * @return the list
     *
     * @throws SQLException
     *         the SQL exception
     */
    public List<Layer2PlayList> searchLayer2PlayLists(String dayPartId, Date currentDate) throws SQLException {
        // Truncated to midnight, as in searchLayer1PlayLists, to match the truncated dates stored
        // by saveLayer2PlayList.
        currentDate = DateUtils.truncate(currentDate, Calendar.DAY_OF_MONTH);
        log.info("Searching Layer2 play lists for dayPartID [" + dayPartId + "], currentDate [" + currentDate + "]");


        // Layer 2 rows carry their own day part and are matched on it directly rather than through
        // the channel table. The date is compared by equality, so null-dated layer 2 rows are
        // never returned here.
        Layer2PlayList template = new Layer2PlayList();
        template.setDayPart(dayPartId);
        template.setPlayListDate(currentDate);
        List<Layer2PlayList> layer2PlayLists = layer2PlayListDao.queryForMatching(template);

        log.info("Found " + layer2PlayLists.size() + " Layer2 play lists");
        return layer2PlayLists;
    }

    /**
     * Save layer 2 preferences.
     *
     * @param layer2Preferences
     *         the layer 2 preferences
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void saveLayer2Preferences(Layer2Preferences layer2Preferences) throws SQLException {
        log.info("Saving Layer2Preferences: " + layer2Preferences);
        // Each call inserts a new row; nothing here checks for an existing entry, and
        // deleteLayer2Preferences is the bulk removal.
        layer2PreferencesDao.create(layer2Preferences);
    }

    /**
     * Delete layer 2 preferences.
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteLayer2Preferences() throws SQLException {
        log.info("Deleting Layer2Preferences");
        // A delete builder with no where clause removes every row in the table.
        DeleteBuilder<Layer2Preferences, Integer> deleteBuilder = layer2PreferencesDao.deleteBuilder();
        int removedCount = layer2PreferencesDao.delete(deleteBuilder.prepare());
        log.info("Removed " + removedCount + " Layer2 preferences");
    }

    /**
     * Get layer 2 preferences.
     *
     * @return the list
     *
     * @throws SQLException
     *         the SQL exception
     */
    public List<Layer2Preferences> getLayer2Preferences() throws SQLException {
        // Returns every stored row, unfiltered and in database order.
        return layer2PreferencesDao.queryForAll();
    }

    /**
     * Save layer 1 playLists.
     *
     * @param playLists
     *         the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void saveLayer1PlayLists(final List<Layer1PlayList> playLists) throws SQLException {
        log.info("Saving Layer1 playList entities (total " + playLists.size() + ")");
        // The whole batch is one transaction. A failure on any item rolls back the items already
        // inserted by this call.
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Layer1PlayList playList : playLists) {
                    // saveLayer1PlayList stamps the update time and truncates the date before
                    // inserting.
                    saveLayer1PlayList(playList);
                }
                return null;
            }
        });
        log.info("Successfully saved Layer1 playList entities");
    }

    /**
     * Save layer 2 playLists.
     *
     * @param playLists
     *         the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void saveLayer2PlayLists(final List<Layer2PlayList> playLists) throws SQLException {
        log.info("Saving Layer2 playList entities (total " + playLists.size() + ")");
        // Same all-or-nothing batch as saveLayer1PlayLists, but for layer 2.
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Layer2PlayList playList : playLists) {
                    // saveLayer2PlayList stamps the time and truncates the date, and it needs a
                    // non-null date.
                    saveLayer2PlayList(playList);
                }
                return null;
            }
        });
        log.info("Successfully saved Layer2 playList entities");
    }

    /**
     * Delete layer 1 playList by channel ID.
     *
     * @param channelId
     *         the channel id
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteLayer1PlayList(long channelId) throws SQLException {
        log.info("Deleting Layer1 playList with [channelId: " + channelId + "]");
        // Finds the rows by channel ID through a template, then deletes those fetched entities by
        // their IDs. It does not issue a where-based delete.
        Layer1PlayList template = new Layer1PlayList();
        template.setChannelID(channelId);
        List<Layer1PlayList> toDelete = layer1PlayListDao.queryForMatching(template);
        log.info("Found " + toDelete.size() + " Layer1 playList entities to delete");

        // When nothing matched, the delete call is skipped.
        if (!toDelete.isEmpty()) {
            int removedCount = layer1PlayListDao.delete(toDelete);
            log.info("Removed " + removedCount + " Layer1 playList entities");
        }
    }

    /**
     * Delete layer 1 playList by channel ID and currentDate.
     *
     * @param currentDate
     *         the current date
     * @param channelId
     *         the channel id
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteLayer1PlayList(Date currentDate, long channelId) throws SQLException {
        log.info("Deleting Layer1 playList with [channelId: " + channelId + ", currentDate: " + currentDate + "]");
        Layer1PlayList template = new Layer1PlayList();
        template.setChannelID(channelId);
        // The date is truncated to match the midnight dates written by saveLayer1PlayList. A
        // time-of-day value would otherwise match nothing.
        template.setPlayListDate(DateUtils.truncate(currentDate, Calendar.DAY_OF_MONTH));
        List<Layer1PlayList> toDelete = layer1PlayListDao.queryForMatching(template);
        log.info("Found " + toDelete.size() + " Layer1 playList entities to delete");

        if (!toDelete.isEmpty()) {
            int removedCount = layer1PlayListDao.delete(toDelete);
            log.info("Removed " + removedCount + " Layer1 playList entities");
        }
    }

    /**
     * Delete current layer 1 playList (for current day part) by channel ID.
     *
     * @param channelId
     *         the channel id
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteCurrentLayer1PlayList(long channelId) throws SQLException {
        log.info("Deleting Layer1 playList for current day part entities with channelId [" + channelId + "]");
        DeleteBuilder<Layer1PlayListForCurrentDayPart, Integer> deleteBuilder = layer1PlayListForCurrentDayPartDao.deleteBuilder();
        // Removes the channel's rows with one DELETE ... WHERE statement, without fetching them
        // first.
        deleteBuilder.where().eq("ChannelID", channelId);
        int removedCount = layer1PlayListForCurrentDayPartDao.delete(deleteBuilder.prepare());
        log.info("Removed " + removedCount + " Layer1 playList for current day part entities");
    }

    /**
     * Delete current layer 1 playList (for current day part) except default fillers (channel ID 0).
     *
     * @throws SQLException
     *         the SQL exception
     */
    void deleteCurrentLayer1PlayListNotFillerGrade() throws SQLException {
        log.info("Deleting Layer1 playList for current day part entities except default fillers");
        DeleteBuilder<Layer1PlayListForCurrentDayPart, Integer> deleteBuilder = layer1PlayListForCurrentDayPartDao.deleteBuilder();
        // Every row whose channel ID is not 0 is removed, so the default fillers stay.
        // pushPlayListsToPlayListsForCurrentDayPart depends on this.
        deleteBuilder.where().ne("ChannelID", 0);
        int removedCount = layer1PlayListForCurrentDayPartDao.delete(deleteBuilder.prepare());
        log.info("Removed " + removedCount + " Layer1 playList for current day part entities");
    }

    /**
     * Delete current layer 1 manual playList (for current day part) by channel ID.
     *
     * @param channelId
     *         the channel id
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteCurrentLayer1ManualPlayList(long channelId) throws SQLException {
        log.info("Deleting Layer1 playList for current day part entities with channelId [" + channelId + "]");
        DeleteBuilder<Layer1ManualPlayListForCurrentDayPart, Integer> deleteBuilder = layer1ManualPlayListForCurrentDayPartDao.deleteBuilder();
        // Same single-statement delete as deleteCurrentLayer1PlayList, but against the manual
        // current table.
        deleteBuilder.where().eq("ChannelID", channelId);
        int removedCount = layer1ManualPlayListForCurrentDayPartDao.delete(deleteBuilder.prepare());
        log.info("Removed " + removedCount + " Layer1 playList for current day part entities");
    }

    /**
     * Delete current layer 1 manual playList (for current day part) except default fillers (channel ID 0).
     *
     * @throws SQLException
     *         the SQL exception
     */
    void deleteCurrentLayer1ManualPlayListNotFillerGrade() throws SQLException {
        log.info("Deleting Layer1 playList for current day part entities except default fillers");
        DeleteBuilder<Layer1ManualPlayListForCurrentDayPart, Integer> deleteBuilder = layer1ManualPlayListForCurrentDayPartDao.deleteBuilder();
        // Same filler-keeping rule as deleteCurrentLayer1PlayListNotFillerGrade, applied to the
        // manual table.
        deleteBuilder.where().ne("ChannelID", 0);
        int removedCount = layer1ManualPlayListForCurrentDayPartDao.delete(deleteBuilder.prepare());
        log.info("Removed " + removedCount + " Layer1 playList for current day part entities");
    }

    /**
     * Delete current layer 2 playList (for current day part).
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteCurrentLayer2PlayList() throws SQLException {
        log.info("Deleting all Layer2 playList for current day part entities");
        // No where clause, so every row goes, including any with channel ID 0.
        DeleteBuilder<Layer2PlayListForCurrentDayPart, Integer> deleteBuilder = layer2PlayListForCurrentDayPartDao.deleteBuilder();
        int removedCount = layer2PlayListForCurrentDayPartDao.delete(deleteBuilder.prepare());
        log.info("Removed " + removedCount + " Layer2 playList for current day part entities");
    }

    /**
     * Delete layer 2 playList by day part and currentDate.
     *
     * @param dayPart
     *         the day part
     * @param currentDate
     *         the current date
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteLayer2PlayList(String dayPart, Date currentDate) throws SQLException {
        log.info("Deleting Layer2 playList with [dayPart: " + dayPart + ", currentDate: " + currentDate + "]");
        DeleteBuilder<Layer2PlayList, Integer> deleteBuilder = layer2PlayListDao.deleteBuilder();
        // Both conditions must hold. The date is truncated so it matches the midnight dates saved
        // by saveLayer2PlayList.
        deleteBuilder.where().eq("DayPart", dayPart).and().eq("PlayListDate", DateUtils.truncate(currentDate, Calendar.DAY_OF_MONTH));
        int removedCount = layer2PlayListDao.delete(deleteBuilder.prepare());
        log.info("Removed " + removedCount + " Layer2 playList for current day part entities");
    }

    /**
     * Delete layer 1 playList not matched.
     *
     * @param allChannelsList
     *         the all channels list
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteLayer1PlayListNotMatched(List<AllChannels> allChannelsList) throws SQLException {
        log.info("Deleting from Layer1PlayList where ChannelId not in AllChannels");
        // The given channels form the keep-list; stored layer 1 rows whose channel is not in it
        // are deleted, whatever their date.
        List<Long> channelIds = new ArrayList<Long>();
        for (AllChannels allChannels : allChannelsList) {
            channelIds.add(allChannels.getChannelID());
        }
        DeleteBuilder<Layer1PlayList, Integer> deleteBuilder = layer1PlayListDao.deleteBuilder();
        // NOT IN on the collected IDs removes rows for channels absent from the given list.
        deleteBuilder.where().not().in("ChannelID", channelIds);
        int deletedCount = layer1PlayListDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    /**
     * Delete layer 1 playList for currentDay not matched.
     *
     * @param allChannelsList
     *         the all channels list
     * @param currentDayPart
     *         the current day part
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteLayer1PlayListForCurrentDayPartNotMatched(List<AllChannels> allChannelsList, CurrentDayPart currentDayPart) throws SQLException {
        log.info("Deleting from Layer1PlayListForCurrentDay deleteWhere ChannelId not in AllChannels");
        // With no current day part there is no way to decide which channels to keep, so nothing is
        // deleted.
        if(currentDayPart!=null)
        {
            List<Long> leftChannelIds = new ArrayList<Long>();
            for (AllChannels allChannels : allChannelsList) {
                // Only channels attached to the current day part are kept. StringUtils.equals
                // compares null safely, so a null day part on either side matches only another
                // null.
                if (StringUtils.equals(currentDayPart.getDayPart(), allChannels.getDayPartID())) {
                    leftChannelIds.add(allChannels.getChannelID());
                }
            }
            // default fillers (channel ID 0) are always kept
            leftChannelIds.add(0l);
            // One is subtracted so the filler entry is not counted. For example, three day-part
            // channels plus 0 give a list of size 4 and a logged count of 3.
            log.info("Number of channels attached to the current day part: " + (leftChannelIds.size() - 1));

            DeleteBuilder<Layer1PlayListForCurrentDayPart, Integer> deleteBuilder = layer1PlayListForCurrentDayPartDao.deleteBuilder();
            Where<Layer1PlayListForCurrentDayPart, Integer> deleteWhere = deleteBuilder.where();
            // Deletes every current layer 1 row whose channel is neither in the day part nor 0.
            deleteWhere.not(deleteWhere.in("ChannelID", leftChannelIds));
            int deletedCount = layer1PlayListForCurrentDayPartDao.delete(deleteBuilder.prepare());
            log.info("Deleted " + deletedCount + " records");
        }
        else
        {
            log.info("Current Daypart is null. Hence no deletion from Layer1PlayListForCurrentDay");
        }
    }

    /**
     * Save layer 1 playLists as current (as current day part entities).
     *
     * @param playLists
     *         the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void saveLayer1PlayListAsCurrent(List<Layer1PlayList> playLists) throws SQLException {
        log.info("Saving Layer1PlayList for current day part entities (total " + playLists.size() + ")");
        // No transaction is opened here. When called from
        // pushPlayListsToPlayListsForCurrentDayPart, each insert joins the outer transaction.
        for (Layer1PlayList playList : playLists) {
            // The builder sets a fresh update timestamp, so the single-row save below does not set
            // one.
            Layer1PlayListForCurrentDayPart playListForCurrentDayPart = buildCurrentLayer1PlayList(playList);
            saveLayer1PlayListForCurrentDayPart(playListForCurrentDayPart);
        }
    }

    /**
     * Save layer 1 playLists as current manual play lists (as current day part entities).
     *
     * @param playLists
     *         the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void saveLayer1ManualPlayListAsCurrent(List<Layer1PlayList> playLists) throws SQLException {
        log.info("Saving Layer1PlayList for current day part entities (total " + playLists.size() + ")");
        // Inserts straight into the manual current table. The push method does not call this, so
        // the manual table is filled only through this method.
        for (Layer1PlayList playList : playLists) {
            Layer1ManualPlayListForCurrentDayPart playListForCurrentDayPart = buildCurrentLayer1ManualPlayList(playList);
            layer1ManualPlayListForCurrentDayPartDao.create(playListForCurrentDayPart);
        }
    }

    /**
     * Save layer 2 playLists as current (as current day part entities).
     *
     * @param playLists
     *         the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void saveLayer2PlayListAsCurrent(List<Layer2PlayList> playLists) throws SQLException {
        log.info("Saving Layer2PlayList for current day part entities (total " + playLists.size() + ")");
        // Each layer 2 row is converted and inserted one by one, inside whatever transaction the
        // caller holds.
        for (Layer2PlayList playList : playLists) {
            Layer2PlayListForCurrentDayPart playListForCurrentDayPart = buildCurrentLayer2PlayList(playList);
            saveLayer2PlayListForCurrentDayPart(playListForCurrentDayPart);
        }
    }

    /**
     * Save layer 1 playLists for current day part.
     *
     * @param playLists
     *         the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void saveLayer1PlayListForCurrentDayPart(final List<Layer1PlayListForCurrentDayPart> playLists) throws SQLException {
        log.info("Saving Layer1PlayListForCurrentDayPart entities (total " + playLists.size() + ")");
        // All inserts share one transaction, so a failure leaves none of this batch saved.
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Layer1PlayListForCurrentDayPart playlist : playLists) {
                    // Each row is stamped with the time of its own insert, overwriting any
                    // timestamp the caller set.
                    playlist.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
                    layer1PlayListForCurrentDayPartDao.create(playlist);
                }
                return null;
            }
        });
        log.info("Successfully saved Layer1PlayListForCurrentDayPart entities");
    }

    /**
     * Save layer 1 playList and return generated ID.
     *
     * @param playList
     *         the playList
     *
     * @return generated ID
     *
     * @throws SQLException
     *         the SQL exception
     */
    int saveLayer1PlayList(Layer1PlayList playList) throws SQLException {
        // The update timestamp is refreshed on every save, overwriting any value the caller set.
        playList.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        // A null date stays null, and such rows then match every day in searchLayer1PlayLists.
        if (playList.getPlayListDate() != null) {
            playList.setPlayListDate(DateUtils.truncate(playList.getPlayListDate(), Calendar.DAY_OF_MONTH));
        }
        // ORMLite writes the generated primary key back into the object on create, which is where
        // the ID returned below comes from.
        layer1PlayListDao.create(playList);
        int id = playList.getLayer1PlayListPK();
        log.debug("Generated layer 1 playlist ID [" + id + "]");
        return id;
    }

    /**
     * Save layer 2 playList and return generated ID.
     *
     * @param playList
     *         the playList
     *
     * @return generated ID
     *
     * @throws SQLException
     *         the SQL exception
     */
    int saveLayer2PlayList(Layer2PlayList playList) throws SQLException {
        playList.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        // Truncated unconditionally, so a layer 2 playlist must carry a date; commons-lang
        // truncate rejects a null date with an IllegalArgumentException.
        playList.setPlayListDate(DateUtils.truncate(playList.getPlayListDate(), Calendar.DAY_OF_MONTH));
        layer2PlayListDao.create(playList);
        int id = playList.getLayer2PlayListPK();
        log.debug("Generated layer 2 playlist ID [" + id + "]");
        return id;
    }

    /**
     * Save layer 1 playList for current day part.
     *
     * @param playlist
     *         the playlist
     *
     * @throws SQLException
     *         the SQL exception
     */
    void saveLayer1PlayListForCurrentDayPart(Layer1PlayListForCurrentDayPart playlist) throws SQLException {
        // A plain insert with no timestamp or date handling; the builder methods already set the
        // timestamp.
        layer1PlayListForCurrentDayPartDao.create(playlist);
    }

    /**
     * Save layer 2 playlist for current day part.
     *
     * @param playlist
     *         the playlist
     *
     * @throws SQLException
     *         the SQL exception
     */
    void saveLayer2PlayListForCurrentDayPart(Layer2PlayListForCurrentDayPart playlist) throws SQLException {
        // A plain insert; buildCurrentLayer2PlayList has already stamped the row.
        layer2PlayListForCurrentDayPartDao.create(playlist);
    }

    /**
     * Get layer 1 playLists.
     *
     * @return the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    List<Layer1PlayList> getLayer1PlayLists() throws SQLException {
        // Returns all layer 1 rows of every date and channel.
        return layer1PlayListDao.queryForAll();
    }

    /**
     * Get layer 2 playlists.
     *
     * @return the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    List<Layer2PlayList> getLayer2PlayLists() throws SQLException {
        // Returns all layer 2 rows of every date and day part.
        return layer2PlayListDao.queryForAll();
    }

    /**
     * Get current layer 1 playLists
     *
     * @return the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    List<Layer1PlayListForCurrentDayPart> getCurrentLayer1PlayLists() throws SQLException {
        // Returns the current layer 1 rows, fillers included, unfiltered and without the checksum
        // check the grade readers apply.
        return layer1PlayListForCurrentDayPartDao.queryForAll();
    }

    /**
     * Get current layer 2 playLists
     *
     * @return the playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    public List<Layer2PlayListForCurrentDayPart> getCurrentLayer2PlayLists() throws SQLException {

        // All rows are loaded and then filtered in memory. Items are dropped from the returned
        // list only, and their database rows stay.
        List<Layer2PlayListForCurrentDayPart> playListForCurrentDayPart = layer2PlayListForCurrentDayPartDao.queryForAll();
        if(playListForCurrentDayPart!=null) {
            List<Layer2PlayListForCurrentDayPart> playListToBeRemoved = new ArrayList<Layer2PlayListForCurrentDayPart>();
            for(Layer2PlayListForCurrentDayPart layer2PlayListForCurrentDayPart : playListForCurrentDayPart) {
                // Only the listed file-backed types are checked, and WEB gets a video ID. Any
                // other media type passes through unchanged.
                switch (layer2PlayListForCurrentDayPart.getMediaType()) {
                    case IMAGE:
                    case VIDEO:
                    case AUDIO:
                    case SWF:
                    case PDF:
                    case ZIP:
                    case XPS:
                        // For ZIP items the check runs on the archive name, not the entry name.
                        boolean addFileToPlayListAllowed = isAddFileToPlayListAllowed(getCheckedFileName(layer2PlayListForCurrentDayPart));
                        if(!addFileToPlayListAllowed) {
                            // Collected and removed after the loop, because removing from the list
                            // while iterating over it would throw ConcurrentModificationException.
                            playListToBeRemoved.add(layer2PlayListForCurrentDayPart);
                            // A failure to record the file request is only logged, and the item is
                            // still left out of the result.
                            try {
                                setExplicitRequestForFile(getCheckedFileName(layer2PlayListForCurrentDayPart));
                            } catch (Exception e) {
                                log.error("Error occurred in setting EFR for file [" + layer2PlayListForCurrentDayPart + "], Error: " + e);
                            }
                        }
                        break;
                    case WEB:
                        // The video ID is set on the in-memory entity and is not written back to
                        // the database here.
                        setYoutubeVideoId(layer2PlayListForCurrentDayPart);
                        break;
                }
            }
            // The component flag is written once per call, and only if at least one item was
            // dropped.
            if(playListToBeRemoved.size() > 0) {
                playListForCurrentDayPart.removeAll(playListToBeRemoved);
                try {
                    setExplicitFileRequestStatusAsRequired();
                } catch (Exception e) {
                    log.error("Error occurred in setting EFR status as required, Error :" + e, e);
                }
            }
            return playListForCurrentDayPart;
        }
        else
        {
            // A null result from the DAO is passed through unchanged.
            return playListForCurrentDayPart;
        }
    }

    /**
     * Reads current layer 1 rows of one grade, sorted by aspect ratio and then content schedule
     * ID. It applies the same file checks, file requests and YouTube ID step as
     * getCurrentLayer2PlayLists.
     */
    public List<Layer1PlayListForCurrentDayPart> getMediaInCurrentPlayListOfGrade(ChannelGrade channelGrade) throws SQLException {
        QueryBuilder<Layer1PlayListForCurrentDayPart, Integer> listForCurrentDayPartIntegerQueryBuilder = layer1PlayListForCurrentDayPartDao.queryBuilder();
        listForCurrentDayPartIntegerQueryBuilder.where().eq("ChannelGrade", channelGrade);
        listForCurrentDayPartIntegerQueryBuilder.orderBy("AspectRatio", true);
        // The secondary sort keeps schedule order within each aspect ratio group.
        listForCurrentDayPartIntegerQueryBuilder.orderBy("ContentScheduleID", true);
        List<Layer1PlayListForCurrentDayPart> playListForCurrentDayPart =  listForCurrentDayPartIntegerQueryBuilder.query();

        if(playListForCurrentDayPart!=null) {
            List<Layer1PlayListForCurrentDayPart> playListToBeRemoved = new ArrayList<Layer1PlayListForCurrentDayPart>();
            for(Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart : playListForCurrentDayPart) {
                // The filtering below mirrors getCurrentLayer2PlayLists, for layer 1 entities.
                switch (layer1PlayListForCurrentDayPart.getMediaType()) {
                    case IMAGE:
                    case VIDEO:
                    case AUDIO:
                    case SWF:
                    case PDF:
                    case ZIP:
                    case XPS:
                        boolean addFileToPlayListAllowed = isAddFileToPlayListAllowed(getCheckedFileName(layer1PlayListForCurrentDayPart));
                        if(!addFileToPlayListAllowed) {
                            playListToBeRemoved.add(layer1PlayListForCurrentDayPart);
                            try {
                                setExplicitRequestForFile(getCheckedFileName(layer1PlayListForCurrentDayPart));
                            } catch (Exception e) {
                                log.error("Error occurred in setting EFR for file [" + layer1PlayListForCurrentDayPart + "], Error: " + e);
                            }
                        }
                        break;
                    case WEB:
                        setYoutubeVideoId(layer1PlayListForCurrentDayPart);
                        break;
                }
            }
            // As in getCurrentLayer2PlayLists, only the returned list shrinks, and the component
            // flag is set at most once.
            if(playListToBeRemoved.size() > 0) {
                playListForCurrentDayPart.removeAll(playListToBeRemoved);
                try {
                    setExplicitFileRequestStatusAsRequired();
                } catch (Exception e) {
                    log.error("Error occurred in setting EFR status as required, Error :" + e, e);
                }
            }
            return playListForCurrentDayPart;
        }
        else
        {
            return playListForCurrentDayPart;
        }
    }

    /**
     * The manual variant of getMediaInCurrentPlayListOfGrade. It is sorted by layout sequence and
     * then zone sequence instead of by aspect ratio and schedule ID.
     */
    public List<Layer1ManualPlayListForCurrentDayPart> getMediaInCurrentManualPlayListOfGrade(ChannelGrade channelGrade) throws SQLException {
        QueryBuilder<Layer1ManualPlayListForCurrentDayPart, Integer> listForCurrentDayPartIntegerQueryBuilder = layer1ManualPlayListForCurrentDayPartDao.queryBuilder();
        listForCurrentDayPartIntegerQueryBuilder.where().eq("ChannelGrade", channelGrade);

        listForCurrentDayPartIntegerQueryBuilder.orderBy("layoutSequence", true);
        listForCurrentDayPartIntegerQueryBuilder.orderBy("zoneSequence", true);
        List<Layer1ManualPlayListForCurrentDayPart> playListForCurrentDayPart =  listForCurrentDayPartIntegerQueryBuilder.query();
        // Logs the row count before filtering, through the Android log rather than the class
        // logger.
        Log.i("PlaylistBL", "@@ playListForCurrentDayPart SIZE = " + playListForCurrentDayPart.size());


        if(playListForCurrentDayPart!=null) {
            List<Layer1ManualPlayListForCurrentDayPart> playListToBeRemoved = new ArrayList<Layer1ManualPlayListForCurrentDayPart>();
            for(Layer1ManualPlayListForCurrentDayPart layer1PlayListForCurrentDayPart : playListForCurrentDayPart) {
                // Same per-type handling as the other current-playlist readers: file types are
                // checksum-checked, and WEB items get a video ID.
                switch (layer1PlayListForCurrentDayPart.getMediaType()) {
                    case IMAGE:
                    case VIDEO:
                    case AUDIO:
                    case SWF:
                    case PDF:
                    case ZIP:
                    case XPS:
                        boolean addFileToPlayListAllowed = isAddFileToPlayListAllowed(getCheckedFileName(layer1PlayListForCurrentDayPart));
                        if(!addFileToPlayListAllowed) {
                            playListToBeRemoved.add(layer1PlayListForCurrentDayPart);
                            try {
                                setExplicitRequestForFile(getCheckedFileName(layer1PlayListForCurrentDayPart));
                            } catch (Exception e) {
                                log.error("Error occurred in setting EFR for file [" + layer1PlayListForCurrentDayPart + "], Error: " + e);
                            }
                        }
                        break;
                    case WEB:
                        setYoutubeVideoId(layer1PlayListForCurrentDayPart);
                        break;
                }
            }
            // Dropped items are removed only from the returned list, and the file-requester flag
            // is set once.
            if(playListToBeRemoved.size() > 0) {
                playListForCurrentDayPart.removeAll(playListToBeRemoved);
                try {
                    setExplicitFileRequestStatusAsRequired();
                } catch (Exception e) {
                    log.error("Error occurred in setting EFR status as required, Error :" + e, e);
                }
            }
            return playListForCurrentDayPart;
        }
        else
        {
            return playListForCurrentDayPart;
        }
    }



    // Extracts the YouTube video ID from the media URL, if there is one
    private static void setYoutubeVideoId(CurrentPlayListEntity playListForCurrentDayPart) {
        // The media file field of a WEB item holds its URL.
        final String youtubeUrl = playListForCurrentDayPart.getMediaFile();
        // Only non-blank values starting with "http" are examined, which covers "https" too.
        // Anything else leaves the video ID unset.
        if(StringUtils.isNotBlank(youtubeUrl) && youtubeUrl.startsWith("http")) {
            boolean isYouTubeVideoIdSet = false;
            String pattern = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            // Compiled case-insensitively on every call, so mixed-case hosts and paths still
            // match.
            Pattern compPattern = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
            Matcher matcher = compPattern.matcher(youtubeUrl);

            // matches() has to cover the whole string, which the leading and trailing ".*" allow.
            if(matcher.matches()) {
                String matchedId = matcher.group(7);
                if(matchedId!=null) {
                    // An 11-character group is taken as the full ID. A 10-character group gets its
                    // absorbed 'v' put back in front, so "youtu.be/vbcdefghijk" gives "vbcdefghijk".
                    // Any other length sets nothing here.
                    if(matchedId.length() == 11) {
                        playListForCurrentDayPart.setYoutubeVideoId(matchedId);
                        isYouTubeVideoIdSet = true;
                    }
                    else if(matchedId.length() == 10) {
                        playListForCurrentDayPart.setYoutubeVideoId("v" + matchedId);
                        isYouTubeVideoIdSet = true;
                    }
                }
            }
            if(youtubeUrl.contains("youtube.com")) {
                if(!isYouTubeVideoIdSet) {
                    try {
                        final Uri uri = Uri.parse(youtubeUrl);
                        String videoId = uri.getQueryParameter("v");
                        if(StringUtils.isNotBlank(videoId)) {
                            playListForCurrentDayPart.setYoutubeVideoId(videoId);
                        }
                    } catch(Exception e) {
                        // A parse failure is only printed, and the video ID stays unset.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // A ZIP item is named "<zip>_<entry>"; the file on disk and its checksum are the zip's own.
    private static String getCheckedFileName(CurrentPlayListEntity item) {
        // The name is cut at the first underscore. For example, "promo.zip_slide1.png" is checked
        // as "promo.zip", and other media types use the name as stored.
        return item.getMediaType() == MediaType.ZIP ? item.getMediaFile().split("_")[0] : item.getMediaFile();
    }

    // Allowed only if the media file exists and matches its stored checksum
    private boolean isAddFileToPlayListAllowed(String mediaFileName) {
        // Starts false, so a missing file or any exception below means the item is not allowed.
        boolean isAddToPlayListAllowed = false;

        try {
            // FileResolver maps the stored file name to its location on disk.
            File mediaFile = FileResolver.getMediaFile(mediaFileName);
            // A file that is not on disk is refused without any checksum lookup.
            if (mediaFile.exists()) {
                InputStream stream = new FileInputStream(mediaFile);
                // An MD5 hex digest of the whole file's contents, compared below with the stored
                // value.
                String fileCheckSum = CodecUtil.md5Hex(stream);
                // The checksum row is looked up by the same name used for the file. If there is no
                // row, ORMLite returns null and the getter call below throws, which the catch
                // turns into false.
                MediaFileCheckSum mediaFileCheckSum = mediaFileCheckSumDao.queryForId(mediaFileName);
                // Compared ignoring case, so upper- and lower-case hex digests of the same bytes
                // are equal.
                isAddToPlayListAllowed = fileCheckSum.equalsIgnoreCase(mediaFileCheckSum.getFileCheckSum());

                final String msg = "For file [" + mediaFileName + "], " + "Expected checksum: [" + fileCheckSum + "], " + "Actual checksum: [" + mediaFileCheckSum.getFileCheckSum() + "]";
                if (isAddToPlayListAllowed) {
                    log.debug(msg);
                } else {
                    log.error(msg);
                }
            }
        } catch (Exception e) {
            // Read errors, missing checksum rows and lookup failures are logged here, and the
            // method then returns false.
            log.error("Error occurred in determining checksum: " + e , e);
        }
        return isAddToPlayListAllowed;
    }

    /**
     * Writes a PENDING request for the file with a fresh timestamp. createOrUpdate inserts the
     * row, or updates an existing row that has the same ID.
     */
    private void setExplicitRequestForFile(String fileName) throws SQLException {

        final ExplicitFileRequest fileRequest = new ExplicitFileRequest();
        fileRequest.setFileName(fileName);
        fileRequest.setRequestStatus(RequestStatus.PENDING);
        fileRequest.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        fileRequestDao.createOrUpdate(fileRequest);
    }

    /**
     * Writes the file-requester component row as an intent service with status REQUIRED and a
     * fresh timestamp, using createOrUpdate so an existing row with the same ID is updated.
     */
    private void setExplicitFileRequestStatusAsRequired() throws SQLException {

        final MesmerizeComponentEntity mesmerizeComponentEntity = new MesmerizeComponentEntity();
        mesmerizeComponentEntity.setMesmerizeComponentName(MesmerizeComponentName.FILE_REQUESTER_SERVICE);
        mesmerizeComponentEntity.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        mesmerizeComponentEntity.setComponentMonitorStatus(ComponentMonitorStatus.REQUIRED);
        mesmerizeComponentEntity.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemServiceDao.createOrUpdate(mesmerizeComponentEntity);
    }


    /**
     * Get current layer 1 play lists for specified media type.
     *
     * @param mediaType
     *         the media type
     *
     * @return the play lists
     */
    public List<Layer1PlayListForCurrentDayPart> getMediaInCurrentPlayListOfMediaType(MediaType mediaType) throws SQLException {
        QueryBuilder<Layer1PlayListForCurrentDayPart, Integer> listForCurrentDayPartIntegerQueryBuilder = layer1PlayListForCurrentDayPartDao.queryBuilder();
        // Unlike the grade readers, this returns the rows as stored, with no file check, file
        // request or video ID step.
        listForCurrentDayPartIntegerQueryBuilder.where().eq("MediaType", mediaType);
        listForCurrentDayPartIntegerQueryBuilder.orderBy("ContentScheduleID", true);
        return listForCurrentDayPartIntegerQueryBuilder.query();

    }

    /**
     * Get current layer 1 play lists for specified channel id.
     *
     * @param channelID
     *         the channel id
     *
     * @return the play lists
     */
    public List<Layer1PlayListForCurrentDayPart> getMediaInCurrentPlayListOfChannelID(long channelID) throws SQLException {
        QueryBuilder<Layer1PlayListForCurrentDayPart, Integer> listForCurrentDayPartIntegerQueryBuilder = layer1PlayListForCurrentDayPartDao.queryBuilder();
        // Every current layer 1 row for the channel, in content schedule order, with no file or
        // checksum filtering.
        listForCurrentDayPartIntegerQueryBuilder.where().eq("ChannelID", channelID);
        listForCurrentDayPartIntegerQueryBuilder.orderBy("ContentScheduleID", true);
        return listForCurrentDayPartIntegerQueryBuilder.query();

    }

    public List<Layer1ManualPlayListForCurrentDayPart> getMediaInCurrentManualPlayListOfMediaType(MediaType mediaType) throws SQLException {
        QueryBuilder<Layer1ManualPlayListForCurrentDayPart, Integer> listForCurrentDayPartIntegerQueryBuilder = layer1ManualPlayListForCurrentDayPartDao.queryBuilder();
        // The manual-table counterpart of getMediaInCurrentPlayListOfMediaType, sorted by content
        // schedule ID and unfiltered.
        listForCurrentDayPartIntegerQueryBuilder.where().eq("MediaType", mediaType);
        listForCurrentDayPartIntegerQueryBuilder.orderBy("ContentScheduleID", true);
        return listForCurrentDayPartIntegerQueryBuilder.query();

    }

    public List<Layer1ManualPlayListForCurrentDayPart> getMediaInCurrentManualPlayListOfChannelID(long channelID) throws SQLException {
        QueryBuilder<Layer1ManualPlayListForCurrentDayPart, Integer> listForCurrentDayPartIntegerQueryBuilder = layer1ManualPlayListForCurrentDayPartDao.queryBuilder();
        // The manual-table counterpart of getMediaInCurrentPlayListOfChannelID, returning raw rows
        // in schedule order.
        listForCurrentDayPartIntegerQueryBuilder.where().eq("ChannelID", channelID);
        listForCurrentDayPartIntegerQueryBuilder.orderBy("ContentScheduleID", true);
        return listForCurrentDayPartIntegerQueryBuilder.query();

    }

    /**
     * Find files in playLists.
     *
     * @return the files in playLists
     *
     * @throws SQLException
     *         the SQL exception
     */
    public Set<String> findFilesInPlayLists(List<String> allFileNames) throws SQLException {
        // An empty input returns the immutable empty set without querying the database.
        if (!allFileNames.isEmpty()) {
            log.info("Finding files in playLists");
            // A set, so a name used in several rows or in both layers appears once.
            Set<String> fileNames = new HashSet<String>();

            // Only names from the input that occur in some layer 1 row's media file come back,
            // whatever that row's date or channel.
            List<Layer1PlayList> layer1PlayLists = layer1PlayListDao.queryBuilder().where().in("MediaFile", allFileNames).query();
            log.info("Found [" + layer1PlayLists.size() + "] files in layer1PlayList");
            for (Layer1PlayList layer1PlayList : layer1PlayLists) {
                fileNames.add(layer1PlayList.getMediaFile());
            }

            // Layer 2 is searched the same way, and its matches join the same set.
            List<Layer2PlayList> layer2PlayLists = layer2PlayListDao.queryBuilder().where().in("MediaFile", allFileNames).query();
            log.info("Found [" + layer2PlayLists.size() + "] files in layer2PlayList");
            for (Layer2PlayList layer2PlayList : layer2PlayLists) {
                fileNames.add(layer2PlayList.getMediaFile());
            }
            log.info("Total count unique files [" + fileNames.size() + "]");
            return fileNames;
        }
        return Collections.emptySet();
    }

    /**
     * Delete layer 1 playLists.
     *
     * @param currentDate
     *         the current date
     * @param storeDbEntitiesDays
     *         number of days to keep entities
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteLayer1PlayLists(Date currentDate, int storeDbEntitiesDays) throws SQLException {
        // The cutoff is currentDate minus the given days, at the same time of day. For example,
        // the 10th at 15:00 minus 7 days gives the 3rd at 15:00, so a row dated the 3rd at
        // midnight is deleted and one dated the 4th is kept.
        final Date maxDate = DateUtils.addDays(currentDate, -storeDbEntitiesDays);
        log.info("Deleting Layer1PlayList entities oder than date [" + maxDate + "]");
        DeleteBuilder<Layer1PlayList, Integer> deleteBuilder = layer1PlayListDao.deleteBuilder();
        // Rows with a null date are never less-or-equal under SQL comparison, so null-dated layer
        // 1 rows survive this pruning.
        deleteBuilder.where().le("PlayListDate", maxDate);
        int deletedCount = layer1PlayListDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    /**
     * Delete layer 2 playLists.
     *
     * @param currentDate
     *         the current date
     * @param storeDbEntitiesDays
     *         number of days to keep entities
     *
     * @throws SQLException
     *         the SQL exception
     */
    public void deleteLayer2PlayLists(Date currentDate, int storeDbEntitiesDays) throws SQLException {
        // Same cutoff rule as deleteLayer1PlayLists. The date is computed again inline for the
        // where clause below.
        final Date maxDate = DateUtils.addDays(currentDate, -storeDbEntitiesDays);
        log.info("Deleting Layer2PlayList entities oder than date [" + maxDate + "]");
        DeleteBuilder<Layer2PlayList, Integer> deleteBuilder = layer2PlayListDao.deleteBuilder();
        // Everything on or before the cutoff is removed, because saved layer 2 dates are truncated
        // to midnight.
        deleteBuilder.where().le("PlayListDate", DateUtils.addDays(currentDate, -storeDbEntitiesDays));
        int deletedCount = layer2PlayListDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    /**
     * Copies the channel, media, aspect ratio, duration, schedule and display fields into a new
     * current-table entity, with a fresh timestamp. The playlist date is not copied.
     */
    private Layer1PlayListForCurrentDayPart buildCurrentLayer1PlayList(Layer1PlayList playList) {
        Layer1PlayListForCurrentDayPart currentPlayList = new Layer1PlayListForCurrentDayPart();
        currentPlayList.setChannelID(playList.getChannelID());
        currentPlayList.setChannelType(playList.getChannelType());
        currentPlayList.setChannelGrade(playList.getChannelGrade());
        currentPlayList.setMediaFile(playList.getMediaFile());
        currentPlayList.setMediaType(playList.getMediaType());
        currentPlayList.setIconThumbnail(playList.getIconThumbnail());
        currentPlayList.setAspectRatio(playList.getAspectRatio());
        currentPlayList.setDuration(playList.getDuration());
        currentPlayList.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        currentPlayList.setContentScheduleID(playList.getContentScheduleID());
        currentPlayList.setDisplayName(playList.getDisplayName());
        currentPlayList.setSearchTags(playList.getSearchTags());
        return currentPlayList;
    }

    /**
     * The same field copy as buildCurrentLayer1PlayList, but targeting the manual current-table
     * entity.
     */
    private Layer1ManualPlayListForCurrentDayPart buildCurrentLayer1ManualPlayList(Layer1PlayList playList) {
        Layer1ManualPlayListForCurrentDayPart currentPlayList = new Layer1ManualPlayListForCurrentDayPart();
        currentPlayList.setChannelID(playList.getChannelID());
        currentPlayList.setChannelType(playList.getChannelType());
        currentPlayList.setChannelGrade(playList.getChannelGrade());
        currentPlayList.setMediaFile(playList.getMediaFile());
        currentPlayList.setMediaType(playList.getMediaType());
        currentPlayList.setIconThumbnail(playList.getIconThumbnail());
        currentPlayList.setAspectRatio(playList.getAspectRatio());
        currentPlayList.setDuration(playList.getDuration());
        currentPlayList.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        currentPlayList.setContentScheduleID(playList.getContentScheduleID());
        currentPlayList.setDisplayName(playList.getDisplayName());
        currentPlayList.setSearchTags(playList.getSearchTags());
        return currentPlayList;
    }

    /**
     * Layer 2 has no channel fields. It copies media, plan, proposal, duration and display fields,
     * with a fresh timestamp, and the date and day part are not copied.
     */
    private Layer2PlayListForCurrentDayPart buildCurrentLayer2PlayList(Layer2PlayList playList) {
        Layer2PlayListForCurrentDayPart currentPlayList = new Layer2PlayListForCurrentDayPart();
        currentPlayList.setMediaFile(playList.getMediaFile());
        currentPlayList.setMediaType(playList.getMediaType());
        currentPlayList.setMediaPlanId(playList.getMediaPlanId());
        currentPlayList.setProposalId(playList.getProposalId());
        currentPlayList.setDuration(playList.getDuration());
        currentPlayList.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        currentPlayList.setDisplayName(playList.getDisplayName());
        currentPlayList.setSearchTags(playList.getSearchTags());
        return currentPlayList;
    }

}
