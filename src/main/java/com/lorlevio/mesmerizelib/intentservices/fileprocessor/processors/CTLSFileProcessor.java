/*
 * Handles CTLS control files without storing anything. processFileInternal has an empty body, and
 * canProcessFile returns true unconditionally. The file type key is the CTLS type name alone, and
 * the entity type given to Jackson is CTLSTransientEntity.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizeinfra.transiententities.ctls.CTLSTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;

import org.codehaus.jackson.type.TypeReference;

@EBean
public class CTLSFileProcessor extends
		AbstractFileProcessor<CTLSTransientEntity> {
	@Override
	protected void processFileInternal() throws FileProcessorException {

	}

	@Override
	protected String getFileTypeInternal() {
		return ControlFileType.CTLS.toString();
	}
	@SuppressWarnings("rawtypes")
	@Override
	protected TypeReference getEntityTypeReference() {
		return new TypeReference<CTLSTransientEntity>() {
		};
	}

	@Override
	public boolean canProcessFile() {
		return true;
	}


}
