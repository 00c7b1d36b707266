/*
 * Treats the MediaPlayer table as holding exactly one row that describes this player.
 * getMediaPlayer loads that row and rejects any other row count, saveMediaPlayer inserts it, and
 * updatePlayerVersion reloads it, sets the new version and stamp, and writes it back.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class MediaPlayerBL {

    private static final Logger log =
            LoggerFactory.getLogger(MediaPlayerBL.class);

    private Dao<MediaPlayer, Long> mediaPlayerDao;

    public MediaPlayerBL() {
        try {
            mediaPlayerDao =
                    MesmerizeApplication.getDatabaseHelper().getMediaPlayerDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the whole table and demands exactly one row; zero or several rows raise
     * IllegalStateException, so a single saveMediaPlayer must have succeeded before this is
     * called.
     */
    public MediaPlayer getMediaPlayer() throws SQLException {
        log.debug("@@@@@@@@@inside MediaPlayerBL.getMediaPlayer");
        List<MediaPlayer> players = mediaPlayerDao.queryForAll();
        log.debug("@@@@@@@@@inside MediaPlayerBL.getMediaPlayer after...");
        if (players.size() != 1) {
            String msg = "Can not obtain Media Player. Found " + players.size()
                    + " records.";
            log.error(msg);
            throw new IllegalStateException(msg);
        }
        return players.get(0);
    }

    /**
     * Plain insert; a second successful insert leaves two rows, after which getMediaPlayer throws
     * on every call.
     */
    public void saveMediaPlayer(MediaPlayer mediaPlayer) throws SQLException {
        mediaPlayerDao.create(mediaPlayer);
    }

    public void updatePlayerVersion(int versionCode, String versionName)
            throws SQLException {
        // Inherits getMediaPlayer's single-row rule, so an empty table makes this throw before
        // anything is written.
        MediaPlayer mediaPlayer = getMediaPlayer();
        mediaPlayer.setVersionCode(versionCode);
        mediaPlayer.setVersionName(versionName);
        mediaPlayer.setVersionNotificationTimeStamp(new Timestamp(System
                .currentTimeMillis()));
        mediaPlayerDao.update(mediaPlayer);
    }

}
