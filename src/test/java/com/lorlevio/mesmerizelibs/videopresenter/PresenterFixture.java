package com.lorlevio.mesmerizelibs.videopresenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.constants.ThumbnailCreationStatus;
import com.lorlevio.mesmerizecore.storage.constants.UnzippingStatus;
import com.j256.ormlite.table.TableUtils;
import com.lorlevio.mesmerizecore.storage.entities.AccessTokenInfoEntity;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.GoogleYoutubeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2Preferences;
import com.lorlevio.mesmerizecore.storage.entities.MediaFileCheckSum;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Shared fixtures of the presenter tests: a player, its day part, playlist rows, media files, the stand-in. */
public final class PresenterFixture {

    /**
     * Written as the device's secure Android id, and used as both the player's device signature
     * and the install's authentication key, so the local row and the server agree.
     */
    public static final String ANDROID_ID = "5f3a9c21d4e6b780";
    /**
     * Class names relative to "com.lorlevio.". setUp clears the static instance_ field of each
     * one.
     */
    private static final String[] SINGLETONS = {"mesmerizelib.storage.bl.AccessTokenInfoBL_", "mesmerizelib.storage.bl.AllChannelsBL_",
            "mesmerizelib.storage.bl.DayPartBL_", "mesmerizelib.storage.bl.MediaPlayerBL_", "mesmerizelib.storage.bl.PacketBL_",
            "mesmerizelib.storage.bl.PlayListBL_", "mesmerizelib.storage.bl.SystemServiceBL_", "mesmerizelib.storage.bl.WidgetsBL_",
            "mesmerizelibs.videopresenter.activities.presenter.ad.AdOrchestrator_"};

    /**
     * Set by startServer and cleared by tearDown; dir holds the temp folder the server reads its
     * files from.
     */
    public static StandInServer server;
    private static Path dir;

