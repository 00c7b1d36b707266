/*
 * Replaces the Layer1 play lists of the one channel named in the instruction. It deletes the
 * stored lists for that channel, converts the instruction and saves any resulting lists. It then
 * checks whether the channel belongs to the current day part. If so, it also replaces that
 * channel's current play lists with the same data. The file type carries the channel id, so files
 * for different channels are told apart.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayList;
import com.lorlevio.mesmerizeinfra.transiententities.fpls.FPLSTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.EntityConverter;
import com.lorlevio.mesmerizelib.storage.bl.AllChannelsBL;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FPLS File processor
 *
 * Handles processing FPLS type file
 */
@EBean
public class FPLSFileProcessor extends AbstractFileProcessor<FPLSTransientEntity> {

    //region Attributes

    private static final Logger log = LoggerFactory.getLogger(FPLSFileProcessor.class);

    /**
     * Stores and deletes both the regular and the current Layer1 play lists.
     */
    @Bean
    PlayListBL playListBL;

    /**
     * Read only to find the current day part.
     */
    @Bean
    DayPartBL dayPartBL;

    /**
     * Used only to list the channels of the current day part.
     */
    @Bean
    AllChannelsBL allChannelsBL;

    //endregion

    //region Overrides

    @Override
    protected void processFileInternal() throws FileProcessorException {
        try {
            // Delete playlists for specific channel
            log.info("Deleting Layer1 play lists [channelId: " + instruction.getChannelId() + "]");
            // The delete runs even when the conversion below yields nothing, so a file with no
            // play lists empties the channel.
            playListBL.deleteLayer1PlayList(instruction.getChannelId());

            // Populate file data
            log.info("Populating Layer1 play lists with new data");
            List<Layer1PlayList> layer1PlayLists = EntityConverter.convert2Layer1PlayList(instruction);
            if(!layer1PlayLists.isEmpty()) {
                playListBL.saveLayer1PlayLists(layer1PlayLists);
                log.info("Layer 1 playLists updated (added " + layer1PlayLists.size() + " entities)");
            }
            else {
                log.warn("PlayLists data is empty.");
            }

            // Save data as current if for current day part
            CurrentDayPart currentDayPart = dayPartBL.getCurrentDayPart();
            // This lookup runs after the regular lists are saved, so a failure here throws after
            // the new lists are already stored.
            if(isForCurrentDate(currentDayPart)) {
                log.info("Instruction contains Layer1 play lists for current day part. Save play lists as current.");

                // The current lists are cleared even when the new list is empty, which leaves the
                // channel with no current play lists.
                playListBL.deleteCurrentLayer1PlayList(instruction.getChannelId());

                if(!layer1PlayLists.isEmpty()) {
                    playListBL.saveLayer1PlayListAsCurrent(layer1PlayLists);
                    log.info("Layer 1 play lists entities saved as current.");
                }
            }
        } catch (SQLException e) {
            String msg = "Cannot process file due to error: " + e;
            log.error(msg, e);
            throw new FileProcessorException(msg, e);
        }
    }

    /**
     * Concatenate file type with channel ID to differentiate files of this type
     * for different channels
     *
     * @return FPLS-1, FPLS-2, etc
     */
    @Override
    protected String getFileTypeInternal() {
        // Builds the key from the instruction, so the instruction must be loaded before this is
        // called. For example, channel 7 gives "FPLS-7".
        return new StringBuilder()
            .append(ControlFileType.FPLS.toString())
            .append("-")
            .append(instruction.getChannelId())
            .toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        return new TypeReference<FPLSTransientEntity>() {
        };
    }
    //endregion

    //region Private tasks
    private boolean isForCurrentDate(CurrentDayPart currentDayPart) throws SQLException {
        // With no current day part the file updates only the regular lists.
        if(currentDayPart == null) {
            return false;
        }

        // The catch of Exception can rethrow under a throws SQLException clause because Java's
        // precise rethrow allows it when the try body throws only SQLException or unchecked
        // exceptions.
        try {
            List<AllChannels> rows = allChannelsBL.getChannelsForDayPart((currentDayPart.getDayPart()));
            if(rows != null && !rows.isEmpty()) {
                for (AllChannels all : rows) {
                    // The method returns on the first channel row that matches the instruction's
                    // channel id.
                    if(all.getChannelID() == instruction.getChannelId()){
                        return true;
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any lookup failure is logged and passed on, so the file fails rather than leaving the
            // current play lists stale unnoticed.
            log.error(ex.getMessage());
            throw ex;
        }
        // Reached when there are no channel rows or none match.
        return false;
    }
    //endregion

}
