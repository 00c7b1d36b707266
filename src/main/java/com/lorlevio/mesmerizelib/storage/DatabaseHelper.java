/*
 * Opens the app's SQLite database file under the resolved file-source directory and manages its
 * schema through ORMLite. On a fresh install, onCreate builds every table from the entity classes
 * and then seeds default rows: components, a disk monitor, one day part, the current day part and
 * two scheduled jobs. On an existing database with a lower version, onUpgrade replays the asset
 * scripts sql/upgrade-N.sql in ascending order, and each script is split into statements by
 * SqlParser. All other code reaches the tables through the typed DAO getters, which share one
 * lookup in getDao.
 */
package com.lorlevio.mesmerizelib.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.DeviceMonitorName;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentType;
import com.lorlevio.mesmerizecore.storage.constants.NotificationStatus;
import com.lorlevio.mesmerizecore.storage.entities.AccessTokenInfoEntity;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.AllDayPart;
import com.lorlevio.mesmerizecore.storage.entities.ControlDictionaryEntity;
import com.lorlevio.mesmerizecore.storage.entities.ControlHistory;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.DeviceMonitor;
import com.lorlevio.mesmerizecore.storage.entities.Dossier;
import com.lorlevio.mesmerizecore.storage.entities.EnterpriseExchangeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.ExplicitFileRequest;
import com.lorlevio.mesmerizecore.storage.entities.ExternalSystemService;
import com.lorlevio.mesmerizecore.storage.entities.FileProcessorLog;
import com.lorlevio.mesmerizecore.storage.entities.GoogleCalendarWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.GoogleYoutubeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayList;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayList;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2Preferences;
import com.lorlevio.mesmerizecore.storage.entities.MediaFileCheckSum;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizecore.storage.entities.MesmerizeComponentEntity;
import com.lorlevio.mesmerizecore.storage.entities.Packet;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobsHistory;
import com.lorlevio.mesmerizecore.storage.entities.StartUpJob;
import com.lorlevio.mesmerizecore.storage.entities.TwitterWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * ORMLite calls onCreate and onUpgrade at most once per open, and only one of them, depending on
 * whether the file is new or its stored version is older than DATABASE_VERSION.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "Mesmerize.db";
    /**
     * This field is declared before the static block, so Java's textual initialization order
     * guarantees the path is already set when the block below reads it.
     */
    private static final String DATABASE_DIR = FileResolver.getFileSourceDirAbsolute();
    /**
     * Raising this number makes onUpgrade run on existing installs, and it then needs a matching
     * asset sql/upgrade-<number>.sql. New installs skip the scripts entirely and get the current
     * entity layout from createTables.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * The prefix, the version number and this suffix combine with SQL_DIR into asset paths such as
     * sql/upgrade-4.sql.
     */
    private static final String UPGRADEFILE_PREFIX = "upgrade-";
    private static final String UPGRADEFILE_SUFFIX = ".sql";
    private static final String SQL_DIR = "sql";

    /**
     * Kept only so execSqlFile can read upgrade scripts through getAssets().
     */
    private Context context;

    static {
        // Runs once when the class loads, so the directory exists before any constructor builds
        // the database path from it.
        File databaseDirectoryFile = new File(DATABASE_DIR);

        if(!databaseDirectoryFile.exists()){
            try {
                // Any exception is swallowed, so a failed mkdir does not stop the class from
                // loading; the problem would only show when the database file is opened.
                AndroidFileSystem.forceMkdir(databaseDirectoryFile);
            }catch(Exception e)
            {
                // Failure to create the directory is ignored here
            }
        }

    }

    /**
     * getDao consults this map before delegating to ORMLite.
     */
    private Map<Class<?>, Dao<?, ?>> daoMap = new HashMap<Class<?>, Dao<?, ?>>();

    public DatabaseHelper(Context context) {
        // The full path built from DATABASE_DIR is passed as the database name, so the file sits
        // in the directory prepared by the static block.
        super(context, DATABASE_DIR + "/" + DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            createTables();
            initData();
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // Each step between the two versions is applied in turn. For example, going from
            // version 2 to 4 runs upgrade-3.sql and then upgrade-4.sql. If oldVersion already
            // equals newVersion, the loop body never runs.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                Log.i("Upgrading from version " + i, "onUpgrade to " + newVersion);
                execSqlFile(UPGRADEFILE_PREFIX + i + UPGRADEFILE_SUFFIX, db);
            }
        } catch (Exception e) {
            Log.e(DatabaseHelper.class.getName(), "Can't upgrade database", e);
            // Rethrowing makes the open fail. SQLiteOpenHelper wraps onUpgrade in a transaction,
            // so the stored version is not advanced when this throws.
            throw new RuntimeException(e);
        }
    }

    /**
     * Statements run in the order they appear in the file, one execSQL call each. SqlParser treats
     * every non-blank, non-# line as a whole statement, so a statement split across lines would be
     * sent in fragments.
     */
    protected void execSqlFile(String sqlFile, SQLiteDatabase db) throws SQLException, IOException {
        Log.i("  exec sql file: {}", sqlFile);
        for (String sqlInstruction : SqlParser.parseSqlFile(SQL_DIR + "/" + sqlFile, context.getAssets())) {
            Log.v("    sql: {}", sqlInstruction);
            db.execSQL(sqlInstruction);
        }
    }

    /**
     * Each table is created once, without an if-not-exists check, so this only suits the fresh
     * database that onCreate receives. A new entity class has to be added here and also in an
     * upgrade script so that older installs get the table too.
     */
    private void createTables() throws SQLException {
        TableUtils.createTable(connectionSource, MesmerizeComponentEntity.class);
        TableUtils.createTable(connectionSource, Packet.class);
        TableUtils.createTable(connectionSource, Dossier.class);
        TableUtils.createTable(connectionSource, MediaFileCheckSum.class);
        TableUtils.createTable(connectionSource, ExplicitFileRequest.class);
        TableUtils.createTable(connectionSource, MediaPlayer.class);
        TableUtils.createTable(connectionSource, Layer1PlayList.class);
        TableUtils.createTable(connectionSource, Layer2PlayList.class);
        TableUtils.createTable(connectionSource, Layer1PlayListForCurrentDayPart.class);
        TableUtils.createTable(connectionSource, Layer1ManualPlayListForCurrentDayPart.class);
        TableUtils.createTable(connectionSource, Layer2PlayListForCurrentDayPart.class);
        TableUtils.createTable(connectionSource, Layer2Preferences.class);
        TableUtils.createTable(connectionSource, ScheduledJobInfo.class);
        TableUtils.createTable(connectionSource, ScheduledJobsHistory.class);
        TableUtils.createTable(connectionSource, AllDayPart.class);
        TableUtils.createTable(connectionSource, CurrentDayPart.class);
        TableUtils.createTable(connectionSource, FileProcessorLog.class);
        TableUtils.createTable(connectionSource, AllChannels.class);
        TableUtils.createTable(connectionSource, ExternalSystemService.class);
        TableUtils.createTable(connectionSource, StartUpJob.class);
        TableUtils.createTable(connectionSource, DeviceMonitor.class);
        TableUtils.createTable(connectionSource, ControlDictionaryEntity.class);
        TableUtils.createTable(connectionSource, ControlHistory.class);
        TableUtils.createTable(connectionSource, WidgetForMediaPlayer.class);
        TableUtils.createTable(connectionSource, TwitterWidgetEntity.class);
        TableUtils.createTable(connectionSource, GoogleCalendarWidgetEntity.class);
        TableUtils.createTable(connectionSource, GoogleYoutubeWidgetEntity.class);
        TableUtils.createTable(connectionSource, EnterpriseExchangeWidgetEntity.class);
        TableUtils.createTable(connectionSource, AccessTokenInfoEntity.class);

    }

    /**
     * Seeds the rows the rest of the program expects on first start. Every insert goes through
     * create(), so running this against already-seeded tables would collide on the primary keys.
     */
    private void initData() throws SQLException
    {
        // The component DAO is keyed by MesmerizeComponentName, so each name below can appear in
        // only one row.
        Dao<MesmerizeComponentEntity, MesmerizeComponentName> systemServiceDao = getSystemServiceDao();
        MesmerizeComponentEntity systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        // The presenter entry is stored as NOT_REQUIRED, while the intent-service entries that
        // follow are stored as REQUIRED.
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.NOT_REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.PRESENTER_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_ACTIVITY);
        systemServiceDao.create(systemService);

        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        systemServiceDao.create(systemService);


        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.PACKET_STITCHER_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        systemServiceDao.create(systemService);

        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.FILE_REQUESTER_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        systemServiceDao.create(systemService);

        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.FILE_PROCESSOR_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        systemServiceDao.create(systemService);

        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.THUMBNAIL_CREATION_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        systemServiceDao.create(systemService);


        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.UNZIPPING_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        systemServiceDao.create(systemService);

        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.PLAY_PROOF_LOG_SHIPPER_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        systemServiceDao.create(systemService);

        //BROADCAST RECEIVERS & SERVICES
        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.NOT_REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.PACKET_DOWNLOADER_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_BROADCAST_RECEIVER);
        systemServiceDao.create(systemService);

        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.NOT_REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.SCHEDULER_SERVICE);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_SERVICE);
        systemServiceDao.create(systemService);

        systemService = new MesmerizeComponentEntity();
        systemService.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        systemService.setComponentMonitorStatus(ComponentMonitorStatus.NOT_REQUIRED);
        systemService.setMesmerizeComponentName(MesmerizeComponentName.AUDIO_PRESENTER);
        systemService.setMesmerizeComponentType(MesmerizeComponentType.MESMERIZE_SERVICE);
        systemServiceDao.create(systemService);

        Dao<DeviceMonitor,String> deviceMonitorDao = getDeviceMonitorDao();
        // One disk-space monitor row is seeded, stored as REQUIRED.
        DeviceMonitor deviceMonitor = new DeviceMonitor();
        deviceMonitor.setMonitorName(DeviceMonitorName.DISK_SPACE_MONITOR);
        deviceMonitor.setRunStatus(ComponentMonitorStatus.REQUIRED);
        deviceMonitor.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        deviceMonitorDao.create(deviceMonitor);

        //INSERT Daypart

        Dao<AllDayPart, String> allDayPartDao = getAllDayPartDao();
        // The id "1-1" is the key that the CurrentDayPart row below refers to. The times are in
        // seconds: 28800 s is 8 hours and 72000 s is 20 hours.
        AllDayPart ada = new AllDayPart();
        ada.setDayPartID("1-1");
        ada.setDayPartName("DAYPART1");
        ada.setStartTimeSeconds(28800);
        ada.setEndTimeSeconds(72000);
        ada.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        allDayPartDao.create(ada);

        //INSERT CURRENT DAYPART

        Dao<CurrentDayPart,String> currentDayPartDao = getCurrentDayPartDao();
        // This row links today's date to day part "1-1", with a PENDING notification status and a
        // placeholder player id string.
        CurrentDayPart cdp = new CurrentDayPart();
        cdp.setCurrentDate(new Date());
        cdp.setDayPart("1-1");
        cdp.setMediaPlayerIDFromPortal("sample");
        cdp.setNotificationStatus(NotificationStatus.PENDING);
        cdp.setRecordUpdateTimeStamp(new Date());
        currentDayPartDao.create(cdp);

        //INSERT DAY START AND DAY FINISH JOB
        Dao<ScheduledJobInfo, Long> scheduledJobInfoLongDao = getScheduledJobDao();
        // The DayCommencer job is scheduled at 28800, the same value as the seeded day part's
        // start time.
        ScheduledJobInfo sji = new ScheduledJobInfo(JobName.DayCommencer, 28800);
        sji.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        scheduledJobInfoLongDao.create(sji);
        // The same object is reused for the second row. Only the scheduled time (72000, matching
        // the day part's end) and the job name change, so every other field carries over from the
        // DayCommencer row.
        sji.setScheduledTime(72000);
        sji.setJobName(JobName.DayFinisher);
        scheduledJobInfoLongDao.create(sji);


    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        @SuppressWarnings("unchecked")
        D dao = (D) daoMap.get(clazz);
        if (dao == null) {
            dao = super.getDao(clazz);
        }
        return dao;
    }

    /**
     * The typed getters below all route through getDao. The id type in each signature must match
     * the entity's id field, because the unchecked cast would not catch a mismatch.
     */
    public Dao<Dossier, String> getDossierDao() throws SQLException {
        return this.getDao(Dossier.class);
    }

    public Dao<Packet, String> getPacketDao() throws SQLException{
        return this.getDao(Packet.class);
    }

    public Dao<MediaFileCheckSum, String> getMediaFileCheckSumDao() throws SQLException{
        return this.getDao(MediaFileCheckSum.class);
    }

    public Dao<MediaPlayer, Long> getMediaPlayerDao() throws SQLException{
        return this.getDao(MediaPlayer.class);
    }

    public Dao<ExplicitFileRequest, String> getFileRequestDao() throws SQLException{
        return this.getDao(ExplicitFileRequest.class);
    }


    public Dao<ScheduledJobInfo,Long> getScheduledJobDao () throws SQLException{
        return this.getDao(ScheduledJobInfo.class);
    }

    public Dao<ScheduledJobsHistory, Long> getScheduledJobsHistoryDao() throws  SQLException {
        return this.getDao(ScheduledJobsHistory.class);
    }

    public Dao<AllDayPart, String> getAllDayPartDao() throws SQLException{
        return  this.getDao(AllDayPart.class);
    }

    public Dao<CurrentDayPart, String> getCurrentDayPartDao() throws  SQLException{
        return this.getDao(CurrentDayPart.class);
    }

    public Dao<Layer1PlayList, Integer> getLayer1PlayListDao() throws SQLException{
        return this.getDao(Layer1PlayList.class);
    }

    public Dao<Layer2PlayList, Integer> getLayer2PlayListDao() throws SQLException{
        return this.getDao(Layer2PlayList.class);
    }

    public Dao<Layer1PlayListForCurrentDayPart, Integer> getLayer1PlayListForCurrentDayPartDao() throws SQLException{
        return this.getDao(Layer1PlayListForCurrentDayPart.class);
    }

    public Dao<Layer2PlayListForCurrentDayPart, Integer> getLayer2PlayListForCurrentDayPartDao() throws SQLException{
        return this.getDao(Layer2PlayListForCurrentDayPart.class);
    }

    public Dao<FileProcessorLog, String> getFileProcessorLogDao() throws SQLException{
        return this.getDao(FileProcessorLog.class);
    }

    public Dao<AllChannels, String> getAllChannelsDao() throws SQLException {
        return this.getDao(AllChannels.class);
    }

    public  Dao<Layer2Preferences, Integer> getLayer2PreferencesDao() throws SQLException{
        return this.getDao(Layer2Preferences.class);
    }

    /**
     * Keyed by the MesmerizeComponentName enum, and initData uses it to seed the component rows.
     */
    public Dao<MesmerizeComponentEntity, MesmerizeComponentName> getSystemServiceDao() throws SQLException{
        return this.getDao(MesmerizeComponentEntity.class);
    }

    public Dao<ExternalSystemService, String> getExternalSystemServiceDao() throws SQLException{
        return this.getDao(ExternalSystemService.class);
    }

    /**
     * Keyed by the JobName enum rather than a generated number.
     */
    public Dao<StartUpJob, JobName> getStartUpJobDao() throws SQLException{
        return this.getDao(StartUpJob.class);
    }

    public Dao<DeviceMonitor, String> getDeviceMonitorDao() throws SQLException{
        return this.getDao(DeviceMonitor.class);
    }

    public Dao<ControlDictionaryEntity, Integer> getControlDictionaryDao() throws SQLException{
        return this.getDao(ControlDictionaryEntity.class);
    }

    public Dao<WidgetForMediaPlayer, Integer> getWidgetForMediaPlayerDao() throws SQLException{
        return this.getDao(WidgetForMediaPlayer.class);
    }

    public  Dao<TwitterWidgetEntity, Integer> getTwitterDao() throws SQLException{
        return this.getDao(TwitterWidgetEntity.class);
    }

    public Dao<GoogleCalendarWidgetEntity, Integer> getCalendarDao() throws SQLException{
        return this.getDao(GoogleCalendarWidgetEntity.class);
    }

    public Dao<GoogleYoutubeWidgetEntity, Integer> getYoutubeDao() throws SQLException{
        return this.getDao(GoogleYoutubeWidgetEntity.class);
    }

    public Dao<EnterpriseExchangeWidgetEntity, Integer> getExchangeDao() throws SQLException{
        return this.getDao(EnterpriseExchangeWidgetEntity.class);
    }

    public Dao<AccessTokenInfoEntity, String> getAccessTokenInfoDao() throws SQLException{
        return this.getDao(AccessTokenInfoEntity.class);
    }

    public Dao<Layer1ManualPlayListForCurrentDayPart,Integer> getLayer1ManualPlayListForCurrentDayPartDao() throws SQLException{
        return this.getDao(Layer1ManualPlayListForCurrentDayPart.class);
    }
}
