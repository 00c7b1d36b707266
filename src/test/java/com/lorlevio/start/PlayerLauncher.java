package com.lorlevio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevio.mesmerizecore.storage.entities.CurrentPlayListEntity;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Not a test: the README's start command runs this class alone (mvn test -Dtest=PlayerLauncher -Dcode=...);
 * surefire's default includes do not match its name, so the suite never runs it.
 *
 * Starts the stand-in server (stubs/server) with its sample content and plays the Android system's part for
 * the player under Robolectric, and no more: it creates the application from the manifest, starts the
 * launcher activity, types the activation code into the screen that asks for one and presses its button,
 * confirms the dialogs, delivers the activities and services that get started (broadcasts are delivered by
 * Robolectric) and the alarms that fall due, moving Android's clock on with the wall clock (the app's own
 * classes read the wall clock, so the run takes real time). It prints what each screen
 * shows (activity, texts, the fragment and item in each zone, toasts, dialogs) and the app log (Android's log,
 * and the app's own log and play-log files as they grow).
 *
 * Beside that it stands in for three platform parts that have no native code under Robolectric: the media
 * framework's player (MediaPlayer gets media info for each file) and frame reader (ShadowMediaMetadataRetriever),
 * and the PDF renderer (ShadowPdfRenderer).
 *
 * System properties: code (the activation code, e.g. LOBBY-1234 from stubs/server/standin.properties),
 * seconds (real run time, default 300: the app runs on the wall clock; the first ad shows about four minutes
 * in).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land", shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class,
        ShadowMediaMetadataRetriever.class})
public class PlayerLauncher {

    private static final String SETTINGS = "stubs/server/standin.properties";
    private static final int PORT = 8765;
    private static final String ANDROID_ID = "5a1e7c3d9b2f4e60";
    /** Real ms between two turns of the system, in which background threads work. */
    private static final long STEP_WAIT = 100;

    private final long startedAt = Clock.systemUTC().millis();
    private SimpleDateFormat clock;
    private Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<String, Integer> lastStartIds = new LinkedHashMap<>();
    /** The app's log files (its slf4j log and play logs), printed as they grow, with how much was printed. */
    private final Map<File, Long> logs = new LinkedHashMap<>();
    private final Set<Dialog> seenDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    private int startId;
    private String code, lastScreen = "", lastToast = "";
    private boolean typed;

