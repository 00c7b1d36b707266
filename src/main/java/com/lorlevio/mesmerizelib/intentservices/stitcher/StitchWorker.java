/*
 * Rebuilds a downloaded file from its packets. Packets are sorted by packet id and their files
 * from the download-complete directory are concatenated into a working file named after the
 * dossier. That file is checked against the dossier's MD5 when one is given, then moved to a
 * directory chosen by file type. Success deletes the packet files. A missing packet, a checksum
 * mismatch or a failed move deletes the working file and the packet files and reports false. The
 * private helpers share no fields; they reach the same files through the paths FileResolver
 * derives from the dossier and packet names.
 */
package com.lorlevio.mesmerizelib.intentservices.stitcher;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.entities.Dossier;
import com.lorlevio.mesmerizecore.storage.entities.Packet;
import com.lorlevio.mesmerizecore.utils.CodecUtil;
import com.lorlevio.mesmerizecore.utils.FileTypeUtils;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.stitcher.exception.PacketNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class StitchWorker {

    private static final Logger log = LoggerFactory.getLogger(StitchWorker.class);

    /**
     * Worker method to stitch the packets from download directory in working directory.
     * Then verify the checksum of resulting file matches with dossier check sum.
     * At the end, move file from working directory to complete directory for further processing.
     *
     * Also removes the stitched and packet files if unable to stitch given packet files.
     *
     * @return boolean  boolean value returned to indicate success or failure of stitch result
     */
    public boolean stitchPackets(List<Packet> packets, Dossier dossier) throws IOException {
        boolean stitched = false;
        log.debug("Start stitching dossier [" + dossier.getFileName() + "] packets");
        // Sorts the caller's list in place, and later steps rely on this ascending order.
        Collections.sort(packets, new PacketComparator());
        try{
            // Only a missing packet is caught here. Any other IOException from merging propagates
            // to the caller with no cleanup of the partial file.
            mergePackets(packets, dossier.getFileName());
        }catch (PacketNotFoundException e) {

            // Removes the partial working file and whichever packet files still exist, so a retry
            // must download every packet again.
            deleteDossierAndPacketFiles(dossier, packets);
            return stitched;
        }
        // A null, empty or whitespace-only checksum skips verification and leaves the result true.
        // Example: " " trims to length 0, so the file is accepted unchecked.
        boolean result = true;
        if (dossier.getFileCheckSum() != null && dossier.getFileCheckSum().trim().length() > 0) {
        	result = verifyCheckSum(dossier);
     	}
        if (result && moveToDestinationDir(dossier.getFileName())) {
            // Packet files are removed only after the stitched file has passed verification and
            // reached its destination.
            deletePacketFiles(packets);
            log.debug("Successfully stitched complete file for dossier: " + dossier);
            stitched = true;
        } else {
            log.error("Fail to stitch dossier " + dossier + " packets. Checksum verification or move failed.");
            // A checksum mismatch or a failed move deletes both the stitched file and the packet
            // files, so a retry needs every packet again.
            deleteDossierAndPacketFiles(dossier, packets);
        }

        return stitched;
    }



    /**
     * createNewFile is a no-op when a leftover file exists, and opening the FileOutputStream
     * truncates it, so earlier content never survives into the merge.
     */
    private void mergePackets(List<Packet> packets, String fileName) throws IOException,PacketNotFoundException{
        log.debug("Merging dossier packets in file [" + fileName + "]");
        File file = FileResolver.getStitchWorkingFile(fileName);
        file.createNewFile();

        log.debug("Dossier final file [" + file.getAbsolutePath() + "]");
        FileOutputStream resultStream = new FileOutputStream(file);
        InputStream packetStream = null;

        try{
            // With an empty packet list the working file stays empty, and stitchPackets still
            // verifies and moves it.
            for(Packet packet: packets){
                log.debug("Writing packet content: " + packet);

                try {
                    // FileNotFoundException is converted to PacketNotFoundException so
                    // stitchPackets can tell a missing packet apart from other I/O failures and
                    // clean up.
                    packetStream = new FileInputStream(FileResolver.getDownloadCompleteFile(packet.getPacketName()));
                } catch (FileNotFoundException e) {
                    String msg="Cannot find packet file [" + packet.getPacketName() + "] in packet complete dir [" + FileResolver.getDownloadWorkingDirAbsolute() + "]";
                    log.error(msg);
                    throw new PacketNotFoundException(msg,e);
                }

                AndroidFileSystem.copy(packetStream, resultStream);
                // Each packet stream is closed right after copying, so only one packet file is
                // open at a time. The finally block also closes a stream left open when copy
                // throws.
                AndroidFileSystem.closeQuietly(packetStream);

                log.debug("Packet [" + packet.getPacketName() + "] content is added in dossier file");
            }
        }finally {
            AndroidFileSystem.closeQuietly(resultStream);
            AndroidFileSystem.closeQuietly(packetStream);
        }

        log.debug("Successfully merged dossier packets in single file [" + file.getAbsolutePath() + "]");

    }




    /**
     * CodecUtil.md5Hex digests the whole stitched file. The comparison ignores case, so an
     * uppercase hex checksum in the dossier still matches.
     */
    private boolean verifyCheckSum(Dossier dossier) throws IOException {
        log.debug("Dossier [" + dossier.getFileName() + "] checksum verification");

        String dossierCheckSum = dossier.getFileCheckSum();
        File stitchedFile = FileResolver.getStitchWorkingFile(dossier.getFileName());
        InputStream stream = new FileInputStream(stitchedFile);

        try{
            String fileCheckSum = CodecUtil.md5Hex(stream);

            final boolean checkSumMatched = fileCheckSum.equalsIgnoreCase(dossierCheckSum);

            if(checkSumMatched){
                log.debug("Dossier [" + dossier.getFileName() + "] checksum matched with stitched file [" + stitchedFile.getAbsolutePath() + "]");
            }else{
                log.debug("Dossier [" + dossier.getFileName() + "] checksum verification failed");
            }

            return checkSumMatched;
        }finally {
            AndroidFileSystem.closeQuietly(stream);
        }

    }

    private boolean moveToDestinationDir(String fileName){
        File stitchedFile = FileResolver.getStitchWorkingFile(fileName);
        File completedFile;

        // Control files go to the control dir; images, videos and zips to the stitch-complete
        // directory for further processing. Every other type goes straight to the media directory.
        if(FileTypeUtils.isControlFile(fileName)){
            completedFile = FileResolver.getControlDirWorkingFile(fileName);
        }else if(FileTypeUtils.isImageFile(fileName)||FileTypeUtils.isVideoFile(fileName)||FileTypeUtils.isZipFile(fileName)){
            completedFile = FileResolver.getStitchCompleteFile(fileName);
        }else{
            completedFile=FileResolver.getMediaFile(fileName);
        }

        log.debug("Moving stitched file [" + fileName + "] to complete dir [" + completedFile.getParent() + "]");

        // renameTo reports failure by returning false rather than throwing, so the caller decides
        // what to clean up.
        final boolean movementResult = stitchedFile.renameTo(completedFile);

        final boolean moved;

        if(! movementResult){
            log.error("Cannot move stitched file [" + stitchedFile.getAbsolutePath() + "] to complete file [" + completedFile.getAbsolutePath() + "]");
            moved=false;
        }else{
            log.debug("File [" + stitchedFile.getAbsolutePath() + "] is successfully moved to complete file [" + completedFile.getAbsolutePath()+ "]");
            moved=true;
        }
        return moved;
    }

    /**
     * Packets or a working file that are already gone are skipped by the exists checks. A
     * forceDelete failure throws IOException out of stitchPackets.
     */
    private void deleteDossierAndPacketFiles(Dossier dossier, List<Packet> packets) throws IOException {
        log.debug("Removing dossier [" + dossier.getFileName() + "] files (stitch and packets)");



        File resultFile = FileResolver.getStitchWorkingFile(dossier.getFileName());
        if(resultFile.exists()){
            log.debug("Removing stitch result file [" + resultFile.getAbsolutePath() + "]");
            AndroidFileSystem.forceDelete(resultFile);
        }

        for(Packet packet: packets){
            File file = FileResolver.getDownloadCompleteFile(packet.getPacketName());
            if(file.exists()){
                log.debug("Removing packet file [" + file.getAbsolutePath() + "]");
                AndroidFileSystem.forceDelete(file);
            }
        }

        log.debug("Dossier [" + dossier.getFileName() + "] files are removed from stitch and packet directories");
    }


    /**
     * Only packet files are removed here, because the stitched file has already been renamed out
     * of the working directory.
     */
    private void deletePacketFiles(List<Packet> packets) throws IOException {
        log.debug("Removing dossier packets files (total "+packets.size()+")");

        for(Packet packet: packets){
            File file = FileResolver.getDownloadCompleteFile(packet.getPacketName());
            if(file.exists()){
                log.debug("Removing packet file [" + file.getAbsolutePath() + "]");
                AndroidFileSystem.forceDelete(file);
            }
        }

        log.debug("Dossier packets are successfully removed");
    }

    static class PacketComparator implements Comparator<Packet> {

        @Override
        public int compare(Packet o1, Packet o2) {
            // Orders by ascending packet id. Example: ids 3, 1, 2 are merged as 1, 2, 3.
            return o1.getPacketID()<o2.getPacketID()?-1:1;
        }
    }

}
