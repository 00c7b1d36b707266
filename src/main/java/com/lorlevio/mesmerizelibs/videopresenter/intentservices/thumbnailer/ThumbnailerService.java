/*
 * Runs as an intent service that takes up to ten media files waiting for thumbnails. For each file
 * in the stitch-complete directory it writes a 128x128 JPEG thumbnail and moves the original into
 * the media files directory. PacketBL records a completion when both steps succeed, or a retry
 * increment when generation fails. After the batch, the service updates its own run status through
 * SystemServiceBL: REQUIRED while PacketBL still counts files pending, NOT_REQUIRED otherwise.
 * Processing stops between files once MesmerizeApplication.isRunComponent reports false.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer;

import android.content.Intent;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.MediaFileCheckSum;
import com.lorlevio.mesmerizecore.utils.FileTypeUtils;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;
import com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator.IThumbnailGenerator;
import com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator.ImageThumbnailGenerator;
import com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator.VideoThumbnailGenerator;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class ThumbnailerService extends MesmerizeIntentService {

	@Bean(ImageThumbnailGenerator.class)
	IThumbnailGenerator imageThumbGenerator;

	@Bean(VideoThumbnailGenerator.class)
	IThumbnailGenerator videoThumbGenerator;

	@Bean
	PacketBL packetBL;
	@Bean
	SystemServiceBL systemServiceBL;

	/**
	 * Filled from integer resources by the generated subclass; maxthumbnailerretrycount decides on
	 * which failed attempt the file is moved without a thumbnail.
	 */
	@IntegerRes
	int maxthumbnailerretrycount;
	@IntegerRes
	int thumbnailertimeinterval;

	private static final String TAG = "ThumbnailerService";
	private static final String THUMBNAIL_FILE_EXTENSION = ".jpg";
	/**
	 * Batch size per intent; files beyond it stay pending for later runs.
	 */
	private static final int ITEM_COUNT_TO_PROCESS = 10;
	private static final int THUMB_IMG_WIDTH = 128;
	private static final int THUMB_IMG_HEIGHT = 128;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ThumbnailerService.class);

	public ThumbnailerService() {
		super(TAG);
	}

	/**
	 * Errors are only logged, so a missing directory only shows up later as a failed thumbnail or
	 * move.
	 */
	@AfterInject
	public void createDirectories() {

		try {
			File stitchCompleteDirectory = new File(
					FileResolver.getStitchCompleteDirAbsolute());
			File thumbnailDirectory = new File(
					FileResolver.getThumbnailFilesDirAbsolute());

			// Creating Directories, if they are not there
			if (!stitchCompleteDirectory.exists()) {
				AndroidFileSystem.forceMkdir(stitchCompleteDirectory);
			}

			if (!thumbnailDirectory.exists()) {
				AndroidFileSystem.forceMkdir(thumbnailDirectory);
			}

		}

		catch (Exception ex) {
			LOGGER.error("Can not create the thumbnail directories: " + ex, ex);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		isExecuting = true;
		
		// When components are disabled nothing is processed, and the run status is not updated
		// either.
		if (MesmerizeApplication.isRunComponent() == true)
		{

			try {


				// Retrieving List of Media Files to be processed
				List<MediaFileCheckSum> mediaFileCheckSums = packetBL
						.getPendingThumbnailCreationFiles(ITEM_COUNT_TO_PROCESS);


				// Returning here also skips the run status update further down.
				if (mediaFileCheckSums.isEmpty())
				{

					// No data to process
					return;
				}
                
				LOGGER.debug("Processing " + mediaFileCheckSums.size()
						+ " Media Files Thumbnail Creation");

				for (MediaFileCheckSum mediaFileCheckSum : mediaFileCheckSums) {

					// Rechecked for every file so a stop request takes effect between files; after
					// the break the run status update still runs.
					if(MesmerizeApplication.isRunComponent()==false)
						break;
					String fileName = mediaFileCheckSum.getFileName();

					// Generating Thumbnail
					boolean isSuccess = createThumbnail(fileName);

					// Success Cases
					if (isSuccess) {

						// Moving original stitched file to media files directory
						boolean isMoved = moveToMediaFilesDirectory(fileName);

						// When the move fails, neither completion nor failure is recorded, so the
						// retry count does not grow.
						if (isMoved) {
							packetBL.completeThumbnailCreation(fileName);
						}

					}

					// Failure Cases
					else {

						// Moving the file to media files directory on max
						// retry
						if (mediaFileCheckSum.getThumbnailCreationRetry() == (maxthumbnailerretrycount - 1)) {
							boolean isMoved = moveToMediaFilesDirectory(fileName);

							if (isMoved == false) {
								continue;
							}
						}

						// Increase the retry count
						packetBL.failedThumbnailCreation(fileName,
								maxthumbnailerretrycount);

					}

				}

			} catch (Exception ex) {
				// An exception ends the rest of the batch, but the run status update below still
				// runs.
				LOGGER.error("Exception during service execution: " + ex, ex);
			}



			try {
				boolean isPendingActions = false;
				// Retrieving count of files still pending thumbnail creation
				long pendingCountActions = packetBL.getPendingThumbnailCreationCount();

				// Any count above zero marks the component as REQUIRED.
				if (pendingCountActions > 0) {
					isPendingActions = true;
				}

				ComponentMonitorStatus componentMonitorStatus = isPendingActions ? ComponentMonitorStatus.REQUIRED
						: ComponentMonitorStatus.NOT_REQUIRED;


				// Updating the run status of this component
				systemServiceBL.updateRunStatus(
						MesmerizeComponentName.THUMBNAIL_CREATION_SERVICE,
						componentMonitorStatus);

			} catch (Exception ex) {
				LOGGER.error(
						"Exception is caught while setting or upsetting SystemManager: "
								+ ex, ex);
			}
		}
	}

	/**
	 * Picks the generator from the file name's type and names the thumbnail after the original's
	 * base name, e.g. clip.mp4 gives clip.jpg in the thumbnails directory. A name that is neither
	 * image nor video generates nothing but still returns true, so the caller moves it as a
	 * success.
	 */
	private boolean createThumbnail(String fileName) {
		
		LOGGER.debug("Generating thumbnail file for original image file -createThumbnail");

		File stitchCompleteFile = FileResolver
				.getStitchCompleteFile(fileName);

		boolean isSuccess = false;

		try {

			String thumbnailFileName = FilenameUtils
					.removeExtension(fileName)
					+ THUMBNAIL_FILE_EXTENSION;

			if (FileTypeUtils.isImageFile(fileName)) {
				
				LOGGER.info("Generating thumbnail file for original image file ["
						+ stitchCompleteFile.getAbsolutePath() + "]");
				
				imageThumbGenerator.generate(stitchCompleteFile,
						FileResolver.getThumbnailFilesDirFile(thumbnailFileName),
						THUMB_IMG_WIDTH, THUMB_IMG_HEIGHT);
			}

			if (FileTypeUtils.isVideoFile(fileName)) {
				
				LOGGER.info("Generating thumbnail file for original video file ["
						+ stitchCompleteFile.getAbsolutePath() + "]");
				
				videoThumbGenerator.generate(stitchCompleteFile,
						FileResolver.getThumbnailFilesDirFile(thumbnailFileName),
						THUMB_IMG_WIDTH, THUMB_IMG_HEIGHT);
			}

			isSuccess = true;

		} catch (Exception ex) {
			LOGGER.error("Can not process file ["
					+ stitchCompleteFile.getAbsolutePath() + "]. Error: " + ex,
					ex);

			isSuccess = false;

		}

		return isSuccess;
	}

	/**
	 * renameTo reports a failed rename by returning false, which the caller treats as not moved;
	 * an exception is logged and also yields false.
	 */
	private boolean moveToMediaFilesDirectory(String fileName) {

		File inputFile = FileResolver
				.getStitchCompleteFile(fileName);
		File outputFile = FileResolver.getMediaFile(fileName);

		boolean isSuccess = false;

		try {
			// Move the stitched complete file to output file path.
			isSuccess = inputFile.renameTo(outputFile);

		} catch (Exception ex) {
			LOGGER.error("Can not move file [" + inputFile.getAbsolutePath()
					+ "]. Error: " + ex, ex);

			isSuccess = false;
		}

		return isSuccess;
	}
}
