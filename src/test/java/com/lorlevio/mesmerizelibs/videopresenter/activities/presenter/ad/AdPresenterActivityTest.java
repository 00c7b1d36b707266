/*
 * Checks under Robolectric that ads stored in the Layer2 playlist table are started by
 * AdOrchestrator's timer task in AdPresenterActivity_. Each ad must show in the fragment for its
 * media type, finish after its time and be written to the ad play log. ad() stores the rows.
 * launchNextAd() performs one timer run by hand, then rebuilds the activity from the Intent that
 * run started. shown() reads whatever fragment sits in the adlayer_root container, so each
 * assertion sees only the current ad.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad;

import static com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcel;

import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizeinfra.constants.PlayerMode;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.ImageFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.WebFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.YouTubeVideoFragment;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdPresenterActivityTest {

    /**
     * Stores one ad row through the application's DAO and returns it. The proposal id is derived
     * as ten times the plan id, so plan 2 gets proposal 20. Every row is stamped with the current
     * time, and the tests call this only after PresenterFixture.setUp().
     */
    private static Layer2PlayListForCurrentDayPart ad(long plan, MediaType type, String file, int seconds) throws Exception {
        Layer2PlayListForCurrentDayPart ad = new Layer2PlayListForCurrentDayPart();
        ad.setMediaPlanId(plan);
        ad.setProposalId(plan * 10);
        ad.setMediaType(type);
        ad.setMediaFile(file);
        ad.setDuration(seconds);
        ad.setRecordUpdateTimeStamp(new Date());
        MesmerizeApplication.getDatabaseHelper().getLayer2PlayListForCurrentDayPartDao().create(ad);
        return ad;
    }

    /** The ad the timer's next run launches, its Intent passed as between processes. */
    private static ActivityController<AdPresenterActivity_> launchNextAd(AdOrchestrator orchestrator) {
        // One run of the timer task picks the next ad and starts its activity. cancelTimer()
        // follows at once, so the test, not the timer, decides when the next ad is started.
        orchestrator.AdOrchestrateTimelyTask();
        orchestrator.cancelTimer();
        Intent intent = shadowOf((Application) MesmerizeApplication.getAppContext()).getNextStartedActivity();
        assertEquals(AdPresenterActivity_.class.getName(), intent.getComponent().getClassName());
        // Writing the Intent to a Parcel and reading it back from position 0 gives the activity
        // its extras in marshalled form. An ad that does not survive parcelling therefore fails
        // here rather than passing through as a live object.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(AdPresenterActivity_.class, Intent.CREATOR.createFromParcel(parcel)).setup();
    }

    private static Fragment shown(Activity activity) {
        // Returns null when nothing was added to the container, which the last test depends on.
        return activity.getFragmentManager().findFragmentById(R.id.adlayer_root);
    }

    @Test
    public void timerLaunchesEachAdWhichPlaysInItsFragmentAndIsLogged() throws Exception {
        PresenterFixture.setUp();
        PresenterFixture.activate();
        PresenterFixture.mediaFile("ad.png", new byte[] {1, 2, 3});
        ad(1, MediaType.IMAGE, "ad.png", 5);
        ad(2, MediaType.WEB, "https://youtu.be/abcdefghijk", 30);
        ad(3, MediaType.WEB, "http://localhost:1/offer.html", 5);
        // The mode is set before the first run, so every ad below is launched in non-interactive
        // mode.
        final AdOrchestrator orchestrator = AdOrchestrator_.getInstance_(MesmerizeApplication.getAppContext());
        orchestrator.setPlayerMode(PlayerMode.NonInteractiveMode);
        // The first run finds no list yet and loads it.
        orchestrator.AdOrchestrateTimelyTask();
        // The load completes asynchronously, so the test polls until a next item exists and the
        // private currentDayPart field, read by reflection, is set.
        PresenterFixture.waitFor(() -> orchestrator.getNextLayer2PlayItem() != null
                && ReflectionHelpers.getField(orchestrator, "currentDayPart") != null);

        ActivityController<AdPresenterActivity_> c = launchNextAd(orchestrator);
        assertEquals(ImageFragment_.class, shown(c.get()).getClass());
        // The image ad is stored with 5 s, so advancing 5 s must be enough to finish its activity.
        advance(5);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        // A WEB ad with a YouTube address plays on the player; any other WEB ad is a page.
        c = launchNextAd(orchestrator);
        assertTrue(shown(c.get()) instanceof YouTubeVideoFragment);
        // This ad is stored with 30 s, yet the test expects it finished after 6 s, so its end
        // comes from the player rather than the stored duration.
        advance(6);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        c = launchNextAd(orchestrator);
        assertEquals(WebFragment_.class, shown(c.get()).getClass());
        advance(5);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        // Log entries arrive asynchronously; the test waits for exactly three, one per ad.
        PresenterFixture.waitFor(() -> PresenterFixture.playLog("adPlayLog").size() == 3);
        String log = PresenterFixture.playLog("adPlayLog").toString();
        // The image ad's entry is matched as an exact run of JSON keys and values, so a change in
        // key order or in the server id breaks this assertion.
        assertTrue(log, log.contains("\"mediaPlanId\":1,\"mediaServerId\":42,\"physicalFileName\":\"ad.png\"")
                && log.contains("youtu.be/abcdefghijk") && log.contains("offer.html"));
        // Every entry must carry the DP1 day part and the AdMode play-out mode.
        assertTrue(log, log.contains("\"dayPartId\":\"DP1\"") && log.contains("\"playOutMode\":\"AdMode\""));
    }

    @Test
    public void launchedWithoutAnAdItFinishesShowingNothing() {
        // Built with no Intent extras, the activity must finish during setup and add no fragment.
        AdPresenterActivity_ activity = Robolectric.buildActivity(AdPresenterActivity_.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shown(activity));
    }
}
