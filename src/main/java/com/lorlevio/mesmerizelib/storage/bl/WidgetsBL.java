/*
 * Persists widget configuration through five ORMLite DAOs: one table of media-player widget rows
 * filtered by type, daypart and zone, and one table each for Twitter, Google Calendar, Exchange
 * calendar and YouTube widget settings. The DAOs are fetched once from the application's database
 * helper when the object is built, so that helper must be ready before the first instance exists.
 * Each settings table gets an insert, a delete-everything method and a lookup by widget id. The
 * media-player table instead supports deletion by type and a three-way filtered query. Every
 * public method passes SQLException up to its caller.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorlevio.mesmerizecore.storage.constants.WidgetType;
import com.lorlevio.mesmerizecore.storage.constants.Zone;
import com.lorlevio.mesmerizecore.storage.entities.EnterpriseExchangeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.GoogleCalendarWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.GoogleYoutubeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.TwitterWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton scope means callers obtaining it through the bean framework share one instance and one
 * set of DAO references.
 */
@EBean(scope = Scope.Singleton)
public class WidgetsBL {

    private final static Logger log = LoggerFactory.getLogger(WidgetsBL.class);

    private Dao<WidgetForMediaPlayer, Integer> widgetForMediaPlayerDao;
    private Dao<TwitterWidgetEntity, Integer> twitterWidgetDao;
    private Dao<GoogleCalendarWidgetEntity, Integer> calendarDao;
    private Dao<EnterpriseExchangeWidgetEntity, Integer> exchangeDao;
    private Dao<GoogleYoutubeWidgetEntity, Integer> youtubeDao;

    public WidgetsBL() {
        // The DAOs are assigned in sequence, and a failure part way stops the remaining
        // assignments.
        try {
            this.widgetForMediaPlayerDao = MesmerizeApplication.getDatabaseHelper().getWidgetForMediaPlayerDao();
            this.twitterWidgetDao = MesmerizeApplication.getDatabaseHelper().getTwitterDao();
            this.calendarDao = MesmerizeApplication.getDatabaseHelper().getCalendarDao();
            this.youtubeDao = MesmerizeApplication.getDatabaseHelper().getYoutubeDao();
            this.exchangeDao = MesmerizeApplication.getDatabaseHelper().getExchangeDao();
        } catch (SQLException e) {
            // Rethrowing unchecked aborts construction, so no half-initialised instance with null
            // DAO fields is ever handed out.
            throw new RuntimeException(e);
        }
    }

    public void deleteWidgetsOfType(WidgetType type) throws SQLException {
        log.info("Deleting widgetForMediaPlayer records of type: " + type);
        DeleteBuilder<WidgetForMediaPlayer, Integer> deleteBuilder = widgetForMediaPlayerDao.deleteBuilder();
        // Matches on the stored widgetType column, so only rows of the given type are removed and
        // rows of other types survive; the string must match the entity's mapped column name.
        deleteBuilder.where().eq("widgetType", type);
        // delete returns the number of rows removed, which is used only for the log line.
        int deletedCount = widgetForMediaPlayerDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    public void saveWidgetForMediaPlayer(WidgetForMediaPlayer widgetForMediaPlayer) throws SQLException {
        // create always issues an insert and never updates, so replacing a table's contents means
        // calling the matching delete method first.
        widgetForMediaPlayerDao.create(widgetForMediaPlayer);
        log.info("Added widgetForMediaPlayer of type: " + widgetForMediaPlayer.getWidgetType() + " and daypart ID: " + widgetForMediaPlayer.getDayPartId());

    }

    public void saveTwitterWidgets(TwitterWidgetEntity twitterWidgetEntity) throws SQLException {
        twitterWidgetDao.create(twitterWidgetEntity);
        log.info("Added TWITTER widget of ID: " + twitterWidgetEntity.getWidgetId());

    }

    public void deleteAllTwitter() throws SQLException {
        log.info("Deleting ALL TWITTER records");
        DeleteBuilder<TwitterWidgetEntity, Integer> deleteBuilder = twitterWidgetDao.deleteBuilder();
        // A delete builder with no where clause matches every row, so this empties the Twitter
        // table; the other deleteAll methods work the same way on their own tables.
        int deletedCount = twitterWidgetDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    public void saveCalendarWidgets(GoogleCalendarWidgetEntity calendarEntity) throws SQLException {
        calendarDao.create(calendarEntity);
        log.info("Added CALENDAR widget of ID: " + calendarEntity.getWidgetId() + " with CALENDAR ID: " + calendarEntity.getGoogleCalendarId());

    }

    public void deleteAllCalendar() throws SQLException {
        log.info("Deleting ALL CALENDAR records");
        DeleteBuilder<GoogleCalendarWidgetEntity, Integer> deleteBuilder = calendarDao.deleteBuilder();
        int deletedCount = calendarDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    public void saveExchangeWidgets(EnterpriseExchangeWidgetEntity exchangeEntity) throws SQLException {
        exchangeDao.create(exchangeEntity);
        log.info("Added EXCHANGE widget of ID: " + exchangeEntity.getWidgetId() + " with EXCHANGE CALENDAR ID: " + exchangeEntity.getExchangeCalendarId());

    }

    public void deleteAllExchange() throws SQLException {
        log.info("Deleting ALL EXCHANGE CALENDAR records");
        DeleteBuilder<EnterpriseExchangeWidgetEntity, Integer> deleteBuilder = exchangeDao.deleteBuilder();
        int deletedCount = exchangeDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    public void saveYoutubeWidgets(GoogleYoutubeWidgetEntity youtubeEntity) throws SQLException {
        youtubeDao.create(youtubeEntity);
        log.info("Added YOUTUBE widget of ID: " + youtubeEntity.getWidgetId());

    }

    public void deleteAllYoutube() throws SQLException {
        log.info("Deleting ALL YOUTUBE records");
        DeleteBuilder<GoogleYoutubeWidgetEntity, Integer> deleteBuilder = youtubeDao.deleteBuilder();
        int deletedCount = youtubeDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    public List<WidgetForMediaPlayer> getWidgetsFor(WidgetType widgetType, String daypart, Zone zone) throws SQLException {
        QueryBuilder<WidgetForMediaPlayer, Integer> qb = widgetForMediaPlayerDao.queryBuilder();
        // All three conditions must hold at once; each eq binds its value as a query argument, and
        // the string column names must match the entity's mapped columns.
        qb.where().eq("daypartId", daypart).and().eq("widgetType", widgetType).and().eq("Zone", zone);
        // An empty list, not null, comes back when no row matches.
        return qb.query();
    }

    public TwitterWidgetEntity getTwitterByWidgetId(int widgetID) throws SQLException {
        // queryForId returns null when no row has this id, so callers must handle a missing
        // widget; the other id lookups behave the same.
        return twitterWidgetDao.queryForId(widgetID);
    }

    public GoogleCalendarWidgetEntity getCalendarByWidgetId(int widgetId) throws SQLException {
        return calendarDao.queryForId(widgetId);
    }

    public EnterpriseExchangeWidgetEntity getExchangeCalendarByWidgetId(int widgetId) throws SQLException {
        return exchangeDao.queryForId(widgetId);
    }

    public GoogleYoutubeWidgetEntity getYoutubeByWidgetId(int widgetID) throws SQLException {
        return youtubeDao.queryForId(widgetID);
    }

    public WidgetForMediaPlayer getWeatherByWidgetId(int widgetID) throws SQLException {
        // Reads from the media-player widget table by primary key, not from a separate weather
        // table.
        return this.widgetForMediaPlayerDao.queryForId(widgetID);
    }
}
