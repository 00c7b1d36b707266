/*
 * Robolectric test of the scheduled job executor service. With no jobs it sets no alarm and the
 * scheduler stays REQUIRED. With six daily jobs due an hour ahead it sets an alarm for that time
 * and marks itself NOT_REQUIRED. Firing that alarm through the receiver runs the jobs, sets the
 * next alarm and writes one history row per job.
 */
package com.lorlevio.mesmerizelib.services.jobexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.JobType;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobsHistory;
import com.lorlevio.mesmerizecore.utils.TimeUtils;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.receivers.ScheduledJobAlarmReceiver_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsHistoryBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ScheduledJobExecutorServiceTest {

    @Test
    public void eachJobRunsAtItsTimeAndLeavesHistory() throws Exception {
        Application app = SvcFixture.setUp();
        ScheduledJobsBL_ jobs = ScheduledJobsBL_.getInstance_(app);
        SystemServiceBL_ components = SystemServiceBL_.getInstance_(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // No job at all: no alarm, the scheduler stays required.
        jobs.removeDailyJobsByNames(JobName.values());
        CoreFixture.runService(new Intent(app, ScheduledJobExecutorService_.class));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(ComponentMonitorStatus.REQUIRED,
                components.getSystemServiceByName(MesmerizeComponentName.SCHEDULER_SERVICE).getComponentMonitorStatus());

        // The time is wrapped at a day's 86400 seconds. For example, at 23:30 (84600 s) the sum
        // 88200 becomes 1800, which is 00:30.
        int inAnHour = (TimeUtils.getSecondsSinceMidnight(new Date()) + 3600) % 86400;
        for (JobName name : new JobName[] {JobName.DayPartCommencer, JobName.FilePurger, JobName.DayCommencer,
                JobName.DayFinisher, JobName.HouseKeeper, JobName.RebootDevice}) {
            ScheduledJobInfo job = new ScheduledJobInfo();
            job.setJobName(name);
            job.setJobType(JobType.Daily);
            job.setScheduledTime(inAnHour);
            jobs.saveScheduledJobInfo(job);
        }
        CoreFixture.runService(new Intent(app, ScheduledJobExecutorService_.class));
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The 5000 ms tolerance covers the time that passes between the service's clock read and
        // this one.
        assertEquals(System.currentTimeMillis() + 3600000, alarm.triggerAtTime, 5000);
        assertEquals(ComponentMonitorStatus.NOT_REQUIRED,
                components.getSystemServiceByName(MesmerizeComponentName.SCHEDULER_SERVICE).getComponentMonitorStatus());

        // The intent saved in the alarm's pending intent is handed to the receiver, as if the
        // alarm had fired.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new ScheduledJobAlarmReceiver_().onReceive(app, fired);
        // Runs every service the receiver set off, and any they start, and expects seven.
        // Afterwards a next alarm must be set again.
        assertEquals(7, CoreFixture.runStartedServices());
        assertTrue(alarms.peekNextScheduledAlarm() != null);

        // A TreeMap keyed by JobName orders the entries by enum declaration order, so the expected
        // string does not depend on the order the jobs ran in. A second row for the same job would
        // overwrite the first.
        TreeMap<JobName, String> history = new TreeMap<JobName, String>();
        for (ScheduledJobsHistory row : ScheduledJobsHistoryBL_.getInstance_(app).getAll()) {
            history.put(row.getJobName(), row.getStatus() + "@" + row.getScheduledTime());
        }
        // Five jobs succeed, and RebootDevice is recorded with SCHEDULE_EXCEPTION in this
        // environment. Each row carries the scheduled time set above.
        assertEquals("{DayPartCommencer=SUCCESS@" + inAnHour + ", FilePurger=SUCCESS@" + inAnHour
                + ", DayCommencer=SUCCESS@" + inAnHour + ", DayFinisher=SUCCESS@" + inAnHour
                + ", HouseKeeper=SUCCESS@" + inAnHour + ", RebootDevice=SCHEDULE_EXCEPTION@" + inAnHour + "}", history.toString());
        // The first job due after now must have its last execution time recorded.
        List<ScheduledJobInfo> after = jobs.getScheduledJobsAfterTime(new Date());
        assertTrue(after.get(0).getLastExecutionTime() != null);
    }
}
