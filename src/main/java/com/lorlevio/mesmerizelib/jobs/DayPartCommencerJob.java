/*
 * Keeps the stored current day part in step with the clock and refreshes the playlists for it. It
 * looks up the day part that covers the current time, compares it with the stored record by id and
 * calendar day, then creates or updates that record. It pushes the playlists for the found day
 * part on every run. Only when the day part changed does it broadcast a playlist reset. Every
 * exception is caught and logged, so this job never throws JobException.
 */
package com.lorlevio.mesmerizelib.jobs;

import android.content.Intent;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.entities.AllDayPart;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizelib.application.MesmerizeIntentActionStrings;
import com.lorlevio.mesmerizelib.jobs.base.AbstractJobIntentService;
import com.lorlevio.mesmerizelib.jobs.exception.JobException;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

@EService
public class DayPartCommencerJob  extends AbstractJobIntentService {
    @Bean
    DayPartBL dayPartBL;

    @Bean
    PlayListBL playListBL;
    
    @Bean
	MediaPlayerBL mediaPlayerBL;
    private static final String TAG = "DayPartCommencer";
    public DayPartCommencerJob() {
        super(TAG);
    }
    @Override
    protected JobName getJobName() {
        return JobName.DayPartCommencer;
    }
    @Override
    protected void executeJob() throws JobException {
        log.info("Start execute Job: " + getClass().getSimpleName());
        // One timestamp is used for the lookup, the comparison, the saved record and the playlist
        // push, so all of them agree on the same instant.
        Date currentDate = new Date();
        try {
            AllDayPart realDayPart = dayPartBL.getAllDayPartEntityForTime(currentDate);
            // Without a matching day part the job returns before touching the stored record or the
            // playlists.
            if (realDayPart == null) {
                log.error("Can not find day part for current date [" + currentDate + "]");
                return;
            }
            CurrentDayPart currentDayPart = dayPartBL.getCurrentDayPart();
            boolean hasDayPartChanged = timeToUpdateCurrentDayPart(currentDayPart, currentDate, realDayPart);
            if (hasDayPartChanged) {
                log.info("Updating current day part to " + realDayPart);
                // No stored record yet, so one is created and keyed by the media player's name;
                // later runs take the update branch.
                if (currentDayPart == null) {
                    String mediaPlayerId = mediaPlayerBL.getMediaPlayer().getMediaPlayerName();
                    dayPartBL.saveCurrentDayPart(mediaPlayerId, realDayPart.getDayPartID(), currentDate);
                } else {
                    dayPartBL.updateCurrentDayPart(realDayPart.getDayPartID(), currentDate);
                }
            }
            log.info("Updating play lists for current day part [dayPartID: " + realDayPart.getDayPartID() + ", currentDate: " + currentDate + "]");
            // Runs even when the day part is unchanged, so the playlists are re-pushed on every
            // run.
            playListBL.pushPlayListsToPlayListsForCurrentDayPart(realDayPart.getDayPartID(), currentDate);
            log.info("Successfully updated play lists for current day part");
            // If the push above throws, control jumps to the catch and the reset broadcast is not
            // sent.
            if (hasDayPartChanged) {
            	// Sending an intent to the presenter to let it know of the updated daypart
            	log.info("Sending an intent to the presenter activity to immediately take effect on daypart.");
            	Intent activityIntent = new Intent(MesmerizeIntentActionStrings.playListResetIntent);
            	sendBroadcast(activityIntent);
            	log.info("Sent an intent SUCCESSFULLY to the presenter activity to immediately take effect on daypart.");
            }
        } catch (Exception e) {
            log.error("Fail to execute job. Error: " + e, e);
        }
        log.info("Finish execute Job");
    }
    /**
     * Returns true when nothing is stored, when the ids differ, or when the stored date falls on
     * another calendar day. Example: stored id 3 saved at 10:00 on day D, now 18:00 on day D with
     * id 3: both dates truncate to midnight of D and match, so the result is false. At 08:00 on
     * day D+1 with id 3 the result is true, so the stored date moves forward once a day.
     */
    private boolean timeToUpdateCurrentDayPart(CurrentDayPart currentDayPart, Date currentDate, AllDayPart realDayPart) {
        boolean isUpdateNeeded = true;
        if (currentDayPart == null) {
            log.debug("Current day part is NULL. Time to update current day part.");
        } else {
            // DateUtils.truncate to Calendar.DATE drops the time of day in the default time zone,
            // so only the day is compared.
            Date currentDayPartDate = DateUtils.truncate(currentDayPart.getCurrentDate(), Calendar.DATE);
            Date realCurrentDate = DateUtils.truncate(currentDate, Calendar.DATE);
            if (currentDayPart.getDayPart().equals(realDayPart.getDayPartID()) && currentDayPartDate.equals(realCurrentDate)) {
                log.info("Current day part [" + currentDayPart + "] is actual for current date [" + currentDate + "]");
                isUpdateNeeded = false;
            } else {
                log.debug("Time to update current day part [" + currentDayPart + "]. Current date [" + currentDate + "]");
            }
        }
        return isUpdateNeeded;
    }
}
