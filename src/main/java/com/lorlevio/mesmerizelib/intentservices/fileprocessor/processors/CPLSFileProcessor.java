/*
 * Replaces the stored Layer1 play lists for one channel and schedule date with the lists in a
 * parsed CPLS instruction. It also refreshes that channel's current Layer1 play lists when the
 * instruction is for today and the channel belongs to the running day part. processFileInternal
 * deletes, converts and saves through PlayListBL, then passes DayPartBL's current day part to
 * isForCurrentDate. That check also reads the day part's channels from AllChannelsBL. An empty
 * conversion result saves nothing, but the flow still reaches the current-list step.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayList;
import com.lorlevio.mesmerizeinfra.transiententities.cpls.CPLSTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.EntityConverter;
import com.lorlevio.mesmerizelib.storage.bl.AllChannelsBL;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class CPLSFileProcessor extends AbstractFileProcessor<CPLSTransientEntity> {
	private static final Logger log = LoggerFactory.getLogger(CPLSFileProcessor.class);
	@Bean
	PlayListBL playListBL;
	@Bean
	AllChannelsBL allChannelsBL;
	@Bean
	DayPartBL dayPartBL;

	@Override
	protected void processFileInternal() throws FileProcessorException {
		try {
			log.info("Deleting Layer1 play lists [channelId: "
					+ instruction.getChannelId() + ", playListDate: "
					+ instruction.getScheduleDate() + "]");
			// The date comes first and the channel id second here. Because the delete runs before
			// the conversion, a conversion failure leaves this channel and date with no Layer1
			// play lists.
			playListBL.deleteLayer1PlayList(instruction.getScheduleDate(), instruction.getChannelId());

			log.info("Populating Layer1 play lists with new data");
			List<Layer1PlayList> layer1PlayLists = EntityConverter
					.convert2Layer1PlayList(instruction);
			// An empty result skips only the save. The method carries on, so the current-list
			// check below still runs.
			if (layer1PlayLists.isEmpty()){
				log.warn("PlayLists data is empty.");
			}else {
				playListBL.saveLayer1PlayLists(layer1PlayLists);
				log.info("Layer 1 playLists updated (added "
						+ layer1PlayLists.size() + " entities)");
			}
			
			CurrentDayPart currentDayPart = dayPartBL.getCurrentDayPart();
			if (isForCurrentDate(currentDayPart)) {
				log.info("Instruction contains Layer1 play lists for current day part. Save play lists as current.");
				
				//delete playLists for channel List
				playListBL.deleteCurrentLayer1PlayList(instruction.getChannelId());
				// With an empty list, the channel's current lists stay deleted, so the channel is
				// left with no current Layer1 play lists.
				if(!layer1PlayLists.isEmpty()){
					playListBL.saveLayer1PlayListAsCurrent(layer1PlayLists);
				
					log.info("Layer 1 play lists entities saved as current.");
				}
			}
		} catch (Exception e) {
			String msg = "Cannot process file due to error: " + e;
			log.error(msg, e);
			throw new FileProcessorException(msg, e);
		}
	}

	@Override
	public String getFileTypeInternal() {
		// The key joins the CPLS type name, the channel id and the schedule date formatted with
		// DATE_FORMAT with hyphens. The channel id comes before the date.
		String dateStr = DateFormatUtils.format(instruction.getScheduleDate(),
				DATE_FORMAT);

		return new StringBuilder(ControlFileType.CPLS.toString())
		.append("-")
		.append(instruction.getChannelId())
		.append("-")
		.append(dateStr).toString();

	}
	@Override
	public Date getInstructionDate() {
		return instruction.getScheduleDate();
	}

	private boolean isForCurrentDate(CurrentDayPart currentDayPart) throws SQLException {
		// Three checks run in order. First, a current day part must exist. Second, its date and
		// the schedule date must fall on the same calendar day once truncated to Calendar.DATE.
		// Third, the instruction's channel id must appear among that day part's channels. For
		// example, today's schedule for channel 7 returns true only if channel 7 is among those
		// channels.
		boolean result = true;
		if (currentDayPart == null) {
			result = false;
		} else {
			Date truncatedCurrentDayPartDate = DateUtils.truncate(
					currentDayPart.getCurrentDate(), Calendar.DATE);
			Date truncatedPlayListDate = DateUtils.truncate(
					instruction.getScheduleDate(), Calendar.DATE);
			if (truncatedCurrentDayPartDate.getTime() != truncatedPlayListDate
					.getTime()) {
				result = false;
			} else {
				try {
					// A null or empty channel list returns false. Errors while loading are logged
					// and passed on, so the file fails.
					List<AllChannels> channelsList = allChannelsBL.getChannelsForDayPart(currentDayPart.getDayPart());
					if (channelsList == null || channelsList.isEmpty())
						return false;
					for (AllChannels allChannels : channelsList){
						// The first channel with a matching id ends the search with true. If no
						// channel matches, the loop falls through to return false.
						if(allChannels.getChannelID()==this.instruction.getChannelId()){
							return true;
						}
					}
				} catch (Exception ex) {
					// Only the message is logged here. The outer catch in processFileInternal logs
					// the full stack trace after wrapping the error.
					log.error(ex.getMessage());
					throw ex;
				}
				return false;
			}
		}
		return result;
	}
	@SuppressWarnings("rawtypes")
	@Override
	protected TypeReference getEntityTypeReference() {
		return new TypeReference<CPLSTransientEntity>() {
		};
	}
}
