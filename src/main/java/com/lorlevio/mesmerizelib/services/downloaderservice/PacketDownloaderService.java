/*
 * Runs, on Android, a background session that asks a server for the next packet to fetch,
 * downloads it, records it and marks follow-up components as required, looping while the
 * application's run flag is on and a network is connected. Callers go through sendWakefulWork,
 * which takes a shared partial wake lock and starts the service unless a worker is already running
 * and has pinged recently. onStartCommand starts a DownloadOrchestratorThread when none is alive.
 * The thread alternates getDownloadQueue and downloadPacket, and its finally block clears
 * downloadRunning, releases one lock hold and stops the service. The static flag, last ping time
 * and wake lock are shared between callers, the service and the worker.
 */
package com.lorlevio.mesmerizelib.services.downloaderservice;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.format.DateUtils;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.DossierStitchStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.constants.PacketAcknowledgementStatus;
import com.lorlevio.mesmerizecore.storage.entities.Dossier;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizecore.storage.entities.Packet;
import com.lorlevio.mesmerizecore.utils.FileTypeUtils;
import com.lorlevio.mesmerizecore.utils.ThreadUtils;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.constants.CDNServerResponseStatus;
import com.lorlevio.mesmerizeinfra.responseentities.CDNServerResponse;
import com.lorlevio.mesmerizeinfra.transiententities.PacketRequestFromDevice;
import com.lorlevio.mesmerizeinfra.transiententities.ResponseEntityForPacketRequest;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.acknowledger.PacketAcknowledgerService_;
import com.lorlevio.mesmerizelib.services.downloaderservice.exception.DownloadQueueException;
import com.lorlevio.mesmerizelib.services.downloaderservice.exception.PacketDownloadException;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;
import java.sql.SQLException;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class PacketDownloaderService extends Service {

	/**
	 * The worker for the current session; onStartCommand replaces it with a fresh instance
	 * whenever it is found not alive.
	 */
	private DownloadOrchestratorThread downloadOrchestratorThread;

	private static final String NAME = "com.lorlevio.mesmerizelib.PacketDownloaderService";
	private static final Logger log = LoggerFactory.getLogger(PacketDownloaderService.class);
	/**
	 * One wake lock for the whole process, created lazily by getLock; being reference counted,
	 * each acquire needs its own release before the device may sleep.
	 */
	private static volatile PowerManager.WakeLock lockStatic = null;
	
	/**
	 * Set true by the worker thread while it loops. Reset in its finally block. Volatile, so other
	 * threads read the latest value; the check and the start that follows are not atomic.
	 */
	private static volatile boolean downloadRunning = false;
	/**
	 * Written by the worker after each queue fetch that does not throw; zero until then, so
	 * forceStartDownloader reports true on its first call.
	 */
	private static long lastPingTimeInMillis = 0;
	/**
	 * 30 minutes, i.e. 1,800,000 ms.
	 */
	private static final long MAX_TIME_GAP_BETWEEN_PINGS = 30 * DateUtils.MINUTE_IN_MILLIS; // in millis

	/**
	 * Treats the worker as silent when more than 30 minutes have passed since its last queue
	 * fetch; for example, a last ping at 0 and a current time of 1,800,001 ms gives true, so
	 * sendWakefulWork starts the service even while downloadRunning still reads true.
	 */
	private static boolean forceStartDownloader() {
		long currentTime = System.currentTimeMillis();
		boolean forceStartDownloader = (currentTime - lastPingTimeInMillis) > MAX_TIME_GAP_BETWEEN_PINGS;
		if (forceStartDownloader) {
			log.warn("Force starting the downloader last ping time: " + lastPingTimeInMillis);
		}
		return forceStartDownloader;
	}
	
	/**
	 * True from the worker's first loop pass until its finally block runs.
	 */
	public static boolean isDownloadRunning() {
		return PacketDownloaderService.downloadRunning;
	}
	
	/**
	 * These fields are filled by the generated subclass before onCreate, so they must not be used
	 * in a constructor.
	 */
	@SystemService
	ConnectivityManager connectivityManager;
	@SystemService
	AlarmManager alarmManager;
	@Bean
	SystemServiceBL systemServiceBL;

	@Bean
	PacketBL packetBL;

	@Bean
	MediaPlayerBL mediaPlayerBL;

	@IntegerRes
	int minimumiterationsofdownloader;

	/**
	 * Synchronized on the class so concurrent first calls cannot create two locks; later calls
	 * return the same lock whatever context is passed.
	 */
	synchronized private static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, NAME);
			lockStatic.setReferenceCounted(true);
		}
		return (lockStatic);
	}

	/**
	 * Does nothing when a worker is running and pinged within the last 30 minutes; otherwise holds
	 * the lock and starts the service named by i. The lock is taken before startService so the
	 * device stays awake until onStartCommand runs.
	 */
	public static void sendWakefulWork(Context context, Intent i) {
		if (forceStartDownloader() || !isDownloadRunning()) {
			PowerManager.WakeLock lock = getLock(context.getApplicationContext());
			// A hold is taken only when none is left, so the worker's single release lets it go.
			if (!lock.isHeld()) {
				lock.acquire();
			}
			context.startService(i);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadOrchestratorThread = new DownloadOrchestratorThread();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Invoked from the generated init_ after injection; makes sure the working, complete and
	 * control-file directories exist. Any failure is printed and swallowed, so the service still
	 * starts.
	 */
	@AfterInject
	public void createDirectories() {
		try {
			File downloadWorkingDir = new File(FileResolver.getDownloadWorkingDirAbsolute());
			File downloadCompleteDir = new File(FileResolver.getDownloadCompleteDirAbsolute());
			File controlFileDir = FileResolver.getControlFilesDirFile();

			if (!downloadWorkingDir.exists()) {
				AndroidFileSystem.forceMkdir(downloadWorkingDir);
			}

			if (!downloadCompleteDir.exists()) {
				AndroidFileSystem.forceMkdir(downloadCompleteDir);
			}

			if (!controlFileDir.exists()) {
				AndroidFileSystem.forceMkdir(controlFileDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a lock hold only when none is held or the intent is a redelivery, so a start already
	 * covered by sendWakefulWork does not add a second hold that the worker's single release would
	 * leave behind.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PowerManager.WakeLock lock = getLock(this.getApplicationContext());

		if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
			lock.acquire();
		}
		
		// onCreate always sets the thread, so it is non-null here; when it is still alive the
		// request is ignored and the running loop picks up any further queue items itself.
		if (downloadOrchestratorThread != null && !downloadOrchestratorThread.isAlive()) {
			log.debug("Downloader Thread is started now..");
			// A thread that has already run cannot start again, so a new one takes its place.
			downloadOrchestratorThread = new DownloadOrchestratorThread();
			downloadOrchestratorThread.start();
		} else {
			log.warn("Downloader Thread is already alive.. Not Doing anything");
		}

		// Asks the system to recreate the service if its process is killed while started.
		return (START_STICKY);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called only from the worker's finally block; releases one hold, matching the single acquire
	 * from sendWakefulWork or onStartCommand, then stops the service.
	 */
	private void stopService() {
		PowerManager.WakeLock lock = getLock(this.getApplicationContext());

		if (lock.isHeld()) {
			lock.release();
		}

		stopSelf();
	}

	/**
	 * No active network yields null, which counts as unavailable.
	 */
	private boolean isNetworkAvailable() {
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	private class DownloadOrchestratorThread extends Thread {

		@Override
		public void run() {
			log.info("Inside startService of PACKET_DOWNLOADER_SERVICE");
			try
			{
				MediaPlayer mediaPlayer = mediaPlayerBL.getMediaPlayer();
				if (mediaPlayer == null) {
					log.warn("Media Player Information is NOT available.");
				} else if (!isNetworkAvailable()) {
					log.warn("Internet connection is NOT available.");
				} else {
					checkQueueAndDownload(mediaPlayer);
				}
			} catch (Exception e) {
				log.error("Error occurred in finding mediaplayer for downloader: " + e, e);
			}
			finally
			{
				PacketDownloaderService.downloadRunning = false;
				log.info("Downloader thread has finished.");
				stopService();
			}
		}

		/**
		 * Leaves the loop when the run flag clears, the network drops or the queue is empty. An
		 * exception in one pass is logged and the loop tries again after a 250 ms pause, so a
		 * failing server is retried at most about four times a second.
		 */
		private void checkQueueAndDownload(MediaPlayer mediaPlayer) {
				while (MesmerizeApplication.isRunComponent()) {

					if (!isNetworkAvailable()) {
						log.warn("Network is not available. Skipping download queue check.");
						break;
					}

					// Set on every pass, so isDownloadRunning reads true while the loop is
					// working.
					PacketDownloaderService.downloadRunning = true;
					try {
						ResponseEntityForPacketRequest downloadQueueItem = getDownloadQueue(mediaPlayer);
						// Reached only when the fetch did not throw, so an empty queue still
						// counts as a successful contact.
						lastPingTimeInMillis = System.currentTimeMillis();
						if (downloadQueueItem == null) {
							log.debug("No downloaderservice queue item is found");
							break;
						}
						
						// Checked again because the queue fetch takes time and the connection may
						// have dropped meanwhile.
						if(!isNetworkAvailable())
						{
							log.warn("Network is not available. Skipping packet download.");
							break;
						}
						downloadPacket(downloadQueueItem);
					} catch (Exception e) {
						log.error("Error occurred in ping/download: " + e, e);
					}
					finally
					{
						ThreadUtils.sleepQuietly(250);
					}
				}
		}

		/**
		 * Posts the device id and signature to the queue URL and uses only the first entity;
		 * returns null when the list is empty or its first entry is null. A null or non-success
		 * response throws, and the catch wraps that exception again, so callers see a nested
		 * DownloadQueueException.
		 */
		protected ResponseEntityForPacketRequest getDownloadQueue(MediaPlayer mediaPlayer) throws DownloadQueueException {
			log.debug("Fetching next download queue item");
			try {
				PacketRequestFromDevice packetRequestFromDevice = new PacketRequestFromDevice();
				packetRequestFromDevice.setDeviceId(mediaPlayer.getDistributionId());
				packetRequestFromDevice.setAuthenticationKey(mediaPlayer.getDeviceSignature());

				CDNServerResponse<ResponseEntityForPacketRequest> response = MesmerizeCommunicator.postAndGetResponse(URLResolver.getDownloadQueueUrl(),
						packetRequestFromDevice, new TypeReference<CDNServerResponse<ResponseEntityForPacketRequest>>() {
						});
				if (response == null || response.getStatus() != CDNServerResponseStatus.SUCCESS) {
					throw new DownloadQueueException("Unable to retrieve the queue item: " + ((response == null) ? "Communication error" : response.getErrorText()));
				}

				ResponseEntityForPacketRequest nextQueueItem = null;
				if (response.getEntities() != null && response.getEntities().size() > 0 && response.getEntities().get(0) != null) {
					log.info("Queue item available for download: " + response.getEntities().get(0).toString());
					nextQueueItem = response.getEntities().get(0);
				} else {
					log.debug("Queue is empty. Nothing to download");
				}			
				return nextQueueItem;
			} catch (Exception e) {
				throw new DownloadQueueException("Can not get download queue entity: " + e, e);
			}
		}

		/**
		 * The packet and dossier are saved only after PacketDownloader.execute returns. Only
		 * SQLException is converted here; anything else thrown reaches the loop's catch, which
		 * logs it and moves to the next pass.
		 */
		private void downloadPacket(ResponseEntityForPacketRequest responseEntityForPacketRequest) throws PacketDownloadException {
			log.debug("Queue item to be downloaded ==> {}", responseEntityForPacketRequest);
			Packet packet = getPacketFromQueueItem(responseEntityForPacketRequest);
			Dossier dossier = getDossierFromQueueItem(responseEntityForPacketRequest);

			PacketDownloader packetDownloader = new PacketDownloader(packet, dossier, responseEntityForPacketRequest.getPacketDownloadUrl());
			try {

				packetDownloader.execute();

				// Packet downloaded successfully, now save the entity to DB
				packetBL.savePacketInfo(dossier, packet);

				// schedule the packet acknowledger service to run
				boolean acknowledgerRunning = PacketAcknowledgerService_.getExecutionStatus();

				// A running acknowledger is flagged so it runs again; otherwise it is started
				// directly.
				if (acknowledgerRunning) {
					systemServiceBL.updateRunStatus(MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE, ComponentMonitorStatus.REQUIRED);
				} else {
					Intent intent = new Intent(getApplicationContext(), PacketAcknowledgerService_.class);
					getApplicationContext().startService(intent);
				} 

				// Request for packet stitching, if all packets are downloaded
				if (dossier.getStitchStatus() == DossierStitchStatus.PENDING) {
					systemServiceBL.updateRunStatus(MesmerizeComponentName.PACKET_STITCHER_SERVICE, ComponentMonitorStatus.REQUIRED);
				}

				if (FileTypeUtils.isControlFile(dossier.getFileName())) {
					systemServiceBL.updateRunStatus(MesmerizeComponentName.FILE_PROCESSOR_SERVICE, ComponentMonitorStatus.REQUIRED);
				}

				// Request for creating thumbnail
				if (dossier.getNumberOfPackets() == 1 && (FileTypeUtils.isImageFile(dossier.getFileName()) || FileTypeUtils.isVideoFile(dossier.getFileName()))) {
					systemServiceBL.updateRunStatus(MesmerizeComponentName.THUMBNAIL_CREATION_SERVICE, ComponentMonitorStatus.REQUIRED);
				}

				// Request for unzipping a single-packet zip, which no stitch batch will flag
				if (dossier.getNumberOfPackets() == 1 && FileTypeUtils.isZipFile(dossier.getFileName())) {
					systemServiceBL.updateRunStatus(MesmerizeComponentName.UNZIPPING_SERVICE, ComponentMonitorStatus.REQUIRED);
				}
			} catch (SQLException e) {
				throw new PacketDownloadException("Can not save downloaded packet to database. Error: " + e, e);
			}
		}

		
		/**
		 * Packet name joins file name and id, e.g. "clip.mp4" with id 3 gives "clip.mp4-3";
		 * acknowledgement starts as PENDING.
		 */
		private Packet getPacketFromQueueItem(ResponseEntityForPacketRequest responseEntityForPacketRequest) {
			Packet packet = new Packet();
			packet.setFileName(responseEntityForPacketRequest.getFileName());
			packet.setPacketCheckSum(responseEntityForPacketRequest.getPacketCheckSum());
			packet.setPacketID(responseEntityForPacketRequest.getPacketID());
			packet.setPacketName(responseEntityForPacketRequest.getFileName() + "-" + responseEntityForPacketRequest.getPacketID());
			packet.setAcknowledgementStatus(PacketAcknowledgementStatus.PENDING);
			packet.setProxy(responseEntityForPacketRequest.getProxy());
			return packet;
		}

		/**
		 * Stitching starts as NOT_ALLOWED; the packet count comes from the server's total for the
		 * file.
		 */
		private Dossier getDossierFromQueueItem(ResponseEntityForPacketRequest responseEntityForPacketRequest) {
			Dossier dossier = new Dossier();
			dossier.setFileName(responseEntityForPacketRequest.getFileName());
			dossier.setFileCheckSum(responseEntityForPacketRequest.getFileCheckSum());
			dossier.setNumberOfPackets(responseEntityForPacketRequest.getTotalNumberOfPackets());
			dossier.setStitchStatus(DossierStitchStatus.NOT_ALLOWED);
			return dossier;
		}
	}
}
