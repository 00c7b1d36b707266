/*
 * Archives zipped play logs. Each intent takes every file in the play-log working directory and
 * computes an MD5 of its contents. It renames the file into the archive directory under a name
 * built from a layer label, the media player id and that hex digest, then starts the file shipper
 * service with the new path and the upload URL. createDirectories runs after injection so the
 * archive directory exists before the first move. The inherited isExecuting flag stays true while
 * a run is in progress.
 */
package com.lorlevio.mesmerizelib.intentservices.logarchiver;

import android.content.Intent;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.FileShipper.FileShipperClient.FileShipperClient;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;
import com.lorlevio.mesmerizelib.services.downloaderservice.PacketDownloader;
import com.lorlevio.mesmerizelib.services.downloaderservice.exception.PacketMovementException;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class LogArchiverService extends MesmerizeIntentService {

	static String TAG=LogArchiverService.class.getSimpleName();	
	private static final Logger log = LoggerFactory.getLogger(PacketDownloader.class);

	@Bean
	MediaPlayerBL mediaPlayerBL;

	@Bean
	SystemServiceBL systemServiceBL;
	
	/**
	 * Resolved once, when the service object is created, and read on every run.
	 */
	private String logSourceDir = FileResolver.getPlayLogWorkingDirAbsolute();

	File playLogsArchiveDir = null;
	
	public LogArchiverService() {		
		super(TAG);
	}

	/**
	 * A failure here is only logged, and the service still starts. If the archive directory is
	 * missing, renameTo later returns false and the run stops with a PacketMovementException.
	 */
	@AfterInject
	public void createDirectories(){
		try {
			File playLogsArchiveDir=new File(FileResolver.getPlayLogArchiveDirAbsolute());
			if(! playLogsArchiveDir.exists()){
				AndroidFileSystem.forceMkdir(playLogsArchiveDir);
			}
		}catch (Exception e) {
			log.error("Could not create playLogsArchiveDir. Exception :");
			e.printStackTrace();
		}

	}

	/**
	 * Moves zipped play logs from the working directory to the archive directory and hands each to the file shipper.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Returns before isExecuting is set, so a skipped run never marks itself as executing.
		if(!MesmerizeApplication.isRunComponent()) return;
		isExecuting = true;
		log.debug("~~~onHandleIntent of LogArchiverService~~~");
		try{
			// Read once per run and shared by every archived name. If this lookup throws, the
			// catch blocks end the run and no file is moved.
			long mediaPlayerId = mediaPlayerBL.getMediaPlayer().getMediaPlayerId();
			File sourceLogDir = new File(logSourceDir);			
			// listFiles returns null when the directory is missing or cannot be read, and the run
			// then does nothing.
			File[] zippedSourceLogFileList = sourceLogDir.listFiles();
			if(zippedSourceLogFileList != null){
				for (File sourcePlayLogGzFile : zippedSourceLogFileList) {
					// The digest is taken from the file at its working path, before the rename.
					String checkSum = calculateChecksum(sourcePlayLogGzFile.getAbsolutePath());
					// Layer1 is the default. The adPlayLog test runs last, so a name containing
					// both markers ends up as Layer2.
					String layerIdentifier = "Layer1";
					if (sourcePlayLogGzFile.getName().contains("contentPlayLog")) {
						layerIdentifier = "Layer1";
					}
					if (sourcePlayLogGzFile.getName().contains("adPlayLog")) {
						layerIdentifier = "Layer2";
					}
					// Example: adPlayLog_a.gz on media player 42 becomes Layer2_42_ followed by
					// its 32 hex digest digits and .gz. Files with identical content from the same
					// layer get identical names.
					String fileIdentifier = layerIdentifier + "_"
							+ mediaPlayerId + "_" + checkSum + ".gz";
					File destFile = new File(FileResolver.getPlayLogArchiveDirAbsolute() + "/" + fileIdentifier);
					// renameTo signals failure by returning false, so it is turned into an
					// exception. That exception leaves the loop, and the remaining files stay in
					// the working directory for a later run.
					boolean movementResult = sourcePlayLogGzFile.renameTo(destFile);
					if(! movementResult) throw new PacketMovementException("Packet Movement Exception: can not move file [" +sourcePlayLogGzFile.getAbsolutePath() + "] to new file [" + destFile.getAbsolutePath() + "]");
					log.debug("Moving zipped log file [" + sourcePlayLogGzFile + "] to archive log dir [" + destFile + "]");
					//intent to filelogShipper for shipping zipped log to server.
					Intent fileShipperIntent = new Intent(MesmerizeApplication.getAppContext(),FileShipperClient.class);
					final Bundle bundle = new Bundle();
					bundle.putString("baseFolderPath",FileResolver.getMesmerizeBaseDir());
					bundle.putString("fileIdentifier", fileIdentifier);
					bundle.putString("fileURL", destFile.getAbsolutePath());
					bundle.putString("shippingDestURL", URLResolver.getUploadPlayLogUrl());
					fileShipperIntent.putExtras(bundle);
					MesmerizeApplication.getAppContext().startService(fileShipperIntent);
					log.debug("~~~Called FileShipper for file: " + fileIdentifier);
				}
			}
		}catch (SQLException e) {
			e.printStackTrace();
		} catch (PacketMovementException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after any caught exception, so the flag is cleared whether the run finished
		// or failed.
		isExecuting = false;
	}
	
	/**
	 * Hex-encodes the digest. Adding 0x100 forces three hex digits and substring(1) drops the
	 * leading one, so each byte gives exactly two digits. Example: byte 0x0a gives 266, then
	 * "10a", then "0a". Byte -1 masks to 255, giving 511, then "1ff", then "ff". A 16-byte MD5
	 * yields 32 characters.
	 */
	private String calculateChecksum(String filePath) throws Exception {
		byte[] b = createChecksum(filePath);
		String result = "";
		for (int i = 0; i < b.length; i++) {
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1, feeding only the bytes actually read into
	 * the digest. The stream is closed in the finally block even when reading throws.
	 */
	private byte[] createChecksum(String filePath) throws Exception {
		InputStream fis = new FileInputStream(filePath);
		try {
			byte[] buffer = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance("MD5");
			int numRead;
			do {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			return complete.digest();
		} finally {
			fis.close();
		}
	}

}
