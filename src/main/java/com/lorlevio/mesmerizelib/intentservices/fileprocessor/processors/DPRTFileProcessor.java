package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.JobType;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.AllDayPart;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizecore.utils.TimeUtils;
import com.lorlevio.mesmerizeinfra.transiententities.dprt.DPRTTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AllDayPartComparator;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.EntityConverter;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DayPart File processor
 *
 * Handles processing DPRT type file
 */
@EBean
public class DPRTFileProcessor extends AbstractFileProcessor<DPRTTransientEntity> {

    //region Constants
    private static final Logger log = LoggerFactory.getLogger(DPRTFileProcessor.class);
    /**
     * Offsets are in seconds: the housekeeper runs 600 s (10 min) after the day ends, the reboot
     * 120 s (2 min) after, and the fallback reboot time is 14400 s past midnight.
     */
    public static final int HOUSEKEEPER_AFTER_FINISHER = 10 * 60;
    public static final int REBOOT_AFTER_FINISHER = 2 * 60;
    public static final int REBOOT_TIME_FOR_24HR_DAYPART = 4 * 3600; //4.00 AM
    //endregion

    //region Private Member Variables
    @Bean
    DayPartBL dayPartBL;

    @Bean
    ScheduledJobsBL scheduledJobsBL;

    @Bean
    SystemServiceBL systemServiceBL;
    //endregion

    //region Overrides
    @Override
    protected void processFileInternal() throws FileProcessorException {
        try {
            // Delete day parts table
            log.info("Deleting all day parts");
            // Day parts and their daily jobs are cleared before anything new is saved, so a file
            // replaces the old schedule. If the converted list is empty, both stay empty and no
            // jobs are set.
            dayPartBL.deleteAllDayParts();

            //Delete all daily scheduled jobs related to day part
            log.info("Deleting daypart related daily scheduled jobs");
            scheduledJobsBL.removeDailyJobsByNames(JobName.DayPartCommencer, JobName.DayCommencer, JobName.DayFinisher, JobName.RebootDevice, JobName.HouseKeeper);


            // Populate day parts data and scheduled jobs
            log.info("Populating all day parts data");

            List<AllDayPart> dayParts = EntityConverter.convert2AllDayParts(instruction);
            if (!dayParts.isEmpty()) {

                // The first entry is read as the day's start and the last as its end, so
                // AllDayPartComparator decides those bounds.
                Collections.sort(dayParts, new AllDayPartComparator());

                // Save day parts data
                dayPartBL.saveAllDayParts(dayParts);
                log.info("All day parts data updated");

                log.info("Populating new scheduled jobs: " + JobName.DayCommencer + ", " + JobName.DayFinisher);
                // Populate scheduled jobs data

                int dayStartTime = dayParts.get(0).getStartTimeSeconds();
                int dayEndTime = dayParts.get(dayParts.size() - 1).getEndTimeSeconds();


                // Times are seconds since midnight. Taking % 86400 wraps ends past midnight, e.g.
                // an end of 90000 becomes 3600 (01:00).
                ScheduledJobInfo dayCommencerJob = new ScheduledJobInfo(JobName.DayCommencer, dayStartTime % ScheduledJobInfo.SECONDS_PER_DAY);
                ScheduledJobInfo dayFinisherJob = new ScheduledJobInfo(JobName.DayFinisher, dayEndTime % ScheduledJobInfo.SECONDS_PER_DAY);

                // For example, an end of 79200 (22:00) puts the reboot at 79320 and the
                // housekeeper at 79800.
                ScheduledJobInfo rebootDayEndJob = new ScheduledJobInfo(JobName.RebootDevice, (dayEndTime + REBOOT_AFTER_FINISHER) % ScheduledJobInfo.SECONDS_PER_DAY);
                ScheduledJobInfo houseKeeperJob = new ScheduledJobInfo(JobName.HouseKeeper, (dayEndTime + HOUSEKEEPER_AFTER_FINISHER) % ScheduledJobInfo.SECONDS_PER_DAY);

                List<ScheduledJobInfo> scheduledJobInfoList = new ArrayList<ScheduledJobInfo>();
                //Check how much time left in a day for playback
                int timeForPlaybackLeftInDay = ScheduledJobInfo.SECONDS_PER_DAY - dayEndTime + dayStartTime;

                // A gap of 60 s or less, e.g. 0 for a day part spanning 0 to 86400, drops
                // DayCommencer and DayFinisher and moves the reboot to 04:00.
                if (timeForPlaybackLeftInDay > 60) {
                    scheduledJobInfoList.add(dayCommencerJob);
                    scheduledJobInfoList.add(dayFinisherJob);
                    scheduledJobInfoList.add(rebootDayEndJob);
                } else {
                    //There is no time left in a day after finishing the playback to switch to new daypart
                    // So lets reboot before the next day part begins
                    rebootDayEndJob.setScheduledTime(REBOOT_TIME_FOR_24HR_DAYPART);
                    scheduledJobInfoList.add(rebootDayEndJob);
                }
                // The housekeeper is scheduled in both branches.
                scheduledJobInfoList.add(houseKeeperJob);


                // Each day part gets its own DayPartCommencer at its wrapped start time.
                for (AllDayPart dayPart : dayParts) {
                    ScheduledJobInfo dayPartCommencerJob = new ScheduledJobInfo(JobName.DayPartCommencer, dayPart.getStartTimeSeconds() % ScheduledJobInfo.SECONDS_PER_DAY);
                    scheduledJobInfoList.add(dayPartCommencerJob);
                }

                //Add today's day part setter job
                ScheduledJobInfo dayPartSetterJob = new ScheduledJobInfo();
                dayPartSetterJob.setJobName(JobName.DayPartCommencer);
                // This one-time job triggers one minute from now, dated the day that minute falls
                // on, so the current day part is applied without waiting for the next daily start.
                // The % 86400 wraps a time past midnight, e.g. 86380 + 60 gives 40 the next day.
                dayPartSetterJob.setScheduledTime((TimeUtils.getSecondsSinceMidnight(new Date()) + 60) % ScheduledJobInfo.SECONDS_PER_DAY); // set trigger one minute from now to get scheduled job triggered
                dayPartSetterJob.setScheduledDate(DateUtils.truncate(DateUtils.addMinutes(new Date(), 1), Calendar.DAY_OF_MONTH));
                dayPartSetterJob.setJobType(JobType.OneTime);
                scheduledJobInfoList.add(dayPartSetterJob);

                // The scheduler is flagged REQUIRED only after the jobs are saved, so it reads the
                // new set.
                scheduledJobsBL.saveScheduledJobInfos(scheduledJobInfoList);
                log.info("Successfully saved new scheduled jobs. Now sending an intent to scheduled job executor service.");


                //Notify to run scheduler service
                systemServiceBL.updateRunStatus(MesmerizeComponentName.SCHEDULER_SERVICE, ComponentMonitorStatus.REQUIRED);

            } else {
                log.warn("AllDayParts data is empty");
            }
        } catch (SQLException e) {
            // A SQLException is wrapped and rethrown. This method does not restore the deletes
            // already done.
            String msg = "Failed to process file [" + instruction + "]. Error: " + e;
            log.error(msg, e);
            throw new FileProcessorException(msg, e);
        }
    }

    @Override
    protected String getFileTypeInternal() {
        return ControlFileType.DPRT.toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        return new TypeReference<DPRTTransientEntity>() {
        };
    }
    //endregion
}
