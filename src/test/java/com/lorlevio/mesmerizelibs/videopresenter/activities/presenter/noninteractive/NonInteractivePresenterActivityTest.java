/*
 * Exercises NonInteractivePresenterActivity_ in landscape under Robolectric. It checks the zone
 * each playlist item plays in and the fragment chosen for its media type, fillers, the options
 * menu, and the reset and finish broadcasts. It also covers the ticker, background audio, YouTube
 * and calendar widgets, and portrait video. setUp() gives every test a fresh, activated fixture.
 * start() builds the activity and waits until the orchestrator's playlist load has finished, and
 * the tests then move the clock with advance() or next() and read fragments back from their zone
 * containers. tearDown() destroys the controller the last start() stored, unless a test cleared
 * it.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import static com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture.advance;
import static com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.VideoView;

import com.j256.ormlite.table.TableUtils;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.constants.WidgetType;
import com.lorlevio.mesmerizecore.storage.constants.Zone;
import com.lorlevio.mesmerizecore.storage.entities.AccessTokenInfoEntity;
import com.lorlevio.mesmerizecore.storage.entities.GoogleYoutubeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.orchestrator.AudioOrchestrator_;
import com.lorlevio.mesmerizelib.storage.DatabaseHelper;
import com.lorlevio.mesmerizelib.storage.bl.AccessTokenInfoBL_;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL_;
import com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.preferences.MesmerizePreferenceActivity;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.ImageFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.PDFFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.PortraitVideoFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.PresenterFragment;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.SWFFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.TVFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.VideoFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.WebFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.YouTubeVideoFragment;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.YoutubeWidgetFragment_;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class NonInteractivePresenterActivityTest {

    /**
     * Set by every start(); a test that destroys the activity itself and starts no other sets it
     * to null so tearDown() does not destroy it twice.
     */
    private ActivityController<NonInteractivePresenterActivity_> controller;

    @Before
    public void setUp() throws Exception {
        PresenterFixture.setUp();
        PresenterFixture.activate();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private NonInteractivePresenterActivity_ start() throws Exception {
        controller = Robolectric.buildActivity(NonInteractivePresenterActivity_.class).setup();
        final NonInteractivePresenterActivity_ activity = controller.get();
        // Both conditions are read by reflection: the static loadingPlaylists flag must be cleared
        // and the orchestrator's currentDayPart must be set before any test inspects a zone.
        PresenterFixture.waitFor(() -> !((AtomicBoolean) ReflectionHelpers.getStaticField(NonInteractiveOrchestrator.class, "loadingPlaylists")).get()
                && ReflectionHelpers.getField(activity.nonInteractiveOrchestrator, "currentDayPart") != null);
        return activity;
    }

    private static Fragment in(NonInteractivePresenterActivity_ activity, int zone) {
        return activity.getFragmentManager().findFragmentById(zone);
    }

    private static Layer1PlayListForCurrentDayPart itemOf(Fragment fragment) {
        // Reads the playlist row handed to a fragment under the currentPlayItem argument; the
        // fragment must have been given that argument.
        return (Layer1PlayListForCurrentDayPart) fragment.getArguments().getSerializable("currentPlayItem");
    }

    /** Moves the clock on until the primary zone plays the file (20 s at most). */
    private static Fragment next(NonInteractivePresenterActivity_ activity, String file) {
        // Takes at most 20 one-second steps. The instanceof test comes first so itemOf() only
        // reads fragments that are PresenterFragments. The loop stops once the primary fragment's
        // file matches. Whatever sits in the container afterwards is returned, even when the file
        // never appeared, so callers assert on its class or file.
        for (int i = 0; i < 20 && !(in(activity, R.id.primary_container) instanceof PresenterFragment
                && file.equals(itemOf(in(activity, R.id.primary_container)).getMediaFile())); i++) {
            advance(1);
        }
        return in(activity, R.id.primary_container);
    }

    @Test
    public void playsEachItemInItsZoneLogsItAndFallsBackToFillers() throws Exception {
        PresenterFixture.mediaFile("img.png", new byte[] {1, 2, 3});
        PresenterFixture.mediaFile("clip.mp4", new byte[] {4, 5, 6});
        PresenterFixture.mediaFile("banner.png", new byte[] {7, 8});
        PresenterFixture.mediaFile("pack.zip", new byte[] {9});
        PresenterFixture.mediaFile("movie.swf", new byte[] {10});
        PresenterFixture.mediaFile("doc.pdf", "%PDF-1.4".getBytes());
        // Arguments run id, grade, aspect, type, file, seconds. missing.png is the only file here
        // never written with mediaFile(), and the test expects that item to be dropped from play.
        PresenterFixture.currentPlayList(
                item(1, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.IMAGE, "img.png", 5),
                item(2, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.VIDEO, "clip.mp4", 5),
                item(3, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.WEB, "http://localhost:1/page.html", 5),
                item(4, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.ZIP, "pack.zip_index.html", 5),
                item(41, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.SWF, "movie.swf", 5),
                item(42, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.PDF, "doc.pdf", 5),
                item(43, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.TVWIDGET, "tv", 5),
                item(5, ChannelGrade.PRIMARY, AspectRatio.MODERNTV, MediaType.WEB, "https://www.youtube.com/watch?v=abcdefghijk", 30),
                item(6, ChannelGrade.PRIMARY, AspectRatio.MODERNTV, MediaType.YOUTUBEWIDGET, "PL1", 20),
                item(7, ChannelGrade.SECONDARY, AspectRatio.BANNER, MediaType.IMAGE, "banner.png", 60),
                item(8, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.IMAGE, "missing.png", 5));
        // Fixture data above must be in place before start(), because the playlist is read during
        // the load start() waits for.
        NonInteractivePresenterActivity_ activity = start();

        // The full-screen layout first; until the playlist is loaded it shows a default filler.
        assertNull(activity.findViewById(R.id.secondary_container_1));
        Fragment f = next(activity, "img.png");
        assertEquals(ImageFragment_.class, f.getClass());
        // The test expects the start time to be stamped on the row once the item begins playing.
        assertTrue(itemOf(f).getPlayOutStartTime() != null);
        f = next(activity, "clip.mp4");
        assertEquals(VideoFragment_.class, f.getClass());
        // With no background audio in this playlist, the video must play with sound.
        assertFalse(f.getArguments().getBoolean("muteVolume"));
        // A video that ends before its duration hands the zone on at once.
        shadowOf((VideoView) f.getView().findViewById(R.id.presenter_video_view)).getOnCompletionListener().onCompletion(null);
        // Idling the main looper runs the hand-over queued by the completion, so the web page
        // follows without any clock advance.
        shadowOf(Looper.getMainLooper()).idle();
        f = in(activity, R.id.primary_container);
        assertEquals("http://localhost:1/page.html", itemOf(f).getMediaFile());
        assertEquals(WebFragment_.class, f.getClass());
        // A WEB item loads its stored address unchanged.
        assertEquals("http://localhost:1/page.html", shadowOf((WebView) f.getView().findViewById(R.id.presenter_web_view)).getLastLoadedUrl());
        f = next(activity, "pack.zip_index.html");
        assertEquals(WebFragment_.class, f.getClass());
        assertEquals("file://" + FileResolver.getUnzippedMediaFile("pack.zip_index.html").getAbsolutePath(),
                shadowOf((WebView) f.getView().findViewById(R.id.presenter_web_view)).getLastLoadedUrl());

        // SWF, PDF and TVWIDGET items each get their own fragment class, checked in list order.
        assertEquals(SWFFragment_.class, next(activity, "movie.swf").getClass());
        assertEquals(PDFFragment_.class, next(activity, "doc.pdf").getClass());
        assertEquals(TVFragment_.class, next(activity, "tv").getClass());

        // The full-screen items are done (the one without its file was dropped): the layout of the
        // next item is taken, with its secondaries.
        for (int i = 0; i < 10 && !(in(activity, R.id.primary_container) instanceof YouTubeVideoFragment); i++) {
            // Steps one second at a time, at most 10, until the YouTube item takes the primary
            // zone.
            advance(1);
        }
        // A WEB item with a YouTube watch address plays in a YouTubeVideoFragment. The banner
        // secondary fills secondary_container_2, and no item targets secondary_container_1, so it
        // shows a FILLER.
        assertTrue(in(activity, R.id.primary_container) instanceof YouTubeVideoFragment);
        assertEquals(ImageFragment_.class, in(activity, R.id.secondary_container_2).getClass());
        assertEquals("banner.png", itemOf(in(activity, R.id.secondary_container_2)).getMediaFile());
        assertEquals(ChannelGrade.FILLER, itemOf(in(activity, R.id.secondary_container_1)).getChannelGrade());

        // The stand-in player ends the video after 5 s; the widget finds no playlist and ends.
        advance(6);
        // The widget ends asynchronously, so the test polls until it has left the primary zone.
        PresenterFixture.waitFor(() -> !(in(activity, R.id.primary_container) instanceof YoutubeWidgetFragment_));
        f = in(activity, R.id.primary_container);
        assertEquals(ImageFragment_.class, f.getClass());
        // With the list done and no filler rows stored, the primary zone shows an image whose
        // grade is FILLER.
        assertEquals(ChannelGrade.FILLER, itemOf(f).getChannelGrade());

        // Exactly nine entries must arrive. The expected list holds only the nine primary items in
        // play order; the banner, the missing file and the fillers are absent.
        PresenterFixture.waitFor(() -> PresenterFixture.playLog("contentPlayLog").size() == 9);
        List<String> files = new ArrayList<String>();
        for (String line : PresenterFixture.playLog("contentPlayLog")) {
            // The regex keeps only the physicalFileName value of each JSON line; a line containing
            // "physicalFileName":"tv" becomes tv.
            files.add(line.replaceAll(".*\"physicalFileName\":\"([^\"]*)\".*", "$1"));
        }
        assertEquals("[img.png, clip.mp4, http://localhost:1/page.html, pack.zip_index.html, movie.swf, doc.pdf, tv, "
                + "https://www.youtube.com/watch?v=abcdefghijk, PL1]", files.toString());
    }

    @Test
    public void menuShowsAboutPreferencesWallpaperChooserAndUninstallsAgainstTheServer() throws Exception {
        // A server is needed for the uninstall step; the finally block tears the fixture down even
        // if an assertion fails.
        server.StandInServer server = PresenterFixture.startServer();
        try {
            NonInteractivePresenterActivity_ activity = start();
            ShadowActivity shadow = shadowOf(activity);

            shadow.clickMenuItem(R.id.about);
            AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The about dialog's message must include the player name that activation stored.
            assertTrue(shadowOf(about).getMessage().toString().contains("Media Player Name: Lobby Screen"));
            advance(10);
            // The dialog must dismiss itself within 10 s without any click.
            assertFalse(about.isShowing());

            shadow.clickMenuItem(R.id.preferences);
            Intent preferences = shadow.getNextStartedActivity();
            assertEquals(MesmerizePreferenceActivity.class.getName(), preferences.getComponent().getClassName());
            // EXTRA_SHOW_FRAGMENT makes the preference activity open the content presenter page
            // directly, so its preferences can be looked up.
            preferences.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, MesmerizePreferenceActivity.ContentPresenterPreferenceFragment.class.getName());
            PreferenceActivity screen = Robolectric.buildActivity(MesmerizePreferenceActivity.class, preferences).setup().get();
            PreferenceFragment shown = (PreferenceFragment) screen.getFragmentManager().getFragments().get(0);
            assertTrue(shown.findPreference("dynazone_preference") instanceof CheckBoxPreference);

            shadow.clickMenuItem(R.id.livewallsetter);
            // The live wallpaper chooser is started for a result, so it is read from the
            // for-result queue.
            assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadow.getNextStartedActivityForResult().intent.getAction());

            shadow.clickMenuItem(R.id.uninstall);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Uninstall completes asynchronously; finishing the activity is the signal that it is
            // done.
            PresenterFixture.waitFor(activity::isFinishing);
            // After uninstall, the server's first install record must be inactive and the base
            // media folder deleted. The app-management settings screen must be opened and a
            // success toast shown.
            assertFalse(server.getInstalls().get(0).active);
            assertFalse(new File(FileResolver.getMesmerizeBaseDir()).exists());
            assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadow.getNextStartedActivity().getAction());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Successfully deactivated!"));
        } finally {
            PresenterFixture.tearDown();
            // The database of the run may have been in the deleted folder.
            new File((String) ReflectionHelpers.getStaticField(DatabaseHelper.class, "DATABASE_DIR")).mkdirs();
        }
    }

    @Test
    public void resetRestartsInForegroundOnlyResetsInBackgroundAndFinishStops() throws Exception {
        NonInteractivePresenterActivity_ activity = start();
        Application app = RuntimeEnvironment.getApplication();
        // While the activity is in the foreground, a reset broadcast must finish it and start a
        // new instance of the same class.
        app.sendBroadcast(new Intent("com.lorlevio.mesmerizelib.resetPlayList"));
        // Idling the main looper delivers the broadcast to the activity's receiver before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(NonInteractivePresenterActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();

        activity = start();
        // Paused, the presenter must only reset on the same broadcast: it neither finishes nor
        // starts another activity.
        controller.pause();
        app.sendBroadcast(new Intent("com.lorlevio.mesmerizelib.resetPlayList"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The finish broadcast must close the presenter even while it is paused.
        app.sendBroadcast(new Intent("com.lorlevio.mesmerizelib.finishpresenter"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tickerAlternatesFeedTitlesFromTheServerWithScrollTexts() throws Exception {
        server.StandInServer server = PresenterFixture.startServer();
        try {
            // Two overlay items with 0 s duration: a fixed scroll text and an RSS feed served by
            // the local server.
            PresenterFixture.currentPlayList(
                    item(1, ChannelGrade.OVERLAY, AspectRatio.FULLSCREEN, MediaType.SCROLLTEXT, "Please sign in at reception", 0),
                    item(2, ChannelGrade.OVERLAY, AspectRatio.FULLSCREEN, MediaType.RSS, server.getBaseUrl() + "/rss/feed.xml", 0));
            NonInteractivePresenterActivity_ activity = start();
            final TickerOrchestrator ticker = activity.tickerPresenterToast.tickerOrchestrator;
            // The feed is fetched asynchronously; the test polls until the ticker's rssFeeds list
            // is non-empty.
            PresenterFixture.waitFor(() -> ReflectionHelpers.getField(ticker, "rssFeeds") != null
                    && !((List<?>) ReflectionHelpers.getField(ticker, "rssFeeds")).isEmpty());

            // The first text may have been taken at the first resume, before the feed was in: the
            // ticker starts again when the presenter comes back to the front.
            TickerPresenterToast toast = activity.tickerPresenterToast;
            // Keeps whatever text was first on screen before pausing and resuming, so a scroll
            // text taken at the first resume still counts.
            List<String> shown = new ArrayList<String>(Arrays.asList(toast.tickerTextView.getText().toString()));
            controller.pause().resume();
            // Three turns of the ticker are each checked for colour and for the toast view. Each
            // turn is advanced by scrollDuration in whole seconds plus one, so if scrollDuration
            // were 8000 ms each step would be 9 s.
            for (int i = 0; i < 3; i++) {
                String text = toast.tickerTextView.getText().toString();
                shown.add(text);
                // Scroll text uses the ticker's foreground colour and feed titles the RSS colour.
                assertEquals(text.equals("Please sign in at reception") ? toast.tickerForeground : toast.rssForeground,
                        toast.tickerTextView.getCurrentTextColor());
                assertEquals(toast.tickerLayout, ShadowToast.getLatestToast().getView());
                advance((int) (toast.scrollDuration / 1000) + 1);
            }
            // Across the four texts collected, both feed titles from the server and the scroll
            // text must each appear at least once.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Welcome to the lobby", "Cafe opens at noon", "Please sign in at reception")));
        } finally {
            PresenterFixture.tearDown();
        }
    }

    @Test
    public void backgroundAudioPlaysItsListLogsEachItemAndMutesVideo() throws Exception {
        for (String audio : new String[] {"a1.mp3", "a2.mp3"}) {
            File f = PresenterFixture.mediaFile(audio, audio.getBytes());
            // Robolectric's MediaInfo(1000, 0) gives each audio file a 1000 ms duration and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        PresenterFixture.mediaFile("clip.mp4", new byte[] {4, 5, 6});
        PresenterFixture.currentPlayList(
                item(1, ChannelGrade.AUDIO, AspectRatio.FULLSCREEN, MediaType.AUDIO, "a1.mp3", 1),
                item(2, ChannelGrade.AUDIO, AspectRatio.FULLSCREEN, MediaType.AUDIO, "a2.mp3", 1),
                item(3, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.VIDEO, "clip.mp4", 5));
        NonInteractivePresenterActivity_ activity = start();
        // Audio starts with the primary zone's next item once its list is in.
        for (int i = 0; i < 30 && !activity.audioOrchestrator.isAudioPlaying(); i++) {
            advance(1);
        }
        // The test expects audio to be playing within 30 s of start.
        assertTrue(activity.audioOrchestrator.isAudioPlaying());
        Fragment f = next(activity, "clip.mp4");
        // While background audio plays, the video is started with the muteVolume argument set.
        assertTrue(f.getArguments().getBoolean("muteVolume"));
        // Each entry is looked for while it is in the active file: the log rolls at the first write of a new minute.
        PresenterFixture.waitFor(() -> PresenterFixture.playLog("contentPlayLog").toString().contains("a1.mp3"));
        PresenterFixture.waitFor(() -> PresenterFixture.playLog("contentPlayLog").toString().contains("a2.mp3"));
    }

    @Test
    public void backgroundAudioSkipsAFileItCannotOpenAndHasNothingToResumeAfterAStop() throws Exception {
        File bad = PresenterFixture.mediaFile("bad.mp3", new byte[] {1});
        // addException makes Robolectric's player throw this IOException when bad.mp3 is set as
        // its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getAbsolutePath()), new IOException("unreadable"));
        File good = PresenterFixture.mediaFile("a2.mp3", new byte[] {2});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PresenterFixture.currentPlayList(item(1, ChannelGrade.AUDIO, AspectRatio.FULLSCREEN, MediaType.AUDIO, "bad.mp3", 60),
                item(2, ChannelGrade.AUDIO, AspectRatio.FULLSCREEN, MediaType.AUDIO, "a2.mp3", 60));
        AudioOrchestrator_ audio = AudioOrchestrator_.getInstance_(RuntimeEnvironment.getApplication());
        // The audio list loads asynchronously, so playAudio() waits until currentAudioPlayList is
        // set.
        PresenterFixture.waitFor(() -> ReflectionHelpers.getField(audio, "currentAudioPlayList") != null);
        audio.playAudio();
        // Playing must succeed despite the first file failing, so the orchestrator is expected to
        // move on to a2.mp3.
        assertTrue(audio.isAudioPlaying());
        audio.pauseAudio();
        audio.stopAudio();
        audio.resumeAudio();
        // After stopAudio(), resumeAudio() must not start playback again.
        assertFalse(audio.isAudioPlaying());
    }

    @Test
    public void youtubeWidgetPlaysItsPlaylistFromTheDataApiAndAnUnknownPlaylistEndsItsTurn() throws Exception {
        Path dir = Files.createTempDirectory("youtube");
        // The properties file maps playlist PL1 to the two video ids vidA and vidB.
        Files.write(dir.resolve("standin.properties"), "youtube.playlist.PL1=vidA,vidB\n".getBytes());
        // The Data API root is a string resource of the app, on the stand-in's default port.
        StandInServer server = StandInServer.start(dir.resolve("standin.properties"), StandInServer.DEFAULT_PORT);
        try {
            // Stores the access token row before any widget is set up.
            accessToken();
            youtubeWidget(103, "PL1");
            // A second widget uses a playlist id the server has no entry for.
            youtubeWidget(104, "NOPE");
            NonInteractivePresenterActivity_ activity = startUntilAWidgetShows();
            Fragment widget = in(activity, R.id.primary_container);
            // The count of log lines naming each video shows which one is playing.
            PresenterFixture.waitFor(() -> logged("playing video vidA") == 1);
            advance(5);
            // Within the same widget fragment, 5 s moves playback from vidA to vidB.
            assertEquals(1, logged("playing video vidB"));
            assertTrue(in(activity, R.id.primary_container) == widget);

            // After its 10 s the unknown playlist's widget follows; its turn ends at the service error, so the
            // first widget plays again with the clock standing still.
            for (int i = 0; i < 15 && in(activity, R.id.primary_container) == widget; i++) {
                // Steps one second at a time, at most 15, until another fragment replaces the
                // first widget.
                advance(1);
            }
            PresenterFixture.waitFor(() -> logged("There was a service error: 404") == 1);
            PresenterFixture.waitFor(() -> logged("playing video vidA") == 2);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPresenterClosedWhileAYoutubeWidgetFetchesItsPlaylistStaysQuiet() throws Exception {
        Path dir = Files.createTempDirectory("youtube");
        Files.write(dir.resolve("standin.properties"), "youtube.playlist.PL1=vidA\n".getBytes());
        StandInServer server = StandInServer.start(dir.resolve("standin.properties"), StandInServer.DEFAULT_PORT);
        List<Runnable> tasks = new ArrayList<Runnable>();
        // Robolectric's paused AsyncTask executor is replaced by one that only collects tasks, so
        // the test decides when the fetch runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        try {
            accessToken();
            youtubeWidget(103, "PL1");
            startUntilAWidgetShows();
            // The fetch is done, its answer not yet delivered, when the presenter closes.
            shadowOf(Looper.getMainLooper()).idle();
            // Iterates a copy, so the loop stays valid even if a task queues another.
            for (Runnable task : new ArrayList<Runnable>(tasks)) {
                task.run();
            }
            controller.pause().stop().destroy();
            // Cleared so tearDown() does not destroy the same controller again.
            controller = null;
            // Idling now delivers the fetch's result after destroy; no video may start from it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, logged("playing video vidA"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReloadedPlaylistWithoutFillersServesDefaultFillersNotThoseBefore() throws Exception {
        PresenterFixture.mediaFile("img.png", new byte[] {1, 2, 3});
        PresenterFixture.mediaFile("old.png", new byte[] {4, 5});
        PresenterFixture.currentPlayList(item(1, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.IMAGE, "img.png", 5),
                item(2, ChannelGrade.FILLER, AspectRatio.FULLSCREEN, MediaType.IMAGE, "old.png", 5));
        // Loads run in turn, on this thread.
        Executor executor = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "executor");
        // A direct executor runs every background load on this thread, so each load is complete
        // when its call returns.
        BackgroundExecutor.setExecutor(Runnable::run);
        try {
            NonInteractiveOrchestrator orchestrator = start().nonInteractiveOrchestrator;
            // Clears the table and stores a list without its FILLER row, so a reload finds no
            // filler of its own.
            TableUtils.clearTable(MesmerizeApplication.getDatabaseHelper().getConnectionSource(), Layer1PlayListForCurrentDayPart.class);
            PresenterFixture.currentPlayList(item(1, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.IMAGE, "img.png", 5));
            orchestrator.LoadNewCollections();
            // The reload is followed by reloadIfLoopEnded(), and only then is the filler lookup
            // made.
            orchestrator.reloadIfLoopEnded();
            // A null media file means a default filler is served, not the old.png row from before
            // the reload.
            assertNull(orchestrator.getNextSecondaryOrFillerForAspect(AspectRatio.FULLSCREEN, new ArrayList<MediaType>()).getMediaFile());
        } finally {
            BackgroundExecutor.setExecutor(executor);
        }
    }

    @Test
    public void calendarWidgetsWithoutTheirCalendarsLeaveThePlaylistToPlay() throws Exception {
        // A GoogleCalendar widget for the primary zone with no calendar data stored; the image
        // item must still play.
        WidgetForMediaPlayer widget = new WidgetForMediaPlayer();
        widget.setWidgetId(9105);
        widget.setWidgetType(WidgetType.GoogleCalendar);
        widget.setDayPartId("DP1");
        widget.setZone(Zone.PRIMARY);
        widget.setDuration(10);
        WidgetsBL_.getInstance_(RuntimeEnvironment.getApplication()).saveWidgetForMediaPlayer(widget);
        PresenterFixture.mediaFile("img.png", new byte[] {1, 2, 3});
        PresenterFixture.currentPlayList(item(1, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.IMAGE, "img.png", 5));
        assertEquals("img.png", itemOf(next(start(), "img.png")).getMediaFile());
    }

    private static int logged(String text) {
        // Counts matching log entries, not occurrences: an entry containing the text twice counts
        // once.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    private static void accessToken() throws Exception {
        // Stores a token and refresh token stamped with the current time.
        AccessTokenInfoEntity token = new AccessTokenInfoEntity();
        token.setAccessToken("token");
        token.setRefreshToken("refresh");
        token.setUpdateDateTime(new Date());
        AccessTokenInfoBL_.getInstance_(RuntimeEnvironment.getApplication()).save(token);
    }

    private NonInteractivePresenterActivity_ startUntilAWidgetShows() throws Exception {
        NonInteractivePresenterActivity_ activity = start();
        // Takes at most 20 one-second steps until a YouTube widget shows in the primary zone; the
        // activity is returned either way.
        for (int i = 0; i < 20 && !(in(activity, R.id.primary_container) instanceof YoutubeWidgetFragment_); i++) {
            advance(1);
        }
        return activity;
    }

    private static void youtubeWidget(int id, String playlistId) throws Exception {
        // Stores a 10 s GoogleYouTube widget for the primary zone in DP1, then a matching YouTube
        // row under the same id. That row names the "playlist" API, with the playlist id as
        // parameter one.
        WidgetForMediaPlayer widget = new WidgetForMediaPlayer();
        widget.setWidgetId(id);
        widget.setWidgetType(WidgetType.GoogleYouTube);
        widget.setDayPartId("DP1");
        widget.setZone(Zone.PRIMARY);
        widget.setDuration(10);
        WidgetsBL_.getInstance_(RuntimeEnvironment.getApplication()).saveWidgetForMediaPlayer(widget);
        GoogleYoutubeWidgetEntity youtube = new GoogleYoutubeWidgetEntity();
        youtube.setWidgetId(id);
        youtube.setYoutubeAPI("playlist");
        youtube.setParameterValueOne(playlistId);
        youtube.setDuration(10);
        WidgetsBL_.getInstance_(RuntimeEnvironment.getApplication()).saveYoutubeWidgets(youtube);
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitScreenPlaysVideoOnItsSurface() throws Exception {
        PresenterFixture.mediaFile("clip.mp4", new byte[] {4, 5, 6});
        PresenterFixture.currentPlayList(item(2, ChannelGrade.PRIMARY, AspectRatio.FULLSCREEN, MediaType.VIDEO, "clip.mp4", 5));
        NonInteractivePresenterActivity_ activity = start();
        Fragment f = next(activity, "clip.mp4");
        // In portrait a video plays in PortraitVideoFragment_ rather than VideoFragment_.
        assertEquals(PortraitVideoFragment_.class, f.getClass());
        advance(5);
        // The 5 s item must have been replaced in the primary zone after 5 s.
        assertTrue(in(activity, R.id.primary_container) != f);
    }
}
