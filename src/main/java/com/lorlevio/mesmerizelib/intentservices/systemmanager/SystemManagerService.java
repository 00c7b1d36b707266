/*
 * Keeps the app's required components running, each time it receives an intent. First it checks
 * that a media player record can be read and that the application allows components to run. If so,
 * it compares free external storage with a configured minimum and starts the purger component when
 * space is low. It then starts every component stored with status REQUIRED.
 * MesmerizeComponentsFactory turns each component name into a class, and the component type
 * decides whether that class is started as an activity, a service or a broadcast.
 */
package com.lorlevio.mesmerizelib.intentservices.systemmanager;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentType;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizecore.storage.entities.MesmerizeComponentEntity;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.intentservices.acknowledger.PacketAcknowledgerService_;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class SystemManagerService extends IntentService {

    /** Logger Variables. */
    private static final String TAG = SystemManagerService.class.getSimpleName();

    /** Logger Variables. */
    private static final Logger log = LoggerFactory.getLogger(SystemManagerService.class);

    @Bean
    MediaPlayerBL mediaPlayerBL;
    /**
     * Injected bean that is queried for the components whose monitor status is REQUIRED.
     */
    @Bean
    SystemServiceBL systemServiceBL;
    /**
     * Injected name-to-class lookup; a name it does not map is silently skipped by
     * monitorMesmerizeComponent.
     */
    @Bean
    MesmerizeComponentsFactory mesmerizeComponentsFactory;

    /**
     * Read from the integer resource minimumstoragerequiredinMB and compared in megabytes with
     * free external storage.
     */
    @IntegerRes(resName = "minimumstoragerequiredinMB")
    int minimumStorageRequiredMB;

    /**
     * Rewritten by canMonitorComponents on every intent and only read there, so it reflects the
     * current run alone.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Passes TAG to IntentService as the name of its worker thread.
     */
    public SystemManagerService() {
        super(TAG);
    }

    /**
     * To check if any services are not running.
     * Will try to stay as much as possible that everything is up and running,
     * rather than checking the running status of it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        log.info("Starting System Manager Service..");
        // The disk check and the component pass both run only when a media player exists and the
        // run flag is set; otherwise the intent does nothing.
        if(canMonitorComponents()){
            log.debug("Monitoring the disk space");
            monitorDiskSpace();
            log.debug("Monitoring the mesmerize components");
            monitorMesmerizeComponents();
        }
    }

    /**
     * Checks if a media player exists and components are allowed to run.
     * 
     * @return {@link boolean}
     */
    private boolean canMonitorComponents() {
        // Cleared first so that a failed read in this run cannot leave an earlier run's player in
        // place and let the check pass.
        mediaPlayer = null;
        try {
            mediaPlayer = mediaPlayerBL.getMediaPlayer();
        } catch (Exception e) {
            log.error("Unable to get the mediaplayer:" + e, e);
        }
        // A failed read has already been logged and leaves null here, so an error counts the same
        // as having no player.
        return mediaPlayer != null && MesmerizeApplication.isRunComponent();
    }

    /**
     * An artificial technique to monitor if the disk has enough space. If not
     * purger service is invoked.
     */
    private void monitorDiskSpace() {

        // Kilobytes divided by 1024 give megabytes; for example, 51200 KB of usable space gives 50
        // MB.
        double sdAvailSizeMb = AndroidFileSystem.getUsableSpaceKb(Environment
                .getExternalStorageDirectory().getPath()) / 1024;

        // The comparison is inclusive: with a minimum of 100 MB and exactly 100 MB free, the
        // purger is still started.
        if (sdAvailSizeMb <= minimumStorageRequiredMB) {
            log.info("Not enough space in Disk..Invoking Purger Job");
            monitorMesmerizeComponent(MesmerizeComponentName.PURGER_SERVICE,
                    MesmerizeComponentType.MESMERIZE_INTENT_SERVICE);
        }
    }

    /**
     * Here the required services are fetched.
     * Based on their component type the respective
     * classes are started.
     */
    private void monitorMesmerizeComponents() {
        try {
            // If this query fails, the catch below logs it and the whole pass is skipped. Start
            // errors for a single component are caught inside monitorMesmerizeComponent, so the
            // loop goes on to the next one.
            List<MesmerizeComponentEntity> componentsToMonitor = systemServiceBL
                    .getSystemServiceByStatus(ComponentMonitorStatus.REQUIRED);
            log.debug("Found " + componentsToMonitor.size()
                    + " System Managed and Required Services");

            for (MesmerizeComponentEntity mesmerizeComponentEntity : componentsToMonitor) {
                MesmerizeComponentName componentName = mesmerizeComponentEntity.getMesmerizeComponentName();
                MesmerizeComponentType componentType = mesmerizeComponentEntity.getMesmerizeComponentType();
                monitorMesmerizeComponent(componentName, componentType);
            }

        } catch (Exception e) {
            log.error("Exception during system service execution: " + e, e);
        }
    }

    /**
     * Starts the component according to its type.
     * 
     * @param mesmerizeComponentName {@link MesmerizeComponentName}
     * @param mesmerizeComponentType {@link MesmerizeComponentType}
     */
    private void monitorMesmerizeComponent(MesmerizeComponentName mesmerizeComponentName,
                                           MesmerizeComponentType mesmerizeComponentType) {
        
        // A null result, meaning the name is not mapped, skips the component without any log
        // entry.
        Class<?> classForComponentName = mesmerizeComponentsFactory.getClassForComponentName(mesmerizeComponentName);
        if (classForComponentName != null) {
            try {
                // Intent for Service or Activity
                Intent intent = null;
                // A null type makes this switch throw, and the catch below logs it like any other
                // start failure.
                switch (mesmerizeComponentType) {
                    case MESMERIZE_ACTIVITY:
                        // If activity invoke only if not already invoked in a visible state
                        if (!MesmerizeApplication.isActivityVisible()) {
                            log.info("~~~STARTING THE PRESENTER ACTIVITY FROM SYSTEM MONITOR SERVICE~~~");
                            intent = new Intent(getApplicationContext(), classForComponentName);
                            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
                            // from a non-activity context such as this service.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        break;
                    case MESMERIZE_SERVICE:
                        // Only AUDIO_PRESENTER is held back while an activity is visible; every
                        // other plain service is started on each pass.
                        if (mesmerizeComponentName != MesmerizeComponentName.AUDIO_PRESENTER
                                || !MesmerizeApplication.isActivityVisible()) {
                            intent = new Intent(getApplicationContext(), classForComponentName);
                            startService(intent);
                        }
                        break;
                    case MESMERIZE_INTENT_SERVICE:
                        // AcknowledgeService has independent check for its running status.
                        if (mesmerizeComponentName != MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE
                                || !PacketAcknowledgerService_.getExecutionStatus()) {
                            intent = new Intent(getApplicationContext(), classForComponentName);
                            startService(intent);
                        }
                        break;
                    case MESMERIZE_BROADCAST_RECEIVER:
                        // An explicit intent for the mapped class, delivered with sendBroadcast.
                        intent = new Intent(getApplicationContext(), classForComponentName);
                        sendBroadcast(intent);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // Logs only the exception text, without a stack trace, and returns normally, so
                // the caller's loop continues.
                log.error("Error occurred in monitoring component ["
                        + mesmerizeComponentName
                        + "," + mesmerizeComponentType + "], Exception:" + e);
            }
        }
    }
}
