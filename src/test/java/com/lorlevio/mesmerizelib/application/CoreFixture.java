package com.lorlevio.mesmerizelib.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.StandInCrypto;
import server.StandInServer;

/** Shared fixtures of the core, storage, control-file and FileShipper tests. */
public final class CoreFixture {

    private static final String[] BEANS = {"AccessTokenInfo", "AllChannels", "Control", "DayPart", "DeviceMonitors",
            "ExternalSystemService", "FileProcessorLog", "FileRequest", "MediaPlayer", "Packet", "PlayList",
            "ScheduledJobs", "ScheduledJobsHistory", "StartUpJobs", "SystemService", "Widgets"};

    private CoreFixture() {
    }

    /**
     * A new, freshly seeded database for the current test. The database folder is fixed when
     * DatabaseHelper loads and the storage beans are process singletons, so within one Robolectric
     * sandbox both outlive a test: the file is dropped and the beans are made again.
     */
    public static void freshDatabase() throws Exception {
        for (String bean : BEANS) {
            Field instance = Class.forName("com.lorlevio.mesmerizelib.storage.bl." + bean + "BL_").getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        String path = MesmerizeApplication.getDatabaseHelper().getDatabaseName();
        for (String suffix : new String[] {"", "-journal", "-wal", "-shm"}) {
            new File(path + suffix).delete();
        }
    }

    /** Runs the service the intent names as Android does: create, handle the intent, destroy. */
    public static Service runService(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        try {
            onHandleIntent.invoke(controller.get(), intent);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
        controller.destroy();
        return controller.get();
    }

    /** Runs every service started so far, and those they start, in turn; returns how many ran. */
    public static int runStartedServices() throws Exception {
        int ran = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ran++) {
            runService(next);
        }
        return ran;
    }

    /** A control file as the CDN ships it: the raw AES ciphertext of the UTF-8 JSON. */
    public static File writeControlFile(String name, String json) throws Exception {
        File file = new File(FileResolver.getControlFilesDirFile(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), StandInCrypto.encrypt(json.getBytes(StandardCharsets.UTF_8)));
        return file;
    }

    /** Starts the stand-in server on a free port and points the app's base URLs at it. */
    public static StandInServer startServer(Path folder) throws Exception {
        Path settings = folder.resolve("standin.properties");
        Files.write(settings, "playLogFolder=playlogs\n".getBytes(StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start(settings, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences(URLResolver.urlConfigFileName, Context.MODE_PRIVATE).edit()
                .putString(URLResolver.mesmerizeBaseUrlKey, server.getBaseUrl())
                .putString(URLResolver.cdnBaseUrlKey, server.getBaseUrl()).commit();
        URLResolver.LoadBaseUrls();
        return server;
    }
}
