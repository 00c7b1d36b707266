/*
 * Downloads one packet of a dossier from a URL into a working file, checks its checksum against
 * the packet's expected value, and then renames the file into its final directory. execute runs
 * download, verify and move in that order. Each later step finds the working file again from the
 * packet name, so a step can only work on what the step before it wrote. Every failure reaches the
 * caller as a PacketDownloadException. Only a checksum failure deletes the working file; a failed
 * download or move leaves whatever file is there.
 */
package com.lorlevio.mesmerizelib.services.downloaderservice;

import com.lorlevio.mesmerizecore.storage.entities.Dossier;
import com.lorlevio.mesmerizecore.storage.entities.Packet;
import com.lorlevio.mesmerizecore.utils.CodecUtil;
import com.lorlevio.mesmerizecore.utils.FileTypeUtils;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.services.downloaderservice.exception.CheckSumException;
import com.lorlevio.mesmerizelib.services.downloaderservice.exception.PacketDownloadException;
import com.lorlevio.mesmerizelib.services.downloaderservice.exception.PacketMovementException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketDownloader {

	private static final Logger log = LoggerFactory.getLogger(PacketDownloader.class);
	/**
	 * All three fields are set once in the constructor, so one instance serves exactly one packet
	 * and one URL.
	 */
	private final Packet packetToBeDownloaded;
	private final Dossier dossier;
	private final String downloadUrl;

	public PacketDownloader(Packet packetToBeDownloaded, Dossier dossier, String downloadUrl) {
		this.packetToBeDownloaded = packetToBeDownloaded;
		this.dossier = dossier;
		this.downloadUrl = downloadUrl;
	}

	public void execute() throws PacketDownloadException {

		final long startMillis = System.currentTimeMillis();

		log.debug("Download thread started for packet [" + packetToBeDownloaded + "]");
		try {

			downloadPacket(packetToBeDownloaded);
			verifyCheckSum(packetToBeDownloaded);
			movePacket(packetToBeDownloaded, dossier);

		} catch (CheckSumException csex) {

			// If the delete fails, deletePacket throws IllegalStateException, and that leaves
			// execute in place of the PacketDownloadException below.
			deletePacket(packetToBeDownloaded);

			String errMsg = "Cannot complete downloading packet [" + packetToBeDownloaded + "]. Error: " + csex;
			throw new PacketDownloadException(errMsg, csex);

		} catch (Exception ex) {

			// A PacketDownloadException thrown by downloadPacket is also caught here, so the
			// caller gets it wrapped a second time.
			String errMsg = "Cannot complete downloading packet [" + packetToBeDownloaded + "]. Error: " + ex;
			throw new PacketDownloadException(errMsg, ex);

		} catch (Throwable t) {

			// Only Errors and other throwables that are not Exceptions get this far, because
			// Exception is caught above.
			String errMsg = "Unexpected error: " + t;
			throw new PacketDownloadException(errMsg, t);

		} finally {

			// Runs on success and on failure, so every attempt logs its duration.
			final long elapsedTime = System.currentTimeMillis() - startMillis;
			log.debug("Download thread finished in " + elapsedTime + " ms");
		}
	}

	private void downloadPacket(Packet packetToBeDownloaded) throws PacketDownloadException {

		try {

			// The working path depends only on the packet name; verifyCheckSum, movePacket and
			// deletePacket build the same path the same way.
			File packetDownloadFile = FileResolver.getDownloadWorkingFile(packetToBeDownloaded.getPacketName());

			log.debug("Downloading packet [" + packetToBeDownloaded.getPacketName() + "] from url [" + downloadUrl + "] to temporal file [" + packetDownloadFile.getAbsolutePath() + "]");

			// attempt to download the packet
			byte[] bytes = MesmerizeCommunicator.pullGetResponse(downloadUrl, byte[].class);
			// The whole response is held in memory as one byte array before it is written out.
			AndroidFileSystem.writeByteArrayToFile(bytes, packetDownloadFile);

			log.debug("Packet [" + packetToBeDownloaded.getPacketName() + "] is downloaded to working dir [" + FileResolver.getDownloadWorkingDirAbsolute() + "]");

		} catch (Exception ex) {
			String errMsg = "Can not download packet [" + packetToBeDownloaded.getPacketName() + "]";
			throw new PacketDownloadException(errMsg, ex);
		}
	}

	private void movePacket(Packet packetInDownloadWIP, Dossier dossier) throws PacketMovementException {

		String physicalFileName = packetInDownloadWIP.getPacketName();

		log.debug("Moving downloaded packet [" + physicalFileName + "] to complete dir [" + FileResolver.getDownloadCompleteDirAbsolute() + "]");

		File downloadedPacketWorkingFile = FileResolver.getDownloadWorkingFile(packetInDownloadWIP.getPacketName());
		File destinationPacketCompleteFile = null;

		// packets of single-packet dossiers are moved based on the file type
		if (dossier.getNumberOfPackets() == 1 ) {

			// Control files go to the control dir, images/videos/zips to the stitch complete dir, anything else to the media folder.
			if( FileTypeUtils.isControlFile(dossier.getFileName()) ) {
				// The file type is tested on the dossier's file name, but the destination is named
				// after the packet's getFileName.
				destinationPacketCompleteFile = FileResolver.getControlDirWorkingFile(packetInDownloadWIP.getFileName());
			}else if( FileTypeUtils.isImageFile(dossier.getFileName()) || FileTypeUtils.isVideoFile(dossier.getFileName()) || FileTypeUtils.isZipFile(dossier.getFileName())){
				destinationPacketCompleteFile = FileResolver.getStitchCompleteFile(packetInDownloadWIP.getFileName());
			}else {
				destinationPacketCompleteFile = FileResolver.getMediaFile(packetInDownloadWIP.getFileName());
			}

		} else {
			// A dossier with several packets, say getNumberOfPackets() of 3, takes this branch,
			// and each packet keeps its packet name in the download complete directory.
			destinationPacketCompleteFile = FileResolver.getDownloadCompleteFile(packetInDownloadWIP.getPacketName());
		}

		// File.renameTo reports failure by returning false instead of throwing, and it can fail
		// across file systems; a false result becomes a PacketMovementException.
		boolean movementResult = downloadedPacketWorkingFile.renameTo(destinationPacketCompleteFile);
		if (!movementResult) {

			String errorMessage = "Packet Movement Exception: can not move file [" + downloadedPacketWorkingFile.getAbsolutePath() + "] to new file [" + destinationPacketCompleteFile.getAbsolutePath() + "]";
			throw new PacketMovementException(errorMessage);
		}

		log.debug("Packet [" + physicalFileName + "] file [" + downloadedPacketWorkingFile.getAbsolutePath() + "] is successfully moved to complete file [" + destinationPacketCompleteFile.getAbsolutePath() + "]");
	}

	private void deletePacket(Packet packetInDownloadWIP) {
		// Delete the working file
		String physicalFileName = packetInDownloadWIP.getPacketName();

		log.debug("Deleting downloaded packet [" + physicalFileName + "] from working dir [" + FileResolver.getDownloadWorkingDirAbsolute() + "]");

		File downloadedPacketWorkingFile = FileResolver.getDownloadWorkingFile(packetInDownloadWIP.getPacketName());

		// delete the packet
		boolean result = downloadedPacketWorkingFile.delete();

		// A false return from delete means the file is still there (or never was), and it is
		// turned into an unchecked exception.
		if (!result) {
			throw new IllegalStateException("File [" + downloadedPacketWorkingFile.getAbsolutePath() + "] is NOT deleted");
		}

		log.debug("File [" + downloadedPacketWorkingFile.getAbsolutePath() + "] is successfully deleted");
	}

	private void verifyCheckSum(Packet downloadedPacket) throws CheckSumException {

		// Starts as null so the finally block can be reached even when the FileInputStream
		// constructor throws.
		InputStream fis = null;
		try {

			File downloadedFile = FileResolver.getDownloadWorkingFile(downloadedPacket.getPacketName());
			fis = new FileInputStream(downloadedFile); // has closed in finally block

			String checksumActual = CodecUtil.md5Hex(fis);

			// If the checksum of the downloaded file does not match the expected checksum of the
			// packet then throw exception
			if (!checksumActual.equalsIgnoreCase(downloadedPacket.getPacketCheckSum())) {

				log.debug("Checksum of downloaded entities mismatch Server => " + downloadedPacket.getPacketCheckSum() + " Downloaded => " + checksumActual);
				throw new CheckSumException("Packet Checksum Mismatch");
			}

		} catch (FileNotFoundException e) {

			// A missing working file is reported as a CheckSumException, so execute takes its
			// delete-and-rethrow path for it as well.
			throw new CheckSumException("FileNotFoundException in PacketDownloader verifyCheckSum ==> " + e, e);

		} catch (IOException ie) {

			// Read errors while hashing are also reported as a CheckSumException.
			throw new CheckSumException("IOException in PacketDownloader verifyCheckSum ==> " + ie, ie);

		} finally {
			AndroidFileSystem.closeQuietly(fis);
		}
	}
}
