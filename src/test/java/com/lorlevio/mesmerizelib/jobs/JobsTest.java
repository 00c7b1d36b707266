/*
 * Robolectric tests that run the day-start, day-end, day-part, housekeeping and purge jobs as
 * services and check what each leaves behind: broadcast actions, the activity started, the
 * presenter's monitor status and rows in the job history. Each test starts from SvcFixture.setUp,
 * called in setUp. The broadcasts helper both reads and clears the recorded broadcasts, so each
 * assertion sees only what was sent since the previous call.
 */
package com.lorlevio.mesmerizelib.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.JobType;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.AllDayPart;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobsHistory;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory_;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsHistoryBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = SvcFixture.setUp();
    }

    /**
     * Collects the actions of every broadcast recorded so far, then clears the record. A later
     * call therefore returns only newer broadcasts; the day-part test relies on this to show that
     * its second run sends none.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    /**
     * Reads the presenter's monitor status from the system service table. The asserts expect
     * REQUIRED after the day starts and NOT_REQUIRED after it ends.
     */
    private ComponentMonitorStatus presenterStatus() throws Exception {
        return SystemServiceBL_.getInstance_(app).getSystemServiceByName(MesmerizeComponentName.PRESENTER_SERVICE)
                .getComponentMonitorStatus();
    }

    @Test
    public void dayStartShowsThePresenterAndDayEndBlacksTheScreenWithoutHdmiNode() throws Exception {
        MesmerizeComponentsFactory_ factory = MesmerizeComponentsFactory_.getInstance_(app);
        // Day start is expected to send exactly one broadcast, the finish-wallpaper action, and to
        // start the class the factory maps to the presenter.
        CoreFixture.runService(new Intent(app, DayCommencerJob_.class));
        assertEquals(Collections.singletonList("com.lorlevio.mesmerizelib.finishwallpaper"), broadcasts());
        assertEquals(factory.getClassForComponentName(MesmerizeComponentName.PRESENTER_SERVICE).getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ComponentMonitorStatus.REQUIRED, presenterStatus());

        // The build model is set before the day-end run, so the job sees this device model; the
        // asserts expect it to start the wallpaper activity.
        ShadowBuild.setModel("SoftwinerEvb");
        CoreFixture.runService(new Intent(app, DayFinisherJob_.class));
        assertEquals(Collections.singletonList("com.lorlevio.mesmerizelib.finishpresenter"), broadcasts());
        Intent wallpaper = shadowOf(app).getNextStartedActivity();
        assertEquals(factory.getClassForComponentName(MesmerizeComponentName.WALLPAPER_ACTIVITY).getName(),
                wallpaper.getComponent().getClassName());
        assertEquals(ComponentMonitorStatus.NOT_REQUIRED, presenterStatus());
        // History rows come back in the order they were saved: one per job run, DayCommencer then
        // DayFinisher.
        List<String> history = new ArrayList<String>();
        for (ScheduledJobsHistory row : ScheduledJobsHistoryBL_.getInstance_(app).getAll()) {
            history.add(row.getJobName() + " " + row.getStatus());
        }
        assertEquals("[DayCommencer SUCCESS, DayFinisher SUCCESS]", history.toString());
    }

    @Test
    public void dayPartSwitchIsBroadcastOnlyWhenTheDayPartChanges() throws Exception {
        DayPartBL_ dayParts = DayPartBL_.getInstance_(app);
        // All existing day parts are removed, leaving one that spans 0 to 86400 seconds. Any time
        // of day falls inside it, so the commencer picks "42-1" whatever the clock reads.
        dayParts.deleteAllDayParts();
        AllDayPart allDay = new AllDayPart();
        allDay.setDayPartID("42-1");
        allDay.setDayPartName("DAY");
        allDay.setStartTimeSeconds(0);
        allDay.setEndTimeSeconds(86400);
        dayParts.saveAllDayParts(Collections.singletonList(allDay));

        // First run: the current day part becomes "42-1", and the playlist reset is broadcast
        // once.
        CoreFixture.runService(new Intent(app, DayPartCommencerJob_.class));
        assertEquals("42-1", dayParts.getCurrentDayPart().getDayPart());
        assertEquals(Collections.singletonList("com.lorlevio.mesmerizelib.resetPlayList"), broadcasts());

        // Second run with the same day part: the current part is unchanged, so nothing may be
        // broadcast.
        CoreFixture.runService(new Intent(app, DayPartCommencerJob_.class));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void housekeepingDropsOldRowsAndWorkingFilesAndPurgeKeepsFilesWhileSpaceSuffices() throws Exception {
        Date now = new Date();
        ScheduledJobInfo job = new ScheduledJobInfo();
        job.setJobName(JobName.DayPartCommencer);
        job.setJobType(JobType.OneTime);
        // A one-time job scheduled for midnight 40 days ago, which housekeeping is expected to
        // delete.
        job.setScheduledDate(DateUtils.addDays(DateUtils.truncate(now, java.util.Calendar.DATE), -40));
        ScheduledJobsBL_.getInstance_(app).saveScheduledJobInfo(job);
        ScheduledJobsHistoryBL_ history = ScheduledJobsHistoryBL_.getInstance_(app);
        // Three history rows are saved: a success from 40 days ago, and an error and a success
        // from 10 days ago. The expected result keeps only the 10-day success and adds the
        // housekeeper's own row, so the old row and the error row must both go.
        history.saveSuccess(DateUtils.addDays(now, -40), job);
        history.saveError(DateUtils.addDays(now, -10), job);
        history.saveSuccess(DateUtils.addDays(now, -10), job);
        // A partial download in the working directory, and a media file that the purge later must
        // keep.
        File working = FileResolver.getDownloadWorkingFile("clip.mp4-1");
        working.getParentFile().mkdirs();
        working.createNewFile();
        File media = FileResolver.getMediaFile("clip.mp4");
        media.createNewFile();

        CoreFixture.runService(new Intent(app, HouseKeeperJob_.class));
        assertFalse(working.exists());
        // Only the working file is removed; its directory stays.
        assertTrue(working.getParentFile().isDirectory());
        assertEquals(null, ScheduledJobsBL_.getInstance_(app).getJobByJobName(JobName.DayPartCommencer));
        List<String> rows = new ArrayList<String>();
        for (ScheduledJobsHistory row : history.getAll()) {
            rows.add(row.getJobName() + " " + row.getStatus());
        }
        assertEquals("[DayPartCommencer SUCCESS, HouseKeeper SUCCESS]", rows.toString());

        // The purger runs after housekeeping, so its history row is the third one, at index 2.
        CoreFixture.runService(new Intent(app, FilePurgerJob_.class));
        assertTrue(media.exists());
        assertEquals(JobName.FilePurger, history.getAll().get(2).getJobName());
    }
}
