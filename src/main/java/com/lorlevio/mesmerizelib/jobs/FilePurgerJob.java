/*
 * Frees space in the media folder in stages once usable space drops below a minimum. The first
 * stage deletes files whose names no playlist references. If space is still short, a second stage
 * deletes the oldest files one at a time until a higher target is reached or nothing deletable is
 * left. Before each file is deleted, its checksum, explicit file request and dossier records are
 * removed from the database. Space is measured again after each stage, and the job never throws.
 */
package com.lorlevio.mesmerizelib.jobs;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.jobs.base.AbstractJobIntentService;
import com.lorlevio.mesmerizelib.jobs.exception.JobException;
import com.lorlevio.mesmerizelib.storage.bl.FileRequestBL;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.io.File;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@EService
public class FilePurgerJob extends AbstractJobIntentService {
	/**
	 * 100 * 1024 = 102400 KB (100 MB); the job acts only when usable space falls below this.
	 */
	private static final int MIN_DISK_SPACE_KB = 100 * 1024;
	/**
	 * 524288 KB (512 MB); the oldest-first stage keeps deleting until usable space reaches this,
	 * well above the trigger level.
	 */
	private static final int REQUIRED_DISK_SPACE_KB = 512 * 1024;
	private static final String TAG = "FilePurgerJob";

	@Bean
	PlayListBL playListBL;

	@Bean
	PacketBL packetBL;

	@Bean
	FileRequestBL fileRequestBL;

	public FilePurgerJob() {
		super(TAG);
	}

	@Override
	protected JobName getJobName() {
		return JobName.FilePurger;
	}
	
	@Override
	protected void executeJob() throws JobException {
		long usableSpaceKb = AndroidFileSystem
				.getUsableSpaceKb(FileResolver.getMediaFilesDirAbsolute());
		if (isEnoughDiskSpace(usableSpaceKb)) {
			return;
		}
		log.info("Not enough disk space (" + usableSpaceKb + " Kb)");
		deleteFilesNotExistInPlayLists();

		// recalculate free space
		usableSpaceKb = AndroidFileSystem.getUsableSpaceKb(FileResolver
				.getMediaFilesDirAbsolute());
		log.info("Usable disk space [" + usableSpaceKb + "] Kb");

		if (isEnoughDiskSpace(usableSpaceKb)) {
			return;
		}
		log.info("Not enough disk space (" + usableSpaceKb + " Kb)");

		// This stage stops only at REQUIRED_DISK_SPACE_KB, the higher level, not at
		// MIN_DISK_SPACE_KB.
		deleteFilesExistingInPlayLists();
		usableSpaceKb = AndroidFileSystem.getUsableSpaceKb(FileResolver
				.getMediaFilesDirAbsolute());
		log.info("Usable disk space [" + usableSpaceKb + "] Kb");

		if (isEnoughDiskSpace(usableSpaceKb)) {
			return;
		}
		
		log.warn("Not enough disk total space (" + usableSpaceKb
				+ " Kb). Can not delete anymore files.");
	}

	private void deleteFilesNotExistInPlayLists() {
		log.info("Searching all files in mediaFolder ["
				+ FileResolver.getMediaFilesDirAbsolute() + "]");

		Collection<File> allMediaFiles = AndroidFileSystem
				.getAllFiles(FileResolver.getMediaFilesDirAbsolute());

		log.info("Found [" + allMediaFiles.size() + "] files");
		log.info("Searching media files not present in database playlists");

		// If the playlist query fails, the list comes back empty and this stage deletes nothing.
		List<File> mediaFilesToDelete = findCandidatesToDelete(allMediaFiles);
		log.info("Found [" + mediaFilesToDelete.size() + "] candidates to delete");

		if (mediaFilesToDelete.isEmpty()) {
			return;
		}

		log.info("Deleting media files that are not exist in Layer1PlayList and Layer2PlayList: "
				+ mediaFilesToDelete);

		for (File file : mediaFilesToDelete) {
			// The database records are cleared first, then the file; a failed delete here is not
			// retried or tracked.
			clearMediaFileFromDatabase(file.getName());
			AndroidFileSystem.deleteFileQuietly(file);
		}
		
		log.info("Deleting media files completed");
	}
	
