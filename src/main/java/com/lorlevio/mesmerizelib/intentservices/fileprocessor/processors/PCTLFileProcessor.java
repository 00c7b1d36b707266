/*
 * Handles the PCTL control file type. Its content is read as PCTLTransientEntity, but nothing acts
 * on it: processFileInternal is empty, so processing such a file changes no data in this class.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizeinfra.transiententities.pctl.PCTLTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;

import org.codehaus.jackson.type.TypeReference;

@EBean
public class PCTLFileProcessor extends AbstractFileProcessor<PCTLTransientEntity> {

    @Override
    protected void processFileInternal() throws FileProcessorException {
        // Nothing is processed for this file type.
    }

    @Override
    protected String getFileTypeInternal() {
        // Type key that identifies this processor's control file kind.
        return ControlFileType.PCTL.toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        // Gives Jackson the concrete type to read the instruction as, although nothing here reads
        // it afterward.
        return new TypeReference<PCTLTransientEntity>() {
        };
    }

}