    /** A device id as a device has one; singletons made afresh, as they hold the previous test's database. */
    public static Application setUp() throws Exception {
        for (String bean : SINGLETONS) {
            // A class or field that cannot be found throws here, which fails setUp.
            Field f = Class.forName("com.lorlevio." + bean).getDeclaredField("instance_");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The database file is the same for every test of the run: emptied of what tests put in it.
        for (Class<?> table : new Class<?>[] {MediaPlayer.class, MediaFileCheckSum.class, Layer1PlayListForCurrentDayPart.class,
                Layer1ManualPlayListForCurrentDayPart.class, Layer2PlayListForCurrentDayPart.class, Layer2Preferences.class, AllChannels.class,
                WidgetForMediaPlayer.class, GoogleYoutubeWidgetEntity.class, AccessTokenInfoEntity.class}) {
            TableUtils.clearTable(MesmerizeApplication.getDatabaseHelper().getConnectionSource(), table);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Stores the id in Robolectric's secure settings, so code that reads ANDROID_ID gets this
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return app;
    }

    /** An activated player 42 in day part "DP1". */
    public static MediaPlayer activate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayer p = new MediaPlayer();
        p.setMediaPlayerId(42);
        p.setMediaPlayerName("Lobby Screen");
        p.setDistributionId(1001);
        p.setActivationCode("LOBBY-1234");
        p.setDeviceSignature(ANDROID_ID);
        p.setHostId(7);
        p.setHostName("Head Office");
        p.setSubOrgId(3);
        p.setSubOrgName("Reception");
        p.setRepeaterUrl("");
        p.setVersionCode(1);
        p.setVersionName("1.0");
        p.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        MediaPlayerBL_.getInstance_(app).saveMediaPlayer(p);
        // Makes "DP1" the current day part, dated now.
        DayPartBL_.getInstance_(app).updateCurrentDayPart("DP1", new Date());
        return p;
    }

    /** A media file with its checksum row, as the downloader leaves it. */
    public static File mediaFile(String name, byte[] bytes) throws Exception {
        File f = FileResolver.getMediaFile(name);
        // The file is written with its parent directories created as needed; the checksum row then
        // marks its thumbnail as GENERATED and unzipping as NOT_ALLOWED.
        FileUtils.writeByteArrayToFile(f, bytes);
        checkSum(name, bytes, ThumbnailCreationStatus.GENERATED, UnzippingStatus.NOT_ALLOWED);
        return f;
    }

    public static void checkSum(String name, byte[] bytes, ThumbnailCreationStatus thumbnail, UnzippingStatus unzip) throws Exception {
        MediaFileCheckSum sum = new MediaFileCheckSum();
        sum.setFileName(name);
        // The MD5 of the bytes as a 32-character lowercase hex string.
        sum.setFileCheckSum(Hex.encodeHexString(MessageDigest.getInstance("MD5").digest(bytes)));
        sum.setThumbnailCreationStatus(thumbnail);
        // Both retry timestamps are set to the epoch.
        sum.setLastRetryTimeStamp(new Date(0));
        sum.setUnzipingStatus(unzip);
        sum.setUnzipLastRetryTimeStamp(new Date(0));
        PacketBL_.getInstance_(RuntimeEnvironment.getApplication()).saveMediaFileCheckSum(sum);
    }

    /**
     * Builds one playlist row. The channel id is also used as the content schedule id, the file
     * name as the display name, and the channel type is always AND.
     */
    public static Layer1PlayListForCurrentDayPart item(long channel, ChannelGrade grade, AspectRatio aspect, MediaType type,
                                                       String file, int seconds) {
        Layer1PlayListForCurrentDayPart i = new Layer1PlayListForCurrentDayPart();
        i.setChannelID(channel);
        i.setChannelType(ChannelType.AND);
        i.setChannelGrade(grade);
        i.setAspectRatio(aspect);
        i.setMediaType(type);
        i.setMediaFile(file);
        i.setDuration(seconds);
        i.setContentScheduleID(channel);
        i.setDisplayName(file);
        return i;
    }

    /** Rows of the current layer-1 playlist, as the day-part commencer leaves them. */
    public static void currentPlayList(Layer1PlayListForCurrentDayPart... items) throws Exception {
        PlayListBL_.getInstance_(RuntimeEnvironment.getApplication()).saveLayer1PlayListForCurrentDayPart(Arrays.asList(items));
    }

    /** Lines of a play log ("contentPlayLog" or "adPlayLog"). */
    public static List<String> playLog(String name) throws Exception {
        // The name plus ".txt" is appended to the directory path exactly as returned. A missing
        // log gives an empty list rather than an error.
        File f = new File(FileResolver.getPlayLogFilesDirAbsolute() + name + ".txt");
        return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    /** Moves the clock on, running what falls due on the main looper, in steps of a second. */
    public static void advance(int seconds) {
        // The clock moves in one-second steps, so what falls due inside each second runs before
        // the next step. A count of zero or less does nothing.
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10-second wall-clock deadline. Each round idles the looper and sleeps 20 ms so
        // background threads can progress. The final idle runs anything posted just as the
        // condition became true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the stand-in on a free port with player 42 installed under this device's key, and points the app at it. */
    public static StandInServer startServer() throws Exception {
        // A fresh temp directory holding the stub RSS feed and a properties file that defines the
        // lobby player.
        dir = Files.createTempDirectory("standin");
        Files.createDirectories(dir.resolve("static/rss"));
        Files.copy(new File("stubs/server/static/rss/feed.xml").toPath(), dir.resolve("static/rss/feed.xml"));
        Files.write(dir.resolve("standin.properties"), ("playLogFolder=playlogs\nstaticFolder=static\n"
                + "player.lobby.activationCode=LOBBY-1234\nplayer.lobby.mediaServerId=42\n"
                + "player.lobby.mediaServerName=Lobby Screen\nplayer.lobby.hostId=7\nplayer.lobby.hostName=Head Office\n"
                + "player.lobby.subOrgId=3\nplayer.lobby.subOrgName=Reception\n").getBytes());
        server = StandInServer.start(dir.resolve("standin.properties"), 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("mesmerizeUrlConfig", 0).edit()
                .putString("cdnBaseUrl", server.getBaseUrl()).putString("mesmerizeBaseUrl", server.getBaseUrl())
                .putString("widgetBaseUrl", server.getBaseUrl()).putString("tokenHelperBaseUrl", server.getBaseUrl()).commit();
        URLResolver.LoadBaseUrls();
        // POSTs the install for player 42 with the device id as its key. Opening the input stream
        // sends the request and waits for the reply; an error status throws here and fails
        // startServer.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + StandInServer.MESMERIZE_WEB
                + "/MediaServer/installMediaServer.action").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"playerInfo\":{\"mediaServerId\":42,\"authenticationKey\":\"" + ANDROID_ID + "\"}}").getBytes());
        c.getInputStream().close();
        return server;
    }

    public static void tearDown() {
        // The null check makes tearDown a no-op when no server was started. The server is stopped
        // before its temp directory is deleted.
        if (server != null) {
            server.stop();
            server = null;
            FileUtils.deleteQuietly(dir.toFile());
        }
    }
}
