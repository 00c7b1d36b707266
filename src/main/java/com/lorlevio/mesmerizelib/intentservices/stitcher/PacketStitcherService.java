/*
 * Runs the stitching stage. Each intent fetches up to ten dossiers pending stitch, asks
 * StitchWorker to rebuild each file from its packets, and marks the dossier stitched on success.
 * On failure the dossier and its packets are removed from the database. Unless the file is a
 * control file, an explicit request for it is saved and the file requestor service is started.
 * After a non-empty batch the thumbnail and unzipping services are flagged as required. Every run
 * that passes the run check then sets this service's own status from the number of dossiers still
 * pending.
 */
package com.lorlevio.mesmerizelib.intentservices.stitcher;

import android.content.Intent;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.Dossier;
import com.lorlevio.mesmerizecore.storage.entities.Packet;
import com.lorlevio.mesmerizecore.utils.FileTypeUtils;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;
import com.lorlevio.mesmerizelib.intentservices.filerequestor.FileRequestorService_;
import com.lorlevio.mesmerizelib.storage.bl.FileRequestBL;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for stitching media files.
 */
@EService
public class PacketStitcherService extends MesmerizeIntentService{

    private static String TAG = PacketStitcherService.class.getSimpleName();
    private static final Logger log = LoggerFactory.getLogger(PacketStitcherService.class);

    /**
     * Caps the batch per run. Dossiers beyond the cap keep the count above zero, so this service
     * stays flagged as required for a later run.
     */
    final int ITEM_COUNT_TO_PROCESS=10;

    @Bean
    StitchWorker stitcher;

    @Bean
    PacketBL packetBL;

    @Bean
    FileRequestBL fileRequestBL;

    /**
     * Stitch timing interval.
     */
    @IntegerRes
    int stitchertimeinterval;

    @Bean
    SystemServiceBL systemServiceBL;

    /**
     * Creating new Stitcher service.
     */
    public PacketStitcherService() {
        // TAG, the simple class name, is passed to the parent constructor.
        super(TAG);
    }

    /**
     * Failures are logged and the service still starts; a missing directory shows up later as
     * stitch or move errors.
     */
    @AfterInject
    public void createDirectories(){

        try{
            File stitchWorkingDir=new File(FileResolver.getStitchWorkingDirAbsolute());
            File stitchCompleteDir=new File(FileResolver.getStitchCompleteDirAbsolute());
            File mediaFileDir = new File(FileResolver.getMediaFilesDirAbsolute());
            File thumbnailFileDir=new File(FileResolver.getThumbnailFilesDirAbsolute());

            // One try covers all four directories. If creating one throws, the ones after it are
            // not attempted.
            if(! stitchWorkingDir.exists()){
                AndroidFileSystem.forceMkdir(stitchWorkingDir);
            }

            if(! stitchCompleteDir.exists()){
                AndroidFileSystem.forceMkdir(stitchCompleteDir);
            }
            if(! mediaFileDir.exists()){
                AndroidFileSystem.forceMkdir(mediaFileDir);
            }
            if(! thumbnailFileDir.exists()){
                AndroidFileSystem.forceMkdir(thumbnailFileDir);
            }
        }catch (Exception e) {
            log.error("Could not create stitcher directories: " + e, e);
        }
    }

    /** Stitch downloaded packet to create original media files. */
    @Override
    protected void onHandleIntent(Intent intent) {
        log.info("Start service " + getClass().getSimpleName());
        // The start is logged even when the run check then stops the service.
        if(! MesmerizeApplication.isRunComponent()) return;
        try{

            final List<Dossier> pendingDossiers = packetBL.getPendingStitchDossiers(ITEM_COUNT_TO_PROCESS);
            // An empty batch skips the stitching and the downstream flags, but not the own-status
            // update below.
            if(! pendingDossiers.isEmpty()){
                log.debug("Processing " + pendingDossiers.size() + " dossiers stitch");
                for(Dossier pendingDossier: pendingDossiers){
                    // The run check is repeated per dossier. Breaking out here still sets the
                    // downstream flags for the partial batch.
                    if(! MesmerizeApplication.isRunComponent()) break;
                    log.debug("Processing " + pendingDossier + " stitch");
                    // The list returned here is sorted in place by the worker.
                    final List<Packet> packets = packetBL.getPacketsForFile(pendingDossier.getFileName());
                    // An IOException from the worker jumps to the catch below. It abandons the
                    // rest of the batch and the downstream flags, leaves that dossier pending, and
                    // still lets the own-status update run.
                    final boolean success = stitcher.stitchPackets(packets, pendingDossier);
                    if(success){
                        log.debug("Dossier " + pendingDossier + " packets are stitched. Updating db dossier stitch status.");
                        packetBL.completeDossierStitch(pendingDossier.getFileName());
                        log.debug("Successfully stitched packets for dossier " + pendingDossier);
                    }else{

                        log.warn("Dossier " + pendingDossier + " packets are NOT stitched. Deleting dossier DB entities");
                        // Control files are dropped without a new request, so nothing fetches them
                        // again from this path.
                        if (FileTypeUtils.isControlFile(pendingDossier.getFileName())==false) {
                            fileRequestBL.savePendingExplicitFileRequest(pendingDossier.getFileName());
                            Intent fileRequestServiceIntent = new Intent(getApplicationContext(), FileRequestorService_.class);
                            getApplicationContext().startService(fileRequestServiceIntent);
                        }
                        // Runs after the request is saved, for both control and other files.
                        packetBL.removeDossierWithPackets(pendingDossier);
                    }
                }

                // Set after any non-empty batch, even one where every dossier failed.
                systemServiceBL.updateRunStatus(MesmerizeComponentName.THUMBNAIL_CREATION_SERVICE, ComponentMonitorStatus.REQUIRED);
                systemServiceBL.updateRunStatus(MesmerizeComponentName.UNZIPPING_SERVICE, ComponentMonitorStatus.REQUIRED);
            }
        } catch (Exception e) {
            log.error("Exception during service execution: " + e, e);
        }


        try {
            ComponentMonitorStatus status;

            // Example: 15 dossiers pending, 10 stitched in this run, leaves 5, so the status is
            // REQUIRED. With 0 left it becomes NOT_REQUIRED.
            if(packetBL.getPendingStitchDossiersCount()>0)
            {
                status = ComponentMonitorStatus.REQUIRED;
            }
            else {
                status = ComponentMonitorStatus.NOT_REQUIRED;
            }

            systemServiceBL.updateRunStatus(MesmerizeComponentName.PACKET_STITCHER_SERVICE, status);

        } catch (Exception e) {
            // A failure here is only logged, and the monitored status keeps its previous value.
            log.error("Exception is caught while setting or upsetting SystemManager: " + e, e);
        }
    }


}
