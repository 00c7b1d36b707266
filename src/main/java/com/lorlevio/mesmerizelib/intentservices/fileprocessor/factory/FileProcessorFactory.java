/*
 * Maps a control file to the processor that handles it. The file extension, upper-cased, selects a
 * ControlFileType, which keys a map of processor beans filled once after injection. The chosen
 * processor is then fed the file's content, decrypted by the injected AESCipher, and a sequence
 * number taken from the third underscore-separated part of the name. Each type has one shared
 * processor instance, so every file of a type re-initializes the same object. Any failure along
 * the way yields null rather than an exception.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.factory;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.utils.FileTypeUtils;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AESCipher;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.IFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.APLSFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.CHNLFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.CPLSFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.CTLSFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.CTRLDICTFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.DPRTFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.EnterpriseExchangeFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.FPLSFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.GoogleCalendarFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.GoogleYoutubeFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.PCTLFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.PPRFFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.RPTSFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.TwitterFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.WeatherFileProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class FileProcessorFactory {
    private static final Logger log = LoggerFactory.getLogger(FileProcessorFactory.class);
    /**
     * Keyed by type and filled by initialize, so it is empty until injection completes. A type
     * with no entry gets null from get.
     */
    private Map<ControlFileType, IFileProcessor> fileProcessors = new HashMap<ControlFileType, IFileProcessor>();
    @Bean
    AESCipher cipher;
    @Bean
    APLSFileProcessor aplsFileProcessor;
    @Bean
    CHNLFileProcessor chnlFileProcessor;
    @Bean
    CPLSFileProcessor cplsFileProcessor;
    @Bean
    CTLSFileProcessor ctlsFileProcessor;
    @Bean
    CTRLDICTFileProcessor ctrldictFileProcessor;
    @Bean
    DPRTFileProcessor dprtFileProcessor;
    @Bean
    FPLSFileProcessor fplsFileProcessor;
    @Bean
    RPTSFileProcessor rptsFileProcessor;
    @Bean
    PCTLFileProcessor pctlFileProcessor;
    @Bean
    PPRFFileProcessor pprfFileProcessor;
    @Bean
    TwitterFileProcessor twitterFileProcessor;
    @Bean
    GoogleCalendarFileProcessor googleCalendarFileProcessor;
    @Bean
    GoogleYoutubeFileProcessor youtubeFileProcessor;
    @Bean
    WeatherFileProcessor weatherFileProcessor;
    @Bean
    EnterpriseExchangeFileProcessor enterpriseExchangeFileProcessor;

    @AfterInject
    public void initialize() {
        fileProcessors.put(ControlFileType.CPLS, cplsFileProcessor);
        fileProcessors.put(ControlFileType.APLS, aplsFileProcessor);
        fileProcessors.put(ControlFileType.DPRT, dprtFileProcessor);
        fileProcessors.put(ControlFileType.CHNL, chnlFileProcessor);
        fileProcessors.put(ControlFileType.RPTS, rptsFileProcessor);
        fileProcessors.put(ControlFileType.FPLS, fplsFileProcessor);
        fileProcessors.put(ControlFileType.PCTL, pctlFileProcessor);
        fileProcessors.put(ControlFileType.CTLS, ctlsFileProcessor);
        fileProcessors.put(ControlFileType.CTRLDICT, ctrldictFileProcessor);
        fileProcessors.put(ControlFileType.PPRF, pprfFileProcessor);
        fileProcessors.put(ControlFileType.TWITTER, twitterFileProcessor);
        fileProcessors.put(ControlFileType.GOOGLECAL, googleCalendarFileProcessor);
        fileProcessors.put(ControlFileType.GOOGLEYOUTUBE, youtubeFileProcessor);
        fileProcessors.put(ControlFileType.WEATHER, weatherFileProcessor);
        fileProcessors.put(ControlFileType.EXCHANGE, enterpriseExchangeFileProcessor);

    }

    /**
     * Steps run in order: type lookup, read, decrypt, sequence parse, initialize, and the first
     * one that throws ends the attempt. An extension not in ControlFileType makes valueOf throw
     * IllegalArgumentException. A type missing from the map gives null, which fails at getClass in
     * the next log line. Both are caught, like I/O or decryption errors, and turned into a null
     * return.
     */
    public IFileProcessor createFileProcessor(File file) {
        IFileProcessor fileProcessor = null;
        try {
            ControlFileType controlFileType = ControlFileType.valueOf(FileTypeUtils.getExtension(file.getName()).toUpperCase());
            fileProcessor = fileProcessors.get(controlFileType);
            log.debug("Suitable file processor [" + fileProcessor.getClass().getSimpleName() + "] is found");
            log.debug("Reading file [" + file.getName() + "] content");
            byte[] fileBytes = AndroidFileSystem.readFileToByteArray(file);
            log.debug("Decrypting file [" + file.getName() + "] content");
            String decryptedContent = cipher.decrypt(fileBytes);
            log.debug("Getting the sequence number of the file [" + file.getName() + "]");
            int sequence = extractFileSequence(file.getName());
            log.debug("Initializing file processor");
            fileProcessor.initialize(decryptedContent, sequence);
        } catch (Exception e) {
            log.error("Failed to initialize file processor. Error: " + e, e);
            // Reset so that a processor found before a later step failed is not returned.
            fileProcessor = null;
        }
        return fileProcessor;
    }

    /**
     * Strips the last extension with substringBeforeLast (the whole name if there is no dot),
     * splits on underscores and parses the third part, ignoring any later parts. For example,
     * "ab_cd_42_x.chnl" gives "ab_cd_42_x", then parts [ab, cd, 42, x], then 42. "ab_cd.chnl" has
     * two parts and throws. So does "ab_cd_.chnl", because split drops the trailing empty part.
     */
    int extractFileSequence(String fileName) {
        String[] nameParts = StringUtils.substringBeforeLast(fileName, ".").split("_");
        if (nameParts.length >= 3) {
            String sequenceString = nameParts[2];
            try {
                return Integer.parseInt(sequenceString);
            } catch (NumberFormatException e) {
                String errorMsg = "No sequence could be parsed from file name [" + fileName + "]. Expected sequence name part [" + sequenceString + "]";
                log.error(errorMsg, e);
                throw new IllegalArgumentException(errorMsg, e);
            }
        } else {
            throw new IllegalArgumentException("No sequence could be parsed from file name [" + fileName + "]");
        }
    }
}
