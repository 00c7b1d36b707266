/*
 * Drains a control-file directory in the background. Each time an intent arrives and the
 * application allows components to run, every file found there is handed to FileProcessorFactory,
 * which picks, loads and initializes a processor for it. A file that is processed, or that its
 * processor declines, is moved to the purge directory. A file whose handling throws is deleted
 * instead, so neither is picked up on the next pass unless the move or delete itself fails.
 * Directories are created once after injection, and the inherited isExecuting flag is true while a
 * pass runs.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.factory.FileProcessorFactory;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.IFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.PPRFFileProcessor;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@EService
public class FileProcessorService extends MesmerizeIntentService {
    private static final String TAG = "FileProcessorService";
    private static final Logger log = LoggerFactory.getLogger(FileProcessorService.class);
    /**
     * Its processors are shared instances, so each call to createFileProcessor re-initializes the
     * same object for a new file of that type.
     */
    @Bean
    FileProcessorFactory fileProcessorFactory;

    public FileProcessorService() {
        super("FileProcessorService");
    }

    /**
     * Runs after injection, so both directories are in place before the first intent is handled.
     * Any failure, including one from forceMkdir, is only printed and the service still starts.
     */
    @AfterInject
    public void createDirectories()
    {
        try {
            File controlFileDir = new File(FileResolver.getControlFilesDirAbsolute());
            File purgeFileDir = new File(FileResolver.getPurgeFilesDirAbsolute());
            if(!controlFileDir.exists()) {
                AndroidFileSystem.forceMkdir(controlFileDir);
            }
            if (!purgeFileDir.exists())
            {
                AndroidFileSystem.forceMkdir(purgeFileDir);
            }

        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    /*
        Executing background service work.
    */
    @Override
    protected void onHandleIntent(Intent intent) {
        // When the application says components must not run, the intent is dropped without
        // touching isExecuting or any file.
        if (MesmerizeApplication.isRunComponent()) {
            isExecuting = true;
            log.info("Start service " + this.getClass().getSimpleName());
            log.info("Checking control files directory [" + FileResolver.getControlFilesDirAbsolute() + "]");
            Collection<File> foundFiles = AndroidFileSystem.listFiles(FileResolver.getControlFilesDirFile(), null, false);
            // CollectionUtils.isEmpty is true for both null and an empty collection, so either
            // case skips the loop.
            if (!CollectionUtils.isEmpty(foundFiles)) {
                log.info("Found " + foundFiles.size() + " files");
                for (File file : foundFiles) {
                    try {
                        log.info("Processing file [" + file.getName() + "]");
                        processFile(file);
                        log.info("File [" + file.getName() + "] successfully processed");
                    } catch (Exception e) {
                        // Any exception lands here, including the FileProcessorException thrown
                        // when no processor could be built. Deleting the file keeps a broken file
                        // from failing again on every pass.
                        log.error("Can not process file [" + file.getAbsolutePath() + "]. Error: " + e, e);
                        //remove file without result when error occurs
                        deleteQuietly(file);
                    }
                    // Checked after each file, not before the first, so a stop request ends the
                    // pass once the current file is finished.
                    if(!MesmerizeApplication.isRunComponent())
                    {
                        break;
                    }
                }
            }
            isExecuting = false;
        }
    }

    /**
     * A null from the factory means that type lookup, reading, decryption, sequence parsing or
     * initialization failed. It becomes a FileProcessorException for onHandleIntent to handle.
     * When canProcessFile returns false the processor is not run, but the file is still moved to
     * purge. An exception from processFile skips the move and leads to deletion instead.
     */
    void processFile(File file) throws SQLException, FileProcessorException {
        log.info("Selecting processor for file [" + file.getName() + "]");
        IFileProcessor fileProcessor = fileProcessorFactory.createFileProcessor(file);
        if (fileProcessor == null) {
            String errorMsg = "No suitable processor is found for file [" + file.getAbsolutePath() + "]";
            log.error(errorMsg);
            throw new FileProcessorException(errorMsg);
        }
        log.info("Found processor for file [" + file.getName() + "]");
        if (fileProcessor.canProcessFile()) {
            // The preferences processor needs the default SharedPreferences, which only a Context
            // can supply, so they are set just before it runs.
            if(fileProcessor instanceof PPRFFileProcessor)
            {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                PPRFFileProcessor pprfFileProcessor = (PPRFFileProcessor)fileProcessor;
                pprfFileProcessor.setPreferences(preferences);
            }
            fileProcessor.processFile();
            log.info("Success processing the file [" + file.getName() + "]");
        }

        moveToPurgeFilesDir(file);
    }

    /**
     * renameTo returns false rather than throwing. On failure the file is only logged and stays in
     * the control directory, where the next pass lists it again. The target keeps the file's own
     * name inside the purge directory.
     */
    void moveToPurgeFilesDir(File file) {
        log.info("Moving file [" + file.getAbsolutePath() + "] to purge files dir [" + FileResolver.getPurgeFilesDirAbsolute() + "]");
        if (file.renameTo(FileResolver.getPurgeFilesDirFile(file.getName()))) {
            log.debug("Successfully moved file [" + file.getName() + "] to purge files dir [" + FileResolver.getPurgeFilesDirAbsolute() + "]");
        } else {
            log.error("Can not move file [" + file.getAbsolutePath() + "] to purge files dir [" + FileResolver.getPurgeFilesDirAbsolute() + "]");
        }
    }

    /**
     * Errors from forceDelete are logged and swallowed so that one undeletable file cannot stop
     * the loop. The early return keeps the success message out of the log.
     */
    private void deleteQuietly(File file) {
        log.info("Deleting file [" + file.getAbsolutePath() + "]");
        try {
            AndroidFileSystem.forceDelete(file);
        } catch (IOException e) {
            log.error("Can not remove file [" + file.getAbsolutePath() + "]. Error: " + e, e);
            return;
        }
        log.debug("Successfully removed file [" + file.getName() + "]");
    }
}
