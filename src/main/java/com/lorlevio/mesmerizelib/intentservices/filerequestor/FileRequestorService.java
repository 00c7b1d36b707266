/*
 * Background service that works through pending explicit file requests in batches of up to ten.
 * For each request it checks the local dossier record and files. If the file is being stitched,
 * already stitched, or present with a matching checksum, the request is marked COMPLETED with no
 * network call. Otherwise it clears stale local data and posts the device's distribution id and
 * the file name to the file-request URL, marking COMPLETED only on a SUCCESS response. After the
 * batch it records whether the component is still required, based on how many requests remain
 * pending.
 */
package com.lorlevio.mesmerizelib.intentservices.filerequestor;

import android.content.Intent;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.DossierStitchStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.constants.RequestStatus;
import com.lorlevio.mesmerizecore.storage.entities.Dossier;
import com.lorlevio.mesmerizecore.storage.entities.ExplicitFileRequest;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizecore.utils.CodecUtil;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.constants.CDNServerResponseStatus;
import com.lorlevio.mesmerizeinfra.responseentities.CDNServerResponse;
import com.lorlevio.mesmerizeinfra.transiententities.EFRFromDeviceEntity;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;
import com.lorlevio.mesmerizelib.storage.bl.FileRequestBL;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class FileRequestorService extends MesmerizeIntentService {

	private static final String TAG = "FileRequestorService";
	private static final Logger log = LoggerFactory.getLogger(FileRequestorService.class);

	@Bean
	FileRequestBL fileRequestBL;
	@Bean
	PacketBL packetBL;
	@Bean
	MediaPlayerBL mediaPlayerBL;
	@Bean
	SystemServiceBL systemServiceBL;


	/**
	 * Requests beyond these ten stay PENDING for a later run, which makes the run status REQUIRED.
	 */
	final int ITEM_COUNT_TO_PROCESS = 10; // No of file requests to process at one time


	public FileRequestorService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// This return leaves the method before the run-status update at the end.
		if (!MesmerizeApplication.isRunComponent()) {
			return;
		}
		log.info("Start service " + getClass().getSimpleName());
		try {
			// isExecuting is inherited and stays true from here until the final reset.
			isExecuting = true;
			// If this query throws, the outer catch logs it and the run status is still updated.
			List<ExplicitFileRequest> fileRequests = fileRequestBL.getExplicitFileRequestsByStatus(RequestStatus.PENDING, ITEM_COUNT_TO_PROCESS);
			log.info("Found " + fileRequests.size() + " fileRequests");
			// With none pending, the run goes on to the run-status update.
			if (!fileRequests.isEmpty()) {
				// Fetched once per batch; its distribution id becomes the device id in every post.
				MediaPlayer mediaPlayer =mediaPlayerBL.getMediaPlayer();
				log.debug("Current media player ID ["+ mediaPlayer.getMediaPlayerName()+"]");
				for (ExplicitFileRequest fileRequest : fileRequests) {
					// Checked before each item, so a stop request halts mid-batch and leaves the
					// rest PENDING.
					if (!MesmerizeApplication.isRunComponent()) {
						break;
					}
					String fileName = fileRequest.getFileName();
					log.info("Processing fileRequest ["+fileName+"]");
					Dossier dossier = packetBL.getDossierByFileName(fileName);
					// With no dossier there is no local copy, so the request goes straight to the
					// post.
					if (dossier != null){
						log.debug("file ["+fileName+"] exists in dossier table");
						// Any status other than COMPLETED means stitching is still under way, so
						// the request is closed without a download.
						if (dossier.getStitchStatus() != DossierStitchStatus.COMPLETED ){
							log.debug("file ["+fileName+"] stitch status is pending");
							log.debug("Updating fileRequest [" + fileRequest.getFileName() + "] requestStatus to ["+RequestStatus.COMPLETED + "]");
							fileRequestBL.updateExplicitFileRequestStatus(fileRequest, RequestStatus.COMPLETED);						
							continue;
						}
						log.debug("file ["+fileName +"] exists in dossier table and status is completed");
						File stitchedCompleteFile = FileResolver.getStitchCompleteFile(fileName); 
						if (stitchedCompleteFile.exists()){
							log.debug("file ["+stitchedCompleteFile +"] exists in stitch complete dir");
							log.debug("Updating fileRequest [" + fileRequest.getFileName() + "] requestStatus to ["+RequestStatus.COMPLETED + "]");
							fileRequestBL.updateExplicitFileRequestStatus(fileRequest, RequestStatus.COMPLETED);						
							continue;
						}
						log.debug("file ["+stitchedCompleteFile +"] does not exist in stitch complete dir");					
						File mediaFile = FileResolver.getMediaFile(fileName);  
						if (mediaFile.exists()){
							log.debug("file ["+mediaFile +"] exists in media dir");
							// An I/O failure here reaches the outer catch and ends the whole
							// batch, not just this item.
							String fileCheckSum = CodecUtil.md5Hex(new FileInputStream(mediaFile)); 
							log.debug("file ["+mediaFile +"] checksum ["+fileCheckSum+"]");
							// Case-insensitive, so upper- and lower-case hex digests of the same
							// bytes match.
							if (fileCheckSum.equalsIgnoreCase(dossier.getFileCheckSum())){
								log.debug("file ["+mediaFile +"] does not exist in media dir");
								log.debug("Updating fileRequest [" + fileRequest.getFileName() + "] requestStatus to ["+RequestStatus.COMPLETED + "]");
								fileRequestBL.updateExplicitFileRequestStatus(fileRequest, RequestStatus.COMPLETED);						
								continue;							
							} 
							log.debug("Removing media file ["+mediaFile +"]");
							// A checksum mismatch discards both the file and its dossier and
							// packets, so the post below starts a fresh transfer.
							AndroidFileSystem.forceDelete(mediaFile);
							log.debug("Removing dossier and packets for file ["+mediaFile +"]");						
							packetBL.removeDossierWithPackets(fileName);
						} else {
							log.debug("file ["+mediaFile +"] does not exist in media dir and stitch complete dir");
							packetBL.removeDossierWithPackets(fileName);
						} 
					}

					// Reached when there is no dossier or the local data was just removed.
					String fileRequestUrl = URLResolver.getFileRequestUrl();

					try { 
						EFRFromDeviceEntity efrFromDeviceEntity = new EFRFromDeviceEntity();
						efrFromDeviceEntity.setDeviceId(mediaPlayer.getDistributionId());
						efrFromDeviceEntity.setFileId(fileRequest.getFileName());
						log.debug("Do a Post on URL ["
								+ fileRequestUrl + "]. for File: "
								+ efrFromDeviceEntity);
					
						CDNServerResponse response = MesmerizeCommunicator.postAndGetResponse(fileRequestUrl, efrFromDeviceEntity, new TypeReference<CDNServerResponse<Object>>() {});

						log.debug("Updating fileRequest [" + fileRequest.getFileName() + "] requestStatus to ["+RequestStatus.COMPLETED + "]");
						// A null or non-SUCCESS response leaves the request PENDING, so the next
						// run posts it again.
						if (response != null && response.getStatus() == CDNServerResponseStatus.SUCCESS) {
							fileRequestBL.updateExplicitFileRequestStatus(fileRequest, RequestStatus.COMPLETED);
							log.debug("Successfully updated fileRequest ["+fileRequest.getFileName()+"] with new requestStatus ["+RequestStatus.COMPLETED+"]");
						} else {
							log.error("Fail httpPost on URL [" + fileRequestUrl + "]. Error: "+(response!=null? response.getErrorText(): "Empty"));
						}
					} catch (Exception e) {
						log.error("Fail httpPost on URL [" + fileRequestUrl + "]. Error: "+e, e);
					}
				}
			}
		} catch (Exception e) { 
			log.error("Exception during service execution: "+e, e);
		}
		// mark the service as required while pending requests remain
		try { 
			// For example, 3 requests still pending gives REQUIRED, while 0 gives NOT_REQUIRED.
			ComponentMonitorStatus componentRequired = (fileRequestBL.getExplicitFileRequestsCountByStatus(RequestStatus.PENDING) > 0)? ComponentMonitorStatus.REQUIRED: ComponentMonitorStatus.NOT_REQUIRED;
			systemServiceBL.updateRunStatus(MesmerizeComponentName.FILE_REQUESTER_SERVICE, componentRequired);
		} catch (Exception e) {
			log.error("Exception is caught while setting or upsetting SystemManager: "+e, e);
		}
		// Reached after every path that set the flag, including caught failures.
		isExecuting = false;
	}


}
