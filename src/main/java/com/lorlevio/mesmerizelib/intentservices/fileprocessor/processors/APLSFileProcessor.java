/*
 * Replaces the stored Layer2 play lists for one day part and schedule date with the lists in a
 * parsed APLS instruction. When the instruction matches the day part that is running now, it also
 * copies them into the current Layer2 play lists. processFileInternal deletes the old rows,
 * converts the instruction through EntityConverter and saves the result. It then asks DayPartBL
 * for the current day part and lets isForCurrentDate decide whether to make the copy.
 * getFileTypeInternal and getInstructionDate both read the inherited instruction, so they need it
 * to be present.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayList;
import com.lorlevio.mesmerizeinfra.transiententities.apls.APLSTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.EntityConverter;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class APLSFileProcessor extends
		AbstractFileProcessor<APLSTransientEntity> {

	private static final Logger log = LoggerFactory
			.getLogger(APLSFileProcessor.class);
	@Bean
	DayPartBL dayPartBL;
	@Bean
	PlayListBL playListBL;

	@Override
	protected void processFileInternal() throws FileProcessorException {
		try {
			log.info("Deleting Layer2 play lists [datePart: "
					+ instruction.getDprtId() + ", playListDate: "
					+ instruction.getScheduleDate() + "]");
			// The delete runs before the conversion. If the conversion fails or returns nothing,
			// this day part and date are left with no Layer2 play lists.
			playListBL.deleteLayer2PlayList(instruction.getDprtId(),
					instruction.getScheduleDate());

			log.info("Populating Layer2 play lists with new data");
			List<Layer2PlayList> layer2PlayLists = EntityConverter
					.convert2Layer2PlayList(instruction);
			// An empty list returns here. The current Layer2 play lists then stay as they were,
			// even when the instruction is for the running day part.
			if (layer2PlayLists.isEmpty()) {
				log.warn("PlayLists data is empty.");
				return;
			}
			playListBL.saveLayer2PlayLists(layer2PlayLists);
			log.info("Layer 2 playLists updated (added "
					+ layer2PlayLists.size() + " entities)");

			CurrentDayPart currentDayPart = dayPartBL.getCurrentDayPart();
			if (isForCurrentDate(currentDayPart)) {
				log.info("Instruction contains Layer2 play lists for current day part. Save play lists as current.");

				// The old current lists are removed before the new ones are saved as current.
				playListBL.deleteCurrentLayer2PlayList();
				playListBL.saveLayer2PlayListAsCurrent(layer2PlayLists);

				log.info("Layer 2 play lists entities saved as current.");
			}
		} catch (Exception e) {
			// Every exception, including runtime ones from the conversion, is wrapped in
			// FileProcessorException. Deletes and saves that already ran are not undone here.
			String msg = "Cannot process file due to error: " + e;
			log.error(msg, e);
			throw new FileProcessorException(msg, e);
		}
	}

	@Override
	public Date getInstructionDate() {
		return instruction.getScheduleDate();
	}

	@Override
	protected String getFileTypeInternal() {

		// The key joins the APLS type name, the schedule date formatted with the inherited
		// DATE_FORMAT, and the day part id with hyphens. Each day part and date pair therefore
		// gets its own key.
		String dateStr = DateFormatUtils.format(instruction.getScheduleDate(),
				DATE_FORMAT);

		return new StringBuilder(ControlFileType.APLS.toString())
		.append("-")
		.append(dateStr)
		.append("-")
		.append(instruction.getDprtId()).toString();
	}
	@SuppressWarnings("rawtypes")
	@Override
	protected TypeReference getEntityTypeReference() {
		// The anonymous subclass keeps the generic type APLSTransientEntity available to Jackson
		// at runtime, despite type erasure.
		return new TypeReference<APLSTransientEntity>() {
		};
	}

	private boolean isForCurrentDate(CurrentDayPart currentDayPart) {
		// Returns true only when a current day part exists, its day part equals the instruction's
		// dprtId, and both dates fall on the same calendar day. Truncating to Calendar.DATE drops
		// the time, so 10:30 and 23:59 on the same day count as a match.
		boolean result = true;
		if (currentDayPart == null) {
			result = false;
		} else if (!currentDayPart.getDayPart().equals(
				instruction.getDprtId())) {
			result = false;
		} else {
			Date truncatedCurrentDayPartDate = DateUtils.truncate(
					currentDayPart.getCurrentDate(), Calendar.DATE);
			Date truncatedPlayListDate = DateUtils.truncate(
					instruction.getScheduleDate(), Calendar.DATE);
			result = truncatedCurrentDayPartDate.getTime() == truncatedPlayListDate
					.getTime();
		}
		return result;
	}

}
