/*
 * Replaces every control dictionary record with the entries of a parsed CTRLDICT instruction.
 * processFileInternal converts the instruction through EntityConverter first. It then clears the
 * stored records and saves the new list through ControlBL. The file type key is the CTRLDICT type
 * name alone, so every CTRLDICT file gets the same key.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.entities.ControlDictionaryEntity;
import com.lorlevio.mesmerizeinfra.transiententities.ctrldict.CTRLDICTListTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.EntityConverter;
import com.lorlevio.mesmerizelib.storage.bl.ControlBL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class CTRLDICTFileProcessor extends AbstractFileProcessor<CTRLDICTListTransientEntity> {

    private static Logger log = LoggerFactory.getLogger(CTRLDICTFileProcessor.class);

    @Bean
    ControlBL controlBL;

    @Override
    protected void processFileInternal() throws FileProcessorException {

        try {
            log.info("Converting instruction to List of AllChannels");
            List<ControlDictionaryEntity> controlDictionaryEntityList = null;
            // A conversion failure is thrown before anything is deleted, so the existing records
            // stay.
            try {
                controlDictionaryEntityList = EntityConverter.convertToControlDictionaryEntities(instruction);
            } catch (Exception e) {
                log.error("Error:" + e, e);
                throw new FileProcessorException("Failed to process file [" + instruction + "]. Error: " + e, e);
            }
            // A null conversion result becomes an empty list. The records are then still cleared,
            // and nothing new is saved.
            if (controlDictionaryEntityList == null) {
                controlDictionaryEntityList = new ArrayList<>();
            }
            log.info("Deleting all ControlDictionaryEntities");
            // Delete and save are separate calls. If the save throws after this delete, the old
            // records are already removed.
            controlBL.deleteAllControlDictionaryRecords();

            log.info("Populating ControlDictionary with new data");
            controlBL.save(controlDictionaryEntityList);

        } catch (SQLException e) {
            // Only SQLException is wrapped here. Runtime exceptions from the delete or the save
            // are not caught by this block.
            String msg = "Failed to process file [" + instruction + "]. Error: " + e;
            log.error(msg, e);
            throw new FileProcessorException(msg, e);
        }
    }

    @Override
    protected String getFileTypeInternal() {
        return ControlFileType.CTRLDICT.toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        // The anonymous subclass keeps the generic type CTRLDICTListTransientEntity available to
        // Jackson at runtime, despite type erasure.
        return new TypeReference<CTRLDICTListTransientEntity>() {
        };
    }
}
