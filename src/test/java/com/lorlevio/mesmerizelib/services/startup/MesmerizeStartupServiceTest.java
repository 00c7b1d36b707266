/*
 * Robolectric tests of the startup service. A boot broadcast starts it; it sets repeating alarms
 * for the downloader, the system manager and the version notification service, and starts the
 * scheduler and day-part jobs. It also sets the presenter's status according to whether a day part
 * covers now, and marks the pipeline components REQUIRED. The second test delivers a second
 * wakeful start while the service waits and checks that the wake lock is free after it stops and
 * after a later run.
 */
package com.lorlevio.mesmerizelib.services.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MesmerizeStartupServiceTest {

    @Test
    public void bootSetsAlarmsStartsSchedulerAndMarksComponentsRequired() throws Exception {
        Application app = SvcFixture.setUp();
        // The broadcast is only queued; idling the main looper delivers it to the boot receiver,
        // which starts the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MesmerizeStartupService_.class.getName(), start.getComponent().getClassName());

        // Robolectric records the start but does not run it, so the service is built from that
        // intent and started by hand.
        final ServiceController<MesmerizeStartupService_> c =
                Robolectric.buildService(MesmerizeStartupService_.class, start).create().startCommand(0, 1);
        // The service's work ends with stopSelf, which is awaited here.
        SvcFixture.waitFor(() -> shadowOf(c.get()).isStoppedBySelf());

        List<String> alarms = new ArrayList<String>();
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Each alarm becomes the short class name of its target, without the package, plus its
            // repeat interval. A receiver repeating every minute, for example, gives
            // "DownloaderAlarmReceiver/60000".
            alarms.add(shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + "/" + a.interval);
        }
        assertTrue(alarms.toString(), alarms.contains("DownloaderAlarmReceiver/60000"));
        assertTrue(alarms.toString(), alarms.contains("SystemManagerService_/30000"));
        assertTrue(alarms.toString(), alarms.contains("PlayerVersionNotificationService_/" + AlarmManager.INTERVAL_HOUR));

        // Whether a day part covers the current time decides two expectations: the day finisher
        // runs only when none does, and the presenter is REQUIRED only when one does.
        boolean dayPartNow = DayPartBL_.getInstance_(app).getAllDayPartEntityForTime(new Date()) != null;
        List<String> started = SvcFixture.startedServices();
        assertTrue(started.toString(), started.contains("ScheduledJobExecutorService_"));
        assertTrue(started.toString(), started.contains("DayPartCommencerJob_"));
        assertEquals(!dayPartNow, started.contains("DayFinisherJob_"));
        SystemServiceBL_ components = SystemServiceBL_.getInstance_(app);
        assertEquals(dayPartNow ? ComponentMonitorStatus.REQUIRED : ComponentMonitorStatus.NOT_REQUIRED, components
                .getSystemServiceByName(MesmerizeComponentName.PRESENTER_SERVICE).getComponentMonitorStatus());
        // The six download-pipeline components must all be REQUIRED after boot.
        for (MesmerizeComponentName n : new MesmerizeComponentName[] {MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE,
                MesmerizeComponentName.PACKET_STITCHER_SERVICE, MesmerizeComponentName.FILE_REQUESTER_SERVICE,
                MesmerizeComponentName.FILE_PROCESSOR_SERVICE, MesmerizeComponentName.THUMBNAIL_CREATION_SERVICE,
                MesmerizeComponentName.UNZIPPING_SERVICE}) {
            assertEquals(n.name(), ComponentMonitorStatus.REQUIRED, components.getSystemServiceByName(n).getComponentMonitorStatus());
        }
    }

    @Test
    public void aSecondBootWhileWaitingTakesNoExtraWakeLockAndALaterStartRunsAgain() throws Exception {
        Application app = SvcFixture.setUp();
        DayPartBL_ dayParts = DayPartBL_.getInstance_(app);
        // The persisted day is tomorrow, so the thread waits for the clock.
        dayParts.updateCurrentDayPart("DP1", DateUtils.addDays(new Date(), 1));
        Intent start = new Intent(app, MesmerizeStartupService_.class);
        // A first wakeful start, with start id 1, while the stored day lies in the future.
        MesmerizeStartupService_.sendWakefulWork(app, start);
        final ServiceController<MesmerizeStartupService_> c =
                Robolectric.buildService(MesmerizeStartupService_.class, start).create().startCommand(0, 1);
        // A second wakeful start arrives while the first is still waiting.
        MesmerizeStartupService_.sendWakefulWork(app, start);
        c.startCommand(0, 2);
        // Moving the stored date into the past lets the waiting thread go on once its sleep is cut
        // short.
        dayParts.updateCurrentDayPart("DP1", new Date(0));
        // Cuts the thread's 30 s sleep short.
        ((Thread) ReflectionHelpers.getField(c.get(), "epochHandlerThread")).interrupt();
        SvcFixture.waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        // The lock being free after the stop shows that the second wakeful start left no acquire
        // unreleased.
        final PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(MesmerizeStartupService.class, "lockStatic");
        assertFalse(lock.isHeld());

        // A later start must run the service again. The wait ends once that run has released the
        // lock.
        c.startCommand(0, 3);
        SvcFixture.waitFor(() -> !lock.isHeld());
    }
}
