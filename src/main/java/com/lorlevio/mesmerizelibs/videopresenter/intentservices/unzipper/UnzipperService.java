/*
 * Background IntentService that, on each intent, asks PacketBL for a batch of pending zip records
 * and extracts each archive into its own folder under the unzipped media directory. It then moves
 * the matching file from the stitch-complete directory into the media directory. createDirectories
 * runs after injection and sets unzippedFileDir, the root that unzip, resolveEntry and dirChecker
 * all resolve against. Each outcome is reported to PacketBL as a completion or as a failure
 * carrying the retry limit. Afterwards the component's run status is set from the count still
 * pending.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.unzipper;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.MediaFileCheckSum;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EService
public class UnzipperService extends IntentService {
    private static final Logger log = LoggerFactory
            .getLogger(UnzipperService.class);

    /**
     * Batch size requested per intent; records beyond it wait for a later intent.
     */
    private static final int ITEM_COUNT_TO_PROCESS = 10;
    private static final String TAG = "UnnzipperService";

    @Bean
    PacketBL packetBL;
    @Bean
    SystemServiceBL systemServiceBL;
    
    /**
     * Retry limit read from an integer resource; it is passed to PacketBL on failure and also
     * decides when a failed file is moved anyway.
     */
    @IntegerRes
    int maxunzippingretrycount;

    public UnzipperService() {
        super("UnnzipperService");
    }
    private File unzippedFileDir;
    
    /**
     * Any exception here is caught and dropped, so unzippedFileDir can still point at a directory
     * that does not exist.
     */
    @AfterInject
    public void createDirectories(){
    	try{
    		File stitchCompleteDir = new File(FileResolver.getStitchCompleteDirAbsolute());
    		unzippedFileDir = new File(FileResolver.getUnzippedMediaFilesDirAbsolute());
    		
    		if(!stitchCompleteDir.exists()){
    			AndroidFileSystem.forceMkdir(stitchCompleteDir);
    		}
    		
    		if(!unzippedFileDir.exists())
    			AndroidFileSystem.forceMkdir(unzippedFileDir);
    	}catch(Exception ex){   		
    		
    	}
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            List<MediaFileCheckSum> mediaFileCheckSumList = packetBL
                    .getTobeUnzippedFiles(ITEM_COUNT_TO_PROCESS);

            // An empty batch returns here, before the run status below is updated.
            if (mediaFileCheckSumList.isEmpty())
                return;

            log.debug("Processing " + mediaFileCheckSumList.size() + " Zip Files for unzipping ");

            for (MediaFileCheckSum mediaFileCheckSum : mediaFileCheckSumList) {

                String fileName = mediaFileCheckSum.getFileName();
                boolean success = unzip(fileName);
                if (success){
                	packetBL.completeUnzippingFiles(fileName);
                	moveToMediaFilesDirectory(fileName);
                }	
                else {
                	packetBL.failedUnzipping(fileName , maxunzippingretrycount);
                	
                	// Compares the retry count loaded before this attempt; with a limit of 3, a
                	// record read with count 2 is on its last try, so its file is moved even
                	// though unzipping failed.
                	if(mediaFileCheckSum.getUnzippingRetry() == maxunzippingretrycount - 1)
                		moveToMediaFilesDirectory(fileName);
                }
            }
        } catch (SQLException e) {
            log.error("Exception during UnzippingService execution: " + e , e);
        }

        try {
            // REQUIRED while any zip is still pending, so the component is marked to run again.
            ComponentMonitorStatus status = (packetBL.getPendingUnzippingReqCount() > 0) ? 
                    ComponentMonitorStatus.REQUIRED
                    : ComponentMonitorStatus.NOT_REQUIRED;
            systemServiceBL.updateRunStatus(MesmerizeComponentName.UNZIPPING_SERVICE, status);
        }
        catch (Exception e) {
            log.error("Exception is caught while setting or upsetting SystemManager: " + e, e);
        }
    }

    private boolean unzip(String fileName){
        File zipFile = FileResolver.getZippedMediaFile(fileName);
        // Entries go into a folder named after the zip, where FileResolver.getUnzippedMediaFile
        // looks for them.
        String zipFolder = fileName.split("_")[0].replace(".zip", "") + File.separator;
        try {
            dirChecker(zipFolder);
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                // Directory entries are checked here too, so a directory name cannot escape the
                // unzip root either.
                File target = resolveEntry(zipFolder + ze.getName());
                if (ze.isDirectory()) {
                    dirChecker(zipFolder + ze.getName());
                } else {
                    FileOutputStream fout = new FileOutputStream(target);
                    // Copies one byte per read call until the entry's end, signalled by -1.
                    for (int c = zin.read(); c != -1; c = zin.read()) {
                        fout.write(c);
                    }

                    zin.closeEntry();
                    fout.close();
                }

            }
            zin.close();
            return true;
        } catch (Exception e) {
            // Any failure, including a rejected entry path, ends extraction and reports false, so
            // the caller takes the retry path.
            Log.e("Decompress", "unzip", e);
        }
        return false;
    }

    // Rejects entries that would be written outside the unzip directory
    private File resolveEntry(String entryName) throws IOException {
        // Canonical paths collapse "..", so an entry like "../x" resolves outside the root; the
        // trailing separator keeps a sibling such as "unzipped2" from matching a root named
        // "unzipped".
        File target = new File(unzippedFileDir, entryName);
        String dirPath = unzippedFileDir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

    private void dirChecker(String dir) {
        // Relative paths are resolved under unzippedFileDir, the same root that resolveEntry
        // checks against.
        File f = new File(unzippedFileDir, dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
    
    private void moveToMediaFilesDirectory(String fileName){
    	File sourceFile = FileResolver.getStitchCompleteFile(fileName);
    	File destinationFile = FileResolver.getMediaFile(fileName);
        
        try {
          // The catch handles only exceptions that renameTo throws, such as SecurityException.
          sourceFile.renameTo(destinationFile);
        } catch (Exception ex) {
            log.error("Can not move file [" 
                    + sourceFile.getAbsolutePath() 
                    + "]. Error: " + ex , ex);
        }
    }

}
