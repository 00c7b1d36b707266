/*
 * Replaces the whole AllChannels table with the channels in a parsed CHNL instruction, then
 * rebuilds the current play lists so they follow the new channel list. processFileInternal
 * converts the instruction first, then deletes and saves through AllChannelsBL. Finally it hands
 * PlayListBL the day part and date that DayPartBL reports as current. getFileTypeInternal returns
 * the CHNL type name alone, with no date or id, so every CHNL file gets the same key.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizeinfra.transiententities.chnl.CHNLTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.EntityConverter;
import com.lorlevio.mesmerizelib.storage.bl.AllChannelsBL;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class CHNLFileProcessor extends
		AbstractFileProcessor<CHNLTransientEntity> {

	private static final Logger log = LoggerFactory
			.getLogger(CHNLFileProcessor.class);

	@Bean
	AllChannelsBL allChannelsBL;
	@Bean
	DayPartBL dayPartBL;
	@Bean
	PlayListBL playListBL;

	@Override
	public void processFileInternal() throws FileProcessorException {
		try {
			log.info("Converting instruction to List of AllChannels");
			List<AllChannels> allChannelsList = null;
			// A conversion failure is thrown before the table is touched, so it keeps its channels.
			try {
				allChannelsList = EntityConverter
						.convert2AllChannels(instruction);
			} catch (Exception e) {
				log.error("Error:", e);
				throw new FileProcessorException("Failed to process file [" + instruction + "]. Error: " + e, e);
			}
			// A null conversion result becomes an empty list. The table is then still cleared and
			// saved empty rather than left unchanged.
			if (allChannelsList == null) {
				allChannelsList = new ArrayList<AllChannels>();
			}
			log.info("Deleting all from AllChannels");
			// Delete and save are separate calls. If the save throws after the delete, the old
			// channels are already gone.
			allChannelsBL.deleteAllChannels();

			log.info("Populating AllChannels with new data");
			allChannelsBL.save(allChannelsList);

			// The current play lists are rebuilt after the save so they follow the new channel
			// list. Before the first day part starts there is no current day part to rebuild.
			CurrentDayPart currentDayPart = dayPartBL.getCurrentDayPart();
			if (currentDayPart != null) {
				log.info("Repopulating the current playlists for the new channels list");
				playListBL.pushPlayListsToPlayListsForCurrentDayPart(
						currentDayPart.getDayPart(),
						currentDayPart.getCurrentDate());
			}
		} catch (SQLException e) {
			// Only SQLException is wrapped here. Runtime exceptions from the delete, the save or
			// the play list rebuild leave the method unwrapped.
			String msg = "Failed to process file [" + instruction
					+ "]. Error: " + e;
			log.error(msg, e);
			throw new FileProcessorException(msg, e);
		}
	}

	@Override
	protected String getFileTypeInternal() {
		return ControlFileType.CHNL.toString();
	}
	@SuppressWarnings("rawtypes")
	@Override
	protected TypeReference getEntityTypeReference() {
		// The anonymous subclass keeps the generic type CHNLTransientEntity available to Jackson
		// at runtime.
		return new TypeReference<CHNLTransientEntity>() {
		};
	}

}
