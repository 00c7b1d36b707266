/*
 * Handles the RPTS control file type. It removes the existing Layer2 preferences through
 * PlayListBL, converts the parsed RPTSTransientEntity with
 * EntityConverter.convert2LayerPreferences, and saves the result. A SQLException from the delete
 * or the save is logged and rethrown as FileProcessorException.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.entities.Layer2Preferences;
import com.lorlevio.mesmerizeinfra.transiententities.rpts.RPTSTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.EntityConverter;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.sql.SQLException;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Purpose RPTS file processor: replaces the stored Layer2 preferences
 */

@EBean
public class RPTSFileProcessor
        extends AbstractFileProcessor<RPTSTransientEntity> {

    private static final Logger log = LoggerFactory.getLogger(RPTSFileProcessor.class);
    /**
     * When the object is built through RPTSFileProcessor_.getInstance_, its init_ assigns this
     * field from PlayListBL_ for the bound context.
     */
    @Bean
    PlayListBL playListBL;

    @Override
    protected void processFileInternal() throws FileProcessorException {
        try {
            log.info("Deleting Layer2 Preferences: [" + instruction + "].");

            // The delete runs before conversion and save. If either of those fails, the old
            // preferences are already gone and this method does not restore them.
            playListBL.deleteLayer2Preferences();

            log.info("Layer2 Preferences deleted");

            Layer2Preferences layer2Preferences =
                    EntityConverter.convert2LayerPreferences(instruction);

            // Only one preferences record is saved per file, built entirely from this instruction.
            playListBL.saveLayer2Preferences(layer2Preferences);

            log.info("Successfully saved new Layer2 Preferences: " + layer2Preferences);

        } catch (SQLException sqle) {
            // Only SQLException is wrapped. Other exceptions, such as one from the converter,
            // propagate unchanged.
            String message = "Failed to process file [" + instruction + "]. Error: " + sqle;
            log.error(message, sqle);
            throw new FileProcessorException(message, sqle);
        }
    }


    @Override
    protected String getFileTypeInternal() {
        return ControlFileType.RPTS.toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        // Gives Jackson the concrete type to read the instruction as.
        return new TypeReference<RPTSTransientEntity>() {
        };
    }

}