	private List<File> findCandidatesToDelete(Collection<File> allMediaFiles) {
		// All names are gathered so that one batched query can check them against the playlists.
		List<String> fileNames = new LinkedList<String>();
		for (File mediaFile : allMediaFiles) {
			fileNames.add(mediaFile.getName());
		}

		List<File> mediaFilesToDelete = new LinkedList<File>();
		try {
			Set<String> filesInPlayLists = playListBL.findFilesInPlayLists(fileNames);
			
			for (File file : allMediaFiles) {
				// Files are matched by bare name only, so a file whose name appears in any
				// playlist is kept, whatever directory it sits in.
				if (! filesInPlayLists.contains(file.getName())) {
					mediaFilesToDelete.add(file);
				}
			}		
		} catch (SQLException e) {
			log.error("Failed to get media files by names: " + fileNames
					+ ". Error: " + e, e);
		}
		return mediaFilesToDelete;
	}

	private void deleteFilesExistingInPlayLists() {
		// Deletes one file per pass and measures the space again before each pass. The loop ends
		// only at the required level or when no file it could delete is left.
		List<File> undeletableFiles = new LinkedList<File>();
		while (true) {
			long usableSpaceKb = AndroidFileSystem
					.getUsableSpaceKb(FileResolver.getMediaFilesDirAbsolute());
			if (usableSpaceKb >= REQUIRED_DISK_SPACE_KB) {
				log.info("Enough free disk space (" + usableSpaceKb + " Kb)");
				return;
			}

			List<File> ancientFiles = new LinkedList<File>(
					AndroidFileSystem.getAllFiles(FileResolver
							.getMediaFilesDirAbsolute()));
			// removeAll compares files by File.equals, that is by path, so files that failed to
			// delete are skipped; without this the loop would pick the same file forever.
			ancientFiles.removeAll(undeletableFiles);
			if (ancientFiles.isEmpty()) {
				log.info("Folder "
						+ " ["
						+ FileResolver.getMediaFilesDirAbsolute() + "] has no file left to delete");
				return;
			}
			// Delete the oldest file first
			File fileToDelete = sortFilesByLastModifiedDate(ancientFiles).get(0);
			// The records are cleared before the delete is tried, so they are gone even when the
			// file stays and is put on the undeletable list.
			clearMediaFileFromDatabase(fileToDelete.getName());
			if (!AndroidFileSystem.deleteFileQuietly(fileToDelete)) {
				undeletableFiles.add(fileToDelete);
			}
		}
	}

	/**
	 * The three deletions run in order; an SQLException stops the rest and is only logged, so the
	 * caller still deletes the file.
	 */
	private void clearMediaFileFromDatabase(String fileName) {
		log.info("Deleting media file [" + fileName + "] from database");
		try {
			packetBL.deleteMediaFileChecksum(fileName);
			fileRequestBL.deleteExplicitFileRequestForFileName(fileName);
			packetBL.removeDossierWithPackets(fileName);
		} catch (SQLException e) {
			String msg = "Failed to delete records of media file [" + fileName
					+ "] from database" + e;
			log.error(msg, e);
		}
	}

	private boolean isEnoughDiskSpace(long usableSpaceKb) {
		// The check uses >=, so exactly 102400 KB counts as enough.
		boolean isEnoughDiskSpace = usableSpaceKb >= MIN_DISK_SPACE_KB;
		if (isEnoughDiskSpace) {
			log.info("Usable disk space is enough (" + usableSpaceKb + " Kb)");
		}
		return isEnoughDiskSpace;
	}

	/**
	 * Sorts the given list in place, oldest first, and returns that same list. The explicit
	 * comparison avoids overflow from subtracting long timestamps: 1000 against 2000 gives -1,
	 * which puts the 1000 file first.
	 */
	private List<File> sortFilesByLastModifiedDate(List<File> allMediaFiles) {
		Collections.sort(allMediaFiles, new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				return file1.lastModified() > file2.lastModified() ? 1 : (file1
						.lastModified() < file2.lastModified() ? -1 : 0);
			}
		});
		return allMediaFiles;
	}
}
