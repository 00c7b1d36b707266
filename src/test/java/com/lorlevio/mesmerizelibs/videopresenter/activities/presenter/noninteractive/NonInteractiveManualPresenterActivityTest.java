/*
 * Checks that NonInteractiveManualPresenterActivity_, started by an explicit Intent, plays the
 * manual Layer1 table layout by layout, putting each row in the container of its zone. It also
 * checks that each content play log entry carries the row's layout id. row() stores a row and its
 * media file. fileIn() reads which row a container shows, and advanceUntil() moves the clock until
 * the primary container shows a given file.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import static com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;

import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.ImageFragment_;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NonInteractiveManualPresenterActivityTest {

    /**
     * Every row is a 5 s IMAGE with zone sequence 1, and its channel id doubles as its content
     * schedule id. The media file's bytes are its own name, so each file exists with distinct
     * content.
     */
    private static void row(long channel, ChannelGrade grade, AspectRatio aspect, String file, String layout, int layoutSequence,
                            String zone) throws Exception {
        Layer1ManualPlayListForCurrentDayPart i = new Layer1ManualPlayListForCurrentDayPart();
        i.setChannelID(channel);
        i.setChannelType(ChannelType.AND);
        i.setChannelGrade(grade);
        i.setAspectRatio(aspect);
        i.setMediaType(MediaType.IMAGE);
        i.setMediaFile(file);
        i.setDuration(5);
        i.setContentScheduleID(channel);
        i.setLayoutId(layout);
        i.setLayoutSequence(layoutSequence);
        i.setZoneId(zone);
        i.setZoneSequence(1);
        i.setRecordUpdateTimeStamp(new Date());
        MesmerizeApplication.getDatabaseHelper().getLayer1ManualPlayListForCurrentDayPartDao().create(i);
        PresenterFixture.mediaFile(file, file.getBytes());
    }

    private static String fileIn(NonInteractiveManualPresenterActivity_ activity, int zone) {
        Fragment f = activity.getFragmentManager().findFragmentById(zone);
        // Yields null for an empty container; otherwise returns the row passed to the fragment
        // under the currentPlayItem argument.
        return f == null ? null : ((Layer1ManualPlayListForCurrentDayPart) f.getArguments().getSerializable("currentPlayItem")).getMediaFile();
    }

    private static void advanceUntil(NonInteractiveManualPresenterActivity_ activity, String file) {
        // Takes at most 30 one-second steps, stopping as soon as the primary container shows the
        // file. The assertion then reports the file last shown if it never appeared.
        for (int i = 0; i < 30 && !file.equals(fileIn(activity, R.id.primary_container)); i++) {
            advance(1);
        }
        assertEquals(file, fileIn(activity, R.id.primary_container));
    }

    @Test
    public void startedByExplicitIntentPlaysEachLayoutOfItsTableAndLogsItsLayoutId() throws Exception {
        PresenterFixture.setUp();
        PresenterFixture.activate();
        // Layout L1 (sequence 1) has a MODERNTV primary in z1 and a BANNER secondary in z3. Layout
        // L4 (sequence 2) has only a FULLSCREEN primary, so it must play after L1.
        row(1, ChannelGrade.PRIMARY, AspectRatio.MODERNTV, "tv.png", "L1", 1, "z1");
        row(2, ChannelGrade.SECONDARY, AspectRatio.BANNER, "banner.png", "L1", 1, "z3");
        row(3, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, "full.png", "L4", 2, "z1");

        ActivityController<NonInteractiveManualPresenterActivity_> c = Robolectric.buildActivity(NonInteractiveManualPresenterActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), NonInteractiveManualPresenterActivity_.class)).setup();
        NonInteractiveManualPresenterActivity_ activity = c.get();
        advanceUntil(activity, "tv.png");
        assertEquals(ImageFragment_.class, activity.getFragmentManager().findFragmentById(R.id.primary_container).getClass());
        // The z3 banner row must sit in secondary_container_2 while L1 is on screen.
        assertEquals("banner.png", fileIn(activity, R.id.secondary_container_2));
        advanceUntil(activity, "full.png");
        // Once L4's full-screen row plays, the layout has no secondary_container_1 view at all.
        assertNull(activity.findViewById(R.id.secondary_container_1));

        PresenterFixture.waitFor(() -> PresenterFixture.playLog("contentPlayLog").size() >= 2);
        String log = PresenterFixture.playLog("contentPlayLog").toString();
        // Manual rows never set a media plan id, so the entry is expected to carry 0 for it.
        assertTrue(log, log.contains("\"layoutId\":\"L1\",\"mediaCategory\":\"IMAGE\",\"mediaPlanId\":0,\"mediaServerId\":42,\"physicalFileName\":\"tv.png\""));
        assertTrue(log, log.contains("\"layoutId\":\"L1\",\"mediaCategory\":\"IMAGE\",\"mediaPlanId\":0,\"mediaServerId\":42,\"physicalFileName\":\"banner.png\""));
        c.pause().stop().destroy();
    }
}
