/*
 * Contract for a processor that is loaded from file content and a sequence number, checked with
 * canProcessFile, then run with processFile; AbstractFileProcessor implements it.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers;

import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;

import java.util.Date;

public interface IFileProcessor {

    void processFile() throws FileProcessorException;

    void initialize(String fileContent, int fileSequence) throws FileProcessorException;

    String getFileType();

    boolean canProcessFile();

    Date getInstructionDate();
}
