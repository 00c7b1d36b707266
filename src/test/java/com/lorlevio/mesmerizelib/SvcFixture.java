package com.lorlevio.mesmerizelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.constants.PlayerOS;
import com.lorlevio.mesmerizeinfra.responseentities.MesmerizeResponse;
import com.lorlevio.mesmerizeinfra.transiententities.PlayerInfoTransientEntity;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.intentservices.stitcher.PacketStitcherService_;
import com.lorlevio.mesmerizelib.receivers.DownloaderAlarmReceiver;
import com.lorlevio.mesmerizelib.services.downloaderservice.PacketDownloaderService_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.type.TypeReference;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.StandInServer;

/** Shared fixtures of the activation, services and jobs tests. */
public final class SvcFixture {

    /**
     * Written as the device's secure ANDROID_ID, and used as the player's authentication key and
     * device signature.
     */
    public static final String ANDROID_ID = "5f3a9c21d4e6b780";
    /**
     * The activation code the properties file gives player lobby; it is also saved on the player
     * row.
     */
    public static final String CODE = "LOBBY-1234";

    private static StandInServer server;
    private static Path dir;

    /** A fresh database, a device id as a device has one, and the media folders the first sweep makes. */
    public static Application setUp() throws Exception {
        CoreFixture.freshDatabase();
        // Only create is run, so the service's onCreate executes and no intent is handled.
        Robolectric.buildService(PacketStitcherService_.class).create();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return app;
    }

    /** Starts the stand-in on a free port with player "lobby" serving these files, and points the app at it. */
    public static StandInServer startServer(Map<String, byte[]> content, int packetSize) throws Exception {
        dir = Files.createTempDirectory("standin");
        Files.createDirectories(dir.resolve("content"));
        for (Map.Entry<String, byte[]> e : content.entrySet()) {
            Files.write(dir.resolve("content").resolve(e.getKey()), e.getValue());
        }
        // The player values written here match those savePlayer stores, so a row saved after
        // install agrees with the server.
        Files.write(dir.resolve("standin.properties"), ("packetSize=" + packetSize + "\nplayLogFolder=playlogs\n"
                + "player.lobby.activationCode=" + CODE + "\nplayer.lobby.mediaServerId=42\n"
                + "player.lobby.mediaServerName=Lobby Screen\nplayer.lobby.hostId=7\nplayer.lobby.hostName=Head Office\n"
                + "player.lobby.subOrgId=3\nplayer.lobby.subOrgName=Reception\nplayer.lobby.contentFolder=content\n").getBytes());
        // Port 0 lets the server pick a free port, which getBaseUrl then reports.
        server = StandInServer.start(dir.resolve("standin.properties"), 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("mesmerizeUrlConfig", 0).edit()
                .putString("cdnBaseUrl", server.getBaseUrl()).putString("mesmerizeBaseUrl", server.getBaseUrl())
                .putString("widgetBaseUrl", server.getBaseUrl()).putString("tokenHelperBaseUrl", server.getBaseUrl()).commit();
        URLResolver.LoadBaseUrls();
        return server;
    }

    public static void tearDown() {
        // Does nothing when no server is running. Clearing the field makes a repeated call do
        // nothing as well.
        if (server != null) {
            server.stop();
            server = null;
            FileUtils.deleteQuietly(dir.toFile());
        }
    }

    /** Installs player "lobby" on the stand-in and saves the MediaPlayer row, as activation does. */
    public static MediaPlayer install() throws Exception {
        PlayerInfoTransientEntity info = new PlayerInfoTransientEntity();
        info.setAuthenticationKey(ANDROID_ID);
        info.setMediaServerId(42);
        info.setOsName("Android");
        info.setPlayerOS(PlayerOS.AND);
        info.setSignagePlayerType(MesmerizeApplication.getSignagePlayerType());
        info.setPlayerVersion("0.9");
        // The reply's entityId is parsed as the distribution id; a non-numeric value throws
        // NumberFormatException.
        MesmerizeResponse<?> r = MesmerizeCommunicator.postAndGetResponse(URLResolver.getPrimingUrl(), info,
                new TypeReference<MesmerizeResponse>() {});
        return savePlayer(Long.parseLong(r.getEntityId()));
    }

    /** The MediaPlayer row of an activated player. */
    public static MediaPlayer savePlayer(long distributionId) throws Exception {
        MediaPlayer p = new MediaPlayer();
        p.setDistributionId(distributionId);
        p.setMediaPlayerId(42);
        p.setMediaPlayerName("Lobby Screen");
        p.setActivationCode(CODE);
        p.setDeviceSignature(ANDROID_ID);
        p.setHostId(7);
        p.setHostName("Head Office");
        p.setSubOrgId(3);
        p.setSubOrgName("Reception");
        p.setRepeaterUrl("");
        p.setVersionName("0.9");
        p.setVersionCode(0);
        p.setVersionNotificationTimeStamp(new Timestamp(System.currentTimeMillis()));
        p.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        MediaPlayerBL_.getInstance_(RuntimeEnvironment.getApplication()).saveMediaPlayer(p);
        return p;
    }

    /** Runs the downloader as its alarm does, until the stand-in's queue has nothing new. */
    public static void downloadQueue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is called directly. The service intent it starts is taken from the
        // started-service queue and run through create and one start command.
        new DownloaderAlarmReceiver().onReceive(app, new Intent());
        final ServiceController<PacketDownloaderService_> c = Robolectric.buildService(PacketDownloaderService_.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits, idling the main looper, until the service has stopped itself.
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
    }

    /** Runs one intent through an intent service as its worker thread does. */
    public static void handle(IntentService service, Intent intent) throws Exception {
        // onHandleIntent is protected, so it is called by reflection. Unlike
        // CoreFixture.runService, an exception it throws arrives wrapped in
        // InvocationTargetException.
        Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(service, intent);
    }

    /** Class names of the services started since the last call. */
    public static List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        // Each read removes the intent from the queue, so a second call returns only services
        // started since.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Strips everything up to the last dot, so full names and leading-dot short names both
            // give the bare name. For example,
            // .services.downloaderservice.PacketDownloaderService_ becomes
            // PacketDownloaderService_.
            names.add(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    /** Idles the main looper until the condition holds (30 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 30,000 ms from now. It is checked only between polls, and passing it
        // raises an AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs queued main-thread work, so callbacks posted by background tasks can change the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs anything posted in the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
