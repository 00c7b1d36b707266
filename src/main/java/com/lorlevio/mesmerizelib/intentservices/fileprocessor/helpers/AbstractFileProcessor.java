/*
 * Base for file processors that read JSON content and skip files older than the last processed
 * sequence of their type. initialize parses the content into instruction through the subclass's
 * type reference and keeps the sequence number; canProcessFile compares that number with the
 * stored log for the file type; processFile runs the subclass's processFileInternal and then saves
 * type, sequence and instruction date through FileProcessorLogBL. initialize must succeed before
 * processFile or getFileType, which otherwise throw IllegalStateException.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.entities.FileProcessorLog;
import com.lorlevio.mesmerizeinfra.communicator.JsonConverter;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL;

import java.util.Date;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public abstract class AbstractFileProcessor<T> implements IFileProcessor {

    private static final Logger log = LoggerFactory.getLogger(AbstractFileProcessor.class);

    protected static final String DATE_FORMAT = "MM/dd/yyyy";

    @Bean
    protected FileProcessorLogBL fileProcessorLogBL;

    /**
     * Set by initialize, compared in canProcessFile and written to the log after processing; it is
     * 0 until initialize runs.
     */
    private int fileSequenceNumber;

    protected T instruction;

    @Override
    public void processFile() throws FileProcessorException {
        checkInitialized();

        // The log is saved only if this returns without throwing, so a failed run leaves the
        // stored sequence for this file type as it was.
        processFileInternal();

        log.info("Saving processed sequence log for file type [" + getFileType() + "]");

        try {
            fileProcessorLogBL.saveOrUpdateLog(getFileTypeInternal(), fileSequenceNumber, getInstructionDate());
        } catch (Exception e) {
            String errorMessage = "Cannot save sequence number:" + e;
            // A storage failure surfaces as FileProcessorException even though the processing
            // itself has already run.
            throw new FileProcessorException(errorMessage, e);
        }
    }

    @Override
    public String getFileType() {
        checkInitialized();
        return getFileTypeInternal();
    }

    @Override
    public Date getInstructionDate() {
        // Returns null unless a subclass overrides it, and processFile passes that value on to
        // saveOrUpdateLog.
        return null;
    }

    @Override
    public void initialize(String fileContent, int fileSequence) throws FileProcessorException {
        this.fileSequenceNumber = fileSequence;
        try {
            this.instruction = (T) JsonConverter.getObjectFromJson(fileContent,
                                                                   getEntityTypeReference());
        } catch (Exception e) {
            log.error(e.getMessage());
            // Cleared so that a failed re-initialization cannot leave an earlier instruction in
            // place for processFile.
            this.instruction = null;
            throw new FileProcessorException("Cannot deserialize the file content" + e, e);
        }
    }

    private void checkInitialized() {
        if (instruction == null) {
            String msg = "File processor is not initialized!";
            log.error(msg);
            throw new IllegalStateException(msg);
        }
    }

    @Override
    public boolean canProcessFile() {
        boolean canProcess = true;
        // Unlike processFile, this does not require initialization and uses whatever sequence
        // number is currently set.
        String fileType = getFileTypeInternal();
        log.info("File details: sequence [" + fileSequenceNumber + "], logFileType [" + fileType
                + "]");
        FileProcessorLog logEntity = null;

        try {
            logEntity = fileProcessorLogBL.getLogByFileType(fileType);
        } catch (Exception e) {
            // A lookup failure only prints the trace and leaves logEntity null, so the file is
            // then treated as processable.
            e.printStackTrace();
        }

        // Only a strictly older sequence is rejected: stored 6 with file 5 gives false, while
        // stored 5 with file 5, or no log entry, gives true.
        if (logEntity != null && logEntity.getLastProcessedSequence() > fileSequenceNumber) {
            log.info("File Type [" + fileType + "] sequence is older than stored in log ["
                     + logEntity.getLastProcessedSequence() + "].");
            canProcess = false;
        }

        return canProcess;
    }

    /**
     * Supplies the Jackson type the JSON content is read into; it must describe T, because the
     * result is cast to T.
     */
    protected abstract TypeReference getEntityTypeReference();

    protected abstract String getFileTypeInternal();

    protected abstract void processFileInternal() throws FileProcessorException;
}
