/*
 * Starts the player's background work from a started service that holds a partial wake lock while
 * it runs. onStartCommand takes the shared lock and launches an EpochHandlerThread. That thread
 * polls every 30 seconds until the system clock passes the persisted day-part date, and meanwhile
 * restarts the presenter if its monitor status is REQUIRED. It then registers repeating alarms for
 * the downloader receiver, the system manager and the version notifier, and starts the
 * scheduled-job executor and the day-part commencer. It also marks the download pipeline
 * components REQUIRED and decides presenter monitoring from the current day part. Finally the
 * thread, if still current, releases the lock and stops the service.
 */
package com.lorlevio.mesmerizelib.services.startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.SystemService;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.AllDayPart;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.MesmerizeComponentEntity;
import com.lorlevio.mesmerizecore.utils.ThreadUtils;
import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.SystemManagerService_;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory;
import com.lorlevio.mesmerizelib.intentservices.versionnotification.PlayerVersionNotificationService_;
import com.lorlevio.mesmerizelib.jobs.DayFinisherJob_;
import com.lorlevio.mesmerizelib.jobs.DayPartCommencerJob_;
import com.lorlevio.mesmerizelib.receivers.DownloaderAlarmReceiver;
import com.lorlevio.mesmerizelib.services.jobexecutor.ScheduledJobExecutorService_;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class MesmerizeStartupService extends Service {

    @SystemService
    AlarmManager alarmManager;

    @Bean
    MesmerizeComponentsFactory mesmerizeComponentsFactory;

    @Bean
    SystemServiceBL systemServiceBL;

    @Bean
    DayPartBL dayPartBL;

    /**
     * Download-pipeline components whose monitor status is set to REQUIRED once the epoch wait
     * ends.
     */
    private MesmerizeComponentName[] mesmerizeComponentNames =
            new MesmerizeComponentName[] {
                                          MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE,
                                          MesmerizeComponentName.PACKET_STITCHER_SERVICE,
                                          MesmerizeComponentName.FILE_REQUESTER_SERVICE,
                                          MesmerizeComponentName.FILE_PROCESSOR_SERVICE,
                                          MesmerizeComponentName.THUMBNAIL_CREATION_SERVICE,
                                          MesmerizeComponentName.UNZIPPING_SERVICE };

    /**
     * Current worker thread; a running thread compares itself with this field to tell whether it
     * has been replaced.
     */
    private EpochHandlerThread epochHandlerThread;

    /**
     * Defaults to the audio presenter; onCreate switches it to PRESENTER_SERVICE for a video
     * player.
     */
    MesmerizeComponentName presenterComponentName = MesmerizeComponentName.AUDIO_PRESENTER;
    
    /**
     * One wake lock shared by every instance in the process and by sendWakefulWork; getLock
     * creates it lazily under the class lock.
     */
    private static volatile PowerManager.WakeLock lockStatic = null;

    private static Logger log = LoggerFactory.getLogger(MesmerizeStartupService.class);

    private static final String NAME = "com.lorlevio.mesmerizelib.services.startup.MesmerizeStartupService";

    /**
     * Synchronized so that concurrent first calls create only one lock.
     */
    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);

            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    NAME);
            // Reference counted: each acquire needs its own release before the CPU may sleep.
            lockStatic.setReferenceCounted(true);
        }

        return (lockStatic);
    }

    /**
     * Lets a caller take the wake lock before the service starts, so the device cannot sleep
     * between this call and onStartCommand.
     */
    public static void sendWakefulWork(Context ctxt, Intent i) {
        PowerManager.WakeLock lock = getLock(ctxt.getApplicationContext());
        // A hold is taken only when none is left, so the thread's single release lets it go.
        if (!lock.isHeld()) {
            lock.acquire();
        }
        ctxt.startService(i);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        epochHandlerThread = new EpochHandlerThread();
        if(MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.VIDEO){
            presenterComponentName = MesmerizeComponentName.PRESENTER_SERVICE;
        } else if(MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.AUDIO) {
            presenterComponentName = MesmerizeComponentName.AUDIO_PRESENTER;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        PowerManager.WakeLock lock = getLock(this.getApplicationContext());

        // Takes a hold when none is present, and an extra one when the intent is a redelivery;
        // stopService later releases one hold.
        if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            lock.acquire();
        }

        // Starts a new worker only once the previous one has finished; while one is alive, a
        // repeated start command does nothing.
        if (epochHandlerThread != null && !epochHandlerThread.isAlive()) {
            log.debug("Epoch Handler Thread is started now..");
            // A thread that has already run cannot start again, so a new one takes its place.
            epochHandlerThread = new EpochHandlerThread();
            epochHandlerThread.start();
        } else {
            log.warn("Epoch Handler Thread is already alive.. Not Doing anything");
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again.
        return Service.START_STICKY;
    }

    private class EpochHandlerThread extends Thread {

        public void run() {

            log.info("Inside startService of EpochHandlerThread");
            Context context = getApplicationContext();
            // Read once, so a change in the presenter's status during the wait is not seen by this
            // loop.
            boolean presenterStartRequired = isPresenterStartRequired();

            // Wait until the system date passes the persisted day-part date
            while (true) {
                // An exception here, such as a failing day-part lookup, is logged and the wait
                // goes on.
                try {
                    Date systemDate = new Date();
                    CurrentDayPart currentDayPart = dayPartBL.getCurrentDayPart();
                    Date persistedDate = currentDayPart.getCurrentDate();

                    // Strictly after: a system date equal to the persisted date keeps the loop
                    // waiting.
                    if (systemDate.after(persistedDate)) {
                        break;
                    }

                    if (presenterStartRequired) {
                        // While the clock lags the stored date, the presenter is relaunched on
                        // every pass, about every 30 seconds.
                        startPresenterIfNotRunning(context);
                    }
                } catch (Exception e) {
                    log.error("Error occurred in determining date: " + e, e);
                }

                ThreadUtils.sleepQuietly(30000L);

                // A newer thread started by onStartCommand has taken over; this one leaves the
                // wait and still runs the setup below.
                if (epochHandlerThread != this) {
                    break;
                }
            }

            // Downloader broadcast every minute, the first one at once; inexact, so the system may
            // batch it.
            Intent downloaderReceiverIntent = new Intent(context, DownloaderAlarmReceiver.class);
            PendingIntent downloaderPendingIntent = PendingIntent.getBroadcast(context, 0, downloaderReceiverIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    60 * 1000, downloaderPendingIntent);

            // Starts the executor that arms the next job alarm, then the day-part commencer job.
            startMesmerizeService(context, ScheduledJobExecutorService_.class);
            startMesmerizeService(context, DayPartCommencerJob_.class);
            setAllMesmerizeComponents();
            checkIfBetweenDayAndSetPresenter();

            // System manager service roughly every 30 seconds, also inexact and starting at once.
            Intent systemManagerIntent = new Intent(context, SystemManagerService_.class);
            PendingIntent systemManagerPendingIntent = PendingIntent.getService(context, 0, systemManagerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    30000, systemManagerPendingIntent);

            Intent versionUpdateIntent = new Intent(context, PlayerVersionNotificationService_.class);
            PendingIntent versionUpdatePendingIntent = PendingIntent.getService(context, 0, versionUpdateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Version notification every hour on an exact repeating schedule, the first one at
            // once.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() ,
                    AlarmManager.INTERVAL_HOUR, versionUpdatePendingIntent);

            // Only the current thread releases the lock and stops the service, so a replaced
            // thread does not end the newer one's work.
            if (epochHandlerThread == this) {
                stopService();
            }
        }
    }

    /**
     * Releases one hold on the shared lock, if any is held, then stops this service.
     */
    private void stopService() {
        PowerManager.WakeLock lock = getLock(this.getApplicationContext());
        if (lock.isHeld()) {
            lock.release();
        }
        stopSelf();
    }

    /**
     * Defaults to true, so a failed lookup still lets the wait loop start the presenter.
     */
    private boolean isPresenterStartRequired() {
        boolean presenterStartRequired = true;
        try {
            MesmerizeComponentEntity presenterComponent = systemServiceBL.getSystemServiceByName(presenterComponentName);
            // Any status other than REQUIRED means the presenter is not started during the wait.
            if (presenterComponent.getComponentMonitorStatus() == ComponentMonitorStatus.REQUIRED) {
                presenterStartRequired = true;
            } else {
                presenterStartRequired = false;
            }
        } catch (Exception e) {
            log.error("Error occurred in finding out if Presenter is Required or starting the presenter" + e, e);
        }
        return presenterStartRequired;
    }

    /**
     * Player types other than AUDIO and VIDEO start nothing.
     */
    private void startPresenterIfNotRunning(Context context) {
        if(MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.AUDIO) {
            startAudioPresenterIfNotRunning(context);
        }else if(MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.VIDEO){
            startVideoPresenterIfNotRunning(context);
        }
    }

    private void startVideoPresenterIfNotRunning(Context context) {
        // Skips the launch while the application reports a visible activity.
        if (!MesmerizeApplication.isActivityVisible()) {
            try {

                Class<?> presenterActivityClass = mesmerizeComponentsFactory
                        .getClassForComponentName(MesmerizeComponentName.PRESENTER_SERVICE);

                Intent presenterIntent = new Intent(context, presenterActivityClass);
                // Needed because the activity is started from a Service context, not from an
                // Activity.
                presenterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(presenterIntent);
                log.info("Presenter started by the startup service, since it was REQUIRED to be monitored.");
            } catch (Exception e) {
                log.error("Error occurred in finding out if Presenter is Required or starting the presenter");
            }
        }
    }
    private void startAudioPresenterIfNotRunning(Context context) {
            try {
                Class<?> presenterServiceClass = mesmerizeComponentsFactory
                        .getClassForComponentName(MesmerizeComponentName.AUDIO_PRESENTER);
                Intent presenterIntent = new Intent(context, presenterServiceClass);
                // Sent on every call without a running check; for a service that is already
                // running, Android just delivers another start command.
                startService(presenterIntent);
                log.info("Presenter started by the startup service, since it was REQUIRED to be monitored.");
            } catch (Exception e) {
                log.error("Error occurred in finding out if Presenter is Required or starting the presenter");
            }
        }


    private void setAllMesmerizeComponents() {
        // A failure for one component is logged, and the rest are still updated.
        for (MesmerizeComponentName mesmerizeComponentName : mesmerizeComponentNames) {
            try {
                systemServiceBL.updateRunStatus(mesmerizeComponentName, ComponentMonitorStatus.REQUIRED);
            } catch (Exception e) {
                log.error("Error occurred in setting the monitor status of " + mesmerizeComponentName + e, e);
            }
        }
    }

    /**
     * Any start failure is logged and swallowed, so the setup sequence goes on.
     */
    private void startMesmerizeService(Context context, Class<?> serviceClass) {
        try {
            Intent serviceIntent = new Intent(context, serviceClass);
            context.startService(serviceIntent);
        } catch (Exception e) {
            log.error("Error occurred in starting the Schedule Job Executor :" + e);
        }
    }

    private void checkIfBetweenDayAndSetPresenter() {
        try {
            // A non-null day part for the current time means a day part is in progress.
            AllDayPart allDayPart = dayPartBL.getAllDayPartEntityForTime(new Date());

            if (allDayPart != null) {
                log.info("Startup service determined that presenter has to be monitored");
                if(MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.AUDIO) {
                    systemServiceBL.updateRunStatus(MesmerizeComponentName.AUDIO_PRESENTER, ComponentMonitorStatus.REQUIRED);
                }
                if(MesmerizeApplication.getSignagePlayerType() == SignagePlayerType.VIDEO) {
                    systemServiceBL.updateRunStatus(MesmerizeComponentName.PRESENTER_SERVICE, ComponentMonitorStatus.REQUIRED);
                }
                log.info("Startup service successfully made presenter to be monitored");
            } else {
                log.info("Startup service determined that presenter need NOT be monitored");
                // No day part covers the current time, so the day finisher job is started instead.
                startMesmerizeService(getApplicationContext(), DayFinisherJob_.class);
                log.info("Startup service successfully made presenter NOT to be monitored");
            }

        } catch (Exception e) {
            log.error("Error occurred in checking DayParts and making presenter required:" + e);
        }
    }

}