    @Test
    public void run() throws Exception {
        code = System.getProperty("code", "");
        long seconds = Long.getLong("seconds", 300);
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (!line.startsWith("D/LifecycleMonitor") && !line.startsWith("W/WindowOnBackDispatcher")) {
                    super.println(line);
                }
            }
        };
        // The device's time zone: the machine's, unless it is night there. Until its first day parts arrive
        // the app keeps the default day hours 08:00-20:00 and a player installed outside them stays dark until
        // tomorrow's day start, so then the device is set to a zone where it is 10 o'clock.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 8 || hour >= 19) {
            int offset = Math.floorMod(10 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
            offset = offset > 14 ? offset - 24 : offset;
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (offset > 0 ? "-" + offset : offset < 0 ? "+" + -offset : "")));
        }
        clock = new SimpleDateFormat("HH:mm:ss");
        // The app's own classes read the wall clock; Android's clock (Handler delays, SystemClock) is set to it
        // and moved on with it.
        SystemClock.setCurrentTimeMillis(Clock.systemUTC().millis());
        // The platform's media framework opens each file the app hands a MediaPlayer: here every file is an hour
        // of media, prepared at once (nothing is decoded); the app's own timers end each item.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
        StandInServer server = StandInServer.start(Paths.get(SETTINGS), PORT);
        try {
            say("device time zone " + TimeZone.getDefault().getID() + "; activation code \"" + code + "\"; running " + seconds + " s");
            app = RuntimeEnvironment.getApplication();
            say("application " + app.getClass().getName() + " created");
            for (String log : new String[] {FileResolver.getApplicationLogFilesDirAbsolute() + "mesmerizeLog.txt",
                    FileResolver.getPlayLogFilesDirAbsolute() + "contentPlayLog.txt", FileResolver.getPlayLogFilesDirAbsolute() + "adPlayLog.txt"}) {
                logs.put(new File(log), 0L);
            }
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
            startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            while (Clock.systemUTC().millis() - startedAt < seconds * 1000) {
                step();
            }
            say("run over. Stand-in: installs " + server.getInstalls().size() + ", play-log packets uploaded "
                    + server.getUploadedPlayLogPackets() + " (the app rolls its play logs every minute), play logs joined "
                    + server.getJoinedPlayLogs());
            for (StandInServer.Install i : server.getInstalls()) {
                say("  distributionId " + i.distributionId + (i.active ? " active" : " inactive") + ", packets left in queue "
                        + server.getQueueSize(i.distributionId));
            }
        } finally {
            server.stop();
        }
    }

    /** One turn of the system: what was started, dialogs, due alarms, then the clock moves on. */
    private void step() throws Exception {
        idle();
        deliverActivities();
        deliverServices();
        handleScreen();
        fireDueAlarms();
        printLogs();
        Thread.sleep(STEP_WAIT);
        ShadowLooper.idleMainLooper(Math.max(0, Clock.systemUTC().millis() - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
    }

    private void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            crash("main thread", e);
        }
    }

    // ---- activities ----

    private void deliverActivities() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            startActivity(i);
        }
        for (int n = stack.size() - 1; n >= 0; n--) {
            ActivityController<? extends Activity> c = stack.get(n);
            if (c.get().isFinishing()) {
                boolean top = n == stack.size() - 1;
                stack.remove(n);
                lifecycle(c, top ? "pause stop destroy" : "destroy");
                if (top && !stack.isEmpty()) {
                    lifecycle(top(), "restart resume");
                }
            }
        }
    }

    private void startActivity(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        if (cn == null) {
            say("no activity for " + intent);
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(cn, 0);
        for (int n = 0; n < stack.size(); n++) {
            Activity a = stack.get(n).get();
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && !a.isFinishing() && a.getClass().getName().equals(cn.getClassName())) {
                int last = stack.size() - 1;
                for (int m = last; m > n; m--) {
                    lifecycle(stack.remove(m), m == last ? "pause stop destroy" : "destroy");
                }
                say("activity " + cn.getShortClassName() + " gets a new intent");
                lifecycle(stack.get(n), n == last ? "pause newintent resume" : "newintent restart resume", intent);
                return;
            }
        }
        ActivityController<? extends Activity> below = top();
        if (below != null) {
            lifecycle(below, "pause");
        }
        say("activity " + cn.getShortClassName() + " starts");
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
        lifecycle(c, "create");
        if (c.get().isFinishing()) {
            lifecycle(c, "destroy");
            if (below != null) {
                lifecycle(below, "resume");
            }
            return;
        }
        lifecycle(c, "start postcreate resume visible");
        stack.add(c);
        if (below != null) {
            lifecycle(below, "stop");
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void lifecycle(ActivityController<? extends Activity> c, String steps, Intent... intent) {
        for (String s : steps.split(" ")) {
            try {
                switch (s) {
                    case "create": c.create(); break;
                    case "start": c.start(); break;
                    case "postcreate": c.postCreate(null); break;
                    case "resume": c.resume(); break;
                    case "visible": c.visible(); break;
                    case "pause": c.pause(); break;
                    case "stop": c.stop(); break;
                    case "restart": c.restart(); break;
                    case "newintent": c.newIntent(intent[0]); break;
                    default: c.destroy(); break;
                }
            } catch (RuntimeException e) {
                crash(c.get().getClass().getSimpleName() + " " + s, e);
            }
        }
    }

    // ---- services ----

    private void deliverServices() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            destroyService(i.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            ShadowService s = shadowOf(services.get(name).get());
            int last = lastStartIds.get(name);
            if (s.isStoppedBySelf() && (Math.max(s.getStopSelfId(), s.getStopSelfResultId()) == last
                    || s.getStopSelfId() == 0 && s.getStopSelfResultId() == 0)) {
                destroyService(name);
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            try {
                if (c == null) {
                    say("service " + i.getComponent().getShortClassName() + " starts");
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                    services.put(name, c);
                }
                lastStartIds.put(name, ++startId);
                c.get().onStartCommand(i, 0, startId);
            } catch (RuntimeException e) {
                crash("service " + name, e);
            }
        }
    }

    private void destroyService(String name) {
        ServiceController<? extends Service> c = services.remove(name);
        if (c != null) {
            try {
                c.destroy();
            } catch (RuntimeException e) {
                crash("service " + name + " destroy", e);
            }
        }
    }

    // ---- alarms ----

    private void fireDueAlarms() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(am.getScheduledAlarms())) {
            boolean wall = a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP;
            if (a.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                say("alarm for " + target(a.operation));
                try {
                    am.fireAlarm(a);
                } catch (RuntimeException e) {
                    crash("alarm", e);
                }
            }
        }
    }

    private static String target(PendingIntent pi) {
        Intent i = pi == null ? null : shadowOf(pi).getSavedIntent();
        return i == null ? "?" : i.getComponent() != null ? i.getComponent().getShortClassName() : String.valueOf(i.getAction());
    }

    // ---- what the screen shows, and what a user does on it ----

    private void handleScreen() {
        ActivityController<? extends Activity> top = top();
        if (top != null) {
            Activity a = top.get();
            StringBuilder sb = new StringBuilder("screen ").append(a.getClass().getSimpleName()).append(":");
            texts(a.getWindow().getDecorView(), sb);
            for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
                sb.append("\n      zone ").append(f.getId() == 0 ? "-" : a.getResources().getResourceEntryName(f.getId()))
                        .append(": ").append(f.getClass().getSimpleName());
                Object item = f.getArguments() == null ? null : f.getArguments().getSerializable("currentPlayItem");
                if (item instanceof CurrentPlayListEntity) {
                    CurrentPlayListEntity e = (CurrentPlayListEntity) item;
                    sb.append(" ").append(e.getMediaType()).append(" ").append(e.getMediaFile()).append(" ")
                            .append(e.getDuration()).append(" s");
                }
                if (f.getView() != null) {
                    texts(f.getView(), sb);
                }
            }
            if (!sb.toString().equals(lastScreen)) {
                say(lastScreen = sb.toString());
            }
            EditText edit = find(a.getWindow().getDecorView(), EditText.class);
            Button button = find(a.getWindow().getDecorView(), Button.class);
            if (!typed && edit != null && button != null) {
                typed = true;
                say("user types \"" + code + "\" and presses \"" + button.getText() + "\"");
                edit.setText(code);
                button.performClick();
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        if (!toasts.isEmpty()) {
            Toast t = toasts.get(toasts.size() - 1);
            StringBuilder sb = new StringBuilder();
            if (t.getView() != null) {
                texts(t.getView(), sb);
            } else {
                sb.append(" ").append(ShadowToast.getTextOfLatestToast());
            }
            if (!sb.toString().equals(lastToast)) {
                say("toast:" + (lastToast = sb.toString()));
            }
        }
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && seenDialogs.add(d)) {
                StringBuilder sb = new StringBuilder("dialog:");
                texts(d.getWindow().getDecorView(), sb);
                say(sb.toString());
                if (d instanceof AlertDialog) {
                    for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
                        Button b = ((AlertDialog) d).getButton(which);
                        if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) {
                            say("user presses \"" + b.getText() + "\"");
                            b.performClick();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void printLogs() throws IOException {
        for (Map.Entry<File, Long> log : logs.entrySet()) {
            long length = log.getKey().length(), from = length < log.getValue() ? 0 : log.getValue();
            if (length > from) {
                byte[] bytes = new byte[(int) (length - from)];
                try (RandomAccessFile f = new RandomAccessFile(log.getKey(), "r")) {
                    f.seek(from);
                    f.readFully(bytes);
                }
                for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
                    System.out.println(log.getKey().getName() + ": " + line);
                }
            }
            log.setValue(length);
        }
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(v instanceof EditText ? " edit" : v instanceof Button ? " button" : " text").append("[")
                    .append(((TextView) v).getText()).append("]");
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            sb.append(" web[").append(((WebView) v).getUrl()).append("]");
        }
        if (v instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                texts(((ViewGroup) v).getChildAt(n), sb);
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                T found = find(((ViewGroup) v).getChildAt(n), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void crash(String where, RuntimeException e) {
        say("CRASH in " + where + ": " + e);
        e.printStackTrace(System.out);
    }

    private void say(String s) {
        System.out.printf("==> %s (+%ds) %s%n", clock.format(System.currentTimeMillis()),
                (Clock.systemUTC().millis() - startedAt) / 1000, s);
    }
}
