/*
 * Drives InteractivePresenterActivity_ under Robolectric through one ordered session, where each
 * click acts on what the previous step loaded. A stored channel appears in the channel list, and
 * clicking it fills the grid with that channel's playlist items. Clicking an image opens an
 * external viewer and logs the play, while a web item with no app to open it shows a toast. The
 * activity closes once the idle timeout passes with no user interaction.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interactive;

import static com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture.advance;
import static com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.storage.bl.AllChannelsBL_;
import com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture;
import com.lorlevio.mesmerizelibs.videopresenter.R;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InteractivePresenterActivityTest {

    @Test
    public void browsesChannelsAndMediaOpensAViewerLogsItAndClosesWhenIdle() throws Exception {
        PresenterFixture.setUp();
        PresenterFixture.activate();
        AllChannels channel = new AllChannels();
        channel.setChannelID(1);
        channel.setDayPartID("DP1");
        channel.setChannelName("Lobby");
        channel.setChannelType(ChannelType.AND);
        channel.setChannelGrade(ChannelGrade.PRIMARY);
        channel.setRecordUpdateTimeStamp(new Date());
        // The channel is saved for day part DP1 under channel id 1, the id both playlist items
        // below belong to.
        AllChannelsBL_.getInstance_(RuntimeEnvironment.getApplication()).save(channel);
        PresenterFixture.mediaFile("img.png", new byte[] {1, 2, 3});
        PresenterFixture.currentPlayList(
                item(1, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.IMAGE, "img.png", 20),
                item(1, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.WEB, "http://localhost:1/menu.html", 20));
        // The timeout is stored as the string "5", read as seconds, as the later steps show.
        // Advancing 4 s, then interacting, then 4 s more keeps the activity open. A further 2 s,
        // six in all since the interaction, closes it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("interactive_timeout_preference", "5").commit();

        ActivityController<InteractivePresenterActivity_> c = Robolectric.buildActivity(InteractivePresenterActivity_.class).setup();
        final InteractivePresenterActivity_ activity = c.get();
        // The channel adapter is set asynchronously, so the test polls for it before counting
        // rows.
        PresenterFixture.waitFor(() -> activity.lv.getAdapter() != null);
        assertEquals(1, activity.lv.getAdapter().getCount());
        assertEquals("Lobby", ((TextView) activity.lv.getAdapter().getView(0, null, activity.lv).findViewById(R.id.listTextView)).getText());

        // Position 0 with id 1 selects the Lobby channel; no view is passed, so the click is
        // dispatched to the list's listener.
        activity.lv.performItemClick(null, 0, 1);
        assertEquals(2, activity.gridView.getAdapter().getCount());
        assertEquals("img.png", ((TextView) activity.gridView.getAdapter().getView(0, null, activity.gridView)
                .findViewById(R.id.imagetextView)).getText());
        activity.gridView.performItemClick(null, 0, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        assertEquals(FileResolver.getMediaFile("img.png").getAbsolutePath(), viewer.getData().getPath());
        // The play is logged asynchronously, marked with the InteractiveMode play-out mode.
        PresenterFixture.waitFor(() -> PresenterFixture.playLog("contentPlayLog").toString().contains("\"playOutMode\":\"InteractiveMode\""));
        // A web item with no app installed to open it is told, not a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.gridView.performItemClick(null, 1, 2);
        assertEquals("The player cannot play this media type!", ShadowToast.getTextOfLatestToast());

        // Idle for the timeout closes it; any interaction starts the count again.
        advance(4);
        // The interaction restarts the idle count, so the next 4 s leave the activity open.
        activity.onUserInteraction();
        advance(4);
        assertFalse(activity.isFinishing());
        advance(2);
        assertTrue(activity.isFinishing());
        c.pause().stop().destroy();
    }
}
