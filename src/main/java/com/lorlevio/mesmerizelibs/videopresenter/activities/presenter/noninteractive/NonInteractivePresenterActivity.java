/*
 * Runs an unattended playout screen that fills up to three zones (one primary, two secondary) with
 * media fragments and swaps each fragment when its item finishes playing. Because the
 * AndroidAnnotations activity has no fixed layout, changeLayout sets the content view, and the
 * @AfterViews hook then adds each zone present in fragmentMap and calls refreshView on it.
 * refreshView asks NonInteractiveOrchestrator for the zone's next item, and
 * replaceFragmentForMedia places a fragment whose completion listener calls refreshView again, so
 * each zone loops on its own. When every zone is on filler and the next primary aspect differs,
 * the whole layout is rebuilt. Activation checks, wake lock, audio, ticker, ad timer and playout
 * logging are set up around this loop, and options or context menus reach the admin actions.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Fullscreen;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.constants.MesmerizeResponseStatus;
import com.lorlevio.mesmerizeinfra.constants.PlayerMode;
import com.lorlevio.mesmerizeinfra.responseentities.MesmerizeResponse;
import com.lorlevio.mesmerizelib.activities.priming.PrimingActivity_;
import com.lorlevio.mesmerizelib.activities.utils.DialogFactory;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.application.MesmerizeIntentActionStrings;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.logger.ContentLoggerThread;
import com.lorlevio.mesmerizelib.orchestrator.AudioOrchestrator;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.utils.DeleteDirectory;
import com.lorlevio.mesmerizelib.utils.URLResolver;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.preferences.MesmerizePreferenceActivity;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad.AdOrchestrator;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.ImageFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.PDFFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.PortraitVideoFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.PresenterFragment;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.SWFFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.TVFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.VideoFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.WebFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.YouTubeVideoFragment;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.YoutubeWidgetFragment;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.helpers.PlayoutZone;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interactive.InteractivePresenterActivity_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interfaces.IContentPlayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.type.TypeReference;

@Fullscreen
@NoTitle
@EActivity
@OptionsMenu(resName = "presentermenu")
public class NonInteractivePresenterActivity extends FragmentActivity {

    /**
     * Runs the ad timer, which another presenter can share, so onDestroy cancels it only when no
     * activity of the app is visible.
     */
    @Bean
    AdOrchestrator adOrchestrator;

    /**
     * Ticker overlay; it is stopped whenever the screen is paused or a menu is open and restarted
     * on resume or menu close.
     */
    @Bean
    TickerPresenterToast tickerPresenterToast;

    /**
     * Background audio; whether it is playing decides if landscape videos are muted, and a primary
     * refresh starts it when idle.
     */
    @Bean
    AudioOrchestrator audioOrchestrator;

    /**
     * Playout logger; finished items are posted to its contentLogHandler, which may still be null
     * until the thread has set it up.
     */
    @Bean
    ContentLoggerThread contentLoggerThread;

    @Bean
    MediaPlayerBL mediaPlayerBL;

    /**
     * Picks the next primary, secondary or filler item for an aspect ratio and reports which
     * aspect the next primary item needs.
     */
    @Bean
    NonInteractiveOrchestrator nonInteractiveOrchestrator;

    @SystemService
    PowerManager powerManager;
    /**
     * Dim-screen wake lock that also wakes the device; acquired once activation succeeds and
     * released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Decides whether WEB items that carry a YouTube id get the YouTube player fragment or fall
     * back to the web fragment.
     */
    private YouTubeInitializationResult youTubeInitializationResult;

    /**
     * Null means the player is not activated; otherwise its id is stamped onto every item placed
     * in a zone.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Aspect of the layout last set by changeLayout; every placed item records it as its layout
     * id.
     */
    private AspectRatio currentLayOutId = AspectRatio.FULLSCREEN;

    /**
     * Zone views are rebound after each setContentView and are null when the current layout lacks
     * that container, hence the null checks throughout.
     */
    @ViewById(resName = "primary_container")
    PlayoutZone primaryZone;

    @ViewById(resName = "secondary_container_1")
    PlayoutZone secondaryZone1;

    @ViewById(resName = "secondary_container_2")
    PlayoutZone secondaryZone2;

    /**
     * Keys are the zones of the current layout, in insertion order primary, secondary 1, secondary
     * 2; a null value means no fragment placed yet. refreshView ignores any zone missing from this
     * map.
     */
    Map<PlayoutZone, Fragment> fragmentMap = new LinkedHashMap<PlayoutZone, Fragment>();

    private AlertDialog aboutAlert = null;
    private AlertDialog uninstallAlert = null;
    private final int CANCEL_DIALOG = 1;

    /**
     * Carries posted layout changes; clearing its queue inside the posted task drops any other
     * layout change queued by another zone.
     */
    private Handler mHandler = new Handler();

    /**
     * Decides whether a playlist reset relaunches the activity or only resets the orchestrators in
     * place.
     */
    private boolean isInForeGround = false;

    /**
     * Handles the delayed CANCEL_DIALOG message sent by onAboutoptionSelected, closing the about
     * dialog if the user has not already done so.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CANCEL_DIALOG) {
                if (aboutAlert.isShowing()) {
                    aboutAlert.cancel();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are unregistered in onDestroy, so every registration here must stay
        // paired with one there.
        registerReceiver(finisherReceiver, new IntentFilter(MesmerizeIntentActionStrings.finisherIntent));
        registerReceiver(resetPlayListReceiver, new IntentFilter(MesmerizeIntentActionStrings.playListResetIntent));
        // The first items are placed before onResume, so YouTube items need the service's answer now.
        youTubeInitializationResult = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getApplicationContext());
        // Setting the first layout triggers the @AfterViews binding, which fills fragmentMap and
        // places the first items.
        changeLayout(nonInteractiveOrchestrator.getNextPrimaryAspect());
    }

    /**
     * Silences the ticker and audio while hidden, and clearing isInForeGround makes a playlist
     * reset happen in place instead of through a relaunch.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tickerPresenterToast.stopTicker();
        this.audioOrchestrator.pauseAudio();
        MesmerizeApplication.activityPaused();
        isInForeGround = false;
    }

    /**
     * Preferences are read again on every resume, so changes made in the preference screen apply
     * as soon as the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        youTubeInitializationResult = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getApplicationContext());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        nonInteractiveOrchestrator.setNonInteractivePreferences(preferences);
        tickerPresenterToast.setTickerAndRssPreferences(preferences);
        audioOrchestrator.setPlayListPreferences(preferences);
        tickerPresenterToast.startTicker();
        audioOrchestrator.resumeAudio();
        // The ad orchestrator's player mode is set again on every resume, not only at activation.
        adOrchestrator.setPlayerMode(PlayerMode.NonInteractiveMode);
        MesmerizeApplication.activityResumed();
        isInForeGround = true;
    }

    /**
     * Tears down in reverse of setup: wake lock, receivers, ticker, audio and its logger link, ad
     * timer, then a what-0 message to the logger handler, skipped when that handler was never
     * created.
     */
    @Override
    protected void onDestroy() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        unregisterReceiver(finisherReceiver);
        unregisterReceiver(resetPlayListReceiver);
        tickerPresenterToast.stopTicker();
        audioOrchestrator.stopAudio();
        audioOrchestrator.setContentLoggerThread(null);
        // A presenter relaunched by a playlist reset is already showing and owns the shared timer now.
        if (!MesmerizeApplication.isActivityVisible()) adOrchestrator.cancelTimer();
        if (contentLoggerThread.contentLogHandler != null) {
            contentLoggerThread.contentLogHandler.sendEmptyMessage(0);
        }
        super.onDestroy();
    }

    /**
     * The ticker pauses while the options menu is open and restarts when it closes.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        tickerPresenterToast.stopTicker();
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        tickerPresenterToast.startTicker();
    }

    /**
     * Any broadcast on the finisher action closes this screen.
     */
    BroadcastReceiver finisherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The ad playlist is always reset. In the foreground, the activity relaunches itself with its
     * own intent so every zone restarts from the new playlist. In the background, only the audio
     * and non-interactive playlists are reset.
     */
    BroadcastReceiver resetPlayListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            adOrchestrator.ResetPlayList();
            if (isInForeGround) {
                Intent intent = getIntent();
                // Suppressing the transition before finish and again before restart, plus the
                // no-animation flag, makes the relaunch appear without a visible animation.
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            } else {
                audioOrchestrator.ResetPlayList();
                nonInteractiveOrchestrator.ResetPlayList();
            }
        }
    };

    /**
     * Runs as the beans are injected, before the layout is set. A lookup that throws is treated
     * like a missing player, which sends the user to priming and finishes this screen.
     */
    @AfterInject
    void checkForActivation() {
        try {
            mediaPlayer = mediaPlayerBL.getMediaPlayer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (mediaPlayer == null) {
            Intent primingIntent = new Intent(getApplicationContext(), PrimingActivity_.class);
            startActivity(primingIntent);
            finish();
        } else {
            // Creates the wake lock only once and acquires it only if not already held, so
            // repeated calls do not stack acquisitions.
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getName());
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            // The logger is started before the audio orchestrator receives it, so audio playouts
            // have a running logger to report to.
            this.contentLoggerThread.setPlayerMode(PlayerMode.NonInteractiveMode);
            this.contentLoggerThread.start();
            this.adOrchestrator.setPlayerMode(PlayerMode.NonInteractiveMode);
            this.adOrchestrator.startTimer();
            audioOrchestrator.setContentLoggerThread(this.contentLoggerThread);
            audioOrchestrator.setMediaPlayerId(mediaPlayer.getMediaPlayerId());
        }
    }

    /**
     * Each zone is added to fragmentMap before its refresh because refreshView ignores unknown
     * zones. The primary zone is refreshed while the secondaries are not yet in the map, so its
     * first pick sees no other zone's media types.
     */
    @AfterViews
    void afterViewsInjection() {
        if (primaryZone != null) {
            fragmentMap.put(primaryZone, null);
            registerForContextMenu(primaryZone);
            refreshView(primaryZone);
        }
        if (secondaryZone1 != null) {
            fragmentMap.put(secondaryZone1, null);
            registerForContextMenu(secondaryZone1);
            refreshView(secondaryZone1);
        }
        if (secondaryZone2 != null) {
            fragmentMap.put(secondaryZone2, null);
            registerForContextMenu(secondaryZone2);
            refreshView(secondaryZone2);
        }
    }

    /**
     * Long-pressing a zone shows the same menu as the options menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.presentermenu, menu);
    }

    /**
     * Routes each context item to the same handler as the options menu; unknown ids are ignored
     * but still reported as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.uninstall) {
            onDeActivateOptionSelected();
        } else if (id == R.id.about) {
            onAboutoptionSelected();
        } else if (id == R.id.interactive) {
            onInteractiveOptionSelected();
        } else if (id == R.id.preferences) {
            onPreferencesOptionClicked();
        } else if (id == R.id.livewallsetter) {
            onLiveWallSetterOptionClicked();
        }
        return true;
    }

    /**
     * A primary zone also starts the background audio if idle, then requests a primary item for
     * its aspect. A secondary zone requests a secondary or filler item. Any other grade returns
     * null. Both requests pass the media types now showing in the other zones.
     */
    Layer1PlayListForCurrentDayPart getPlaylistItemForCurrentDayPart(PlayoutZone layZone) {
        Layer1PlayListForCurrentDayPart toReturn = null;
        if (layZone.getChannelGrade() == ChannelGrade.PRIMARY) {
            if (!audioOrchestrator.isAudioPlaying()) {
                audioOrchestrator.playAudio();
            }
            List<MediaType> currentlyPlayingTypes = getCurrentlyPlayingMediaTypes(layZone);
            toReturn = nonInteractiveOrchestrator.getNextPrimaryForAspect(layZone.getAspectRatio(), currentlyPlayingTypes);
        } else if (layZone.getChannelGrade() == ChannelGrade.SECONDARY) {
            List<MediaType> currentlyPlayingTypes = getCurrentlyPlayingMediaTypes(layZone);
            toReturn = nonInteractiveOrchestrator.getNextSecondaryOrFillerForAspect(layZone.getAspectRatio(), currentlyPlayingTypes);
        }
        return toReturn;
    }

    /**
     * Each completion listener calls this for its zone. A zone missing from fragmentMap means the
     * layout has been rebuilt since, so the call ends there.
     */
    void refreshView(final PlayoutZone layZone) {
        if (!fragmentMap.containsKey(layZone)) {
            return;
        }
        Layer1PlayListForCurrentDayPart myPlayListEntity = getPlaylistItemForCurrentDayPart(layZone);
        // When the pick is filler and every other zone already shows filler, the layout may
        // change. Example: layout MODERNTV with all zones on filler and a next primary aspect of
        // PORTRAIT posts changeLayout(PORTRAIT). Otherwise the first filler pick is discarded and
        // the zone asks for a fresh item.
        if (myPlayListEntity.getChannelGrade() == ChannelGrade.FILLER) {
            if (areOtherZonesPlayingFiller(layZone)) {
                // Keeps the fragment still on screen recorded for this zone, so a following
                // changeLayout can remove it.
                Fragment myFragment = getFragmentManager().findFragmentById(layZone.getId());
                fragmentMap.put(layZone, myFragment);
                nonInteractiveOrchestrator.reloadIfLoopEnded();
                AspectRatio nextPrimaryAspect = nonInteractiveOrchestrator.getNextPrimaryAspect();
                if (nextPrimaryAspect == primaryZone.getAspectRatio()) {
                    Layer1PlayListForCurrentDayPart toPlay = getPlaylistItemForCurrentDayPart(layZone);
                    replaceFragmentForMedia(toPlay, layZone);
                } else {
                    // Posting lets the current completion callback return before its fragment is
                    // removed by changeLayout.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.removeCallbacksAndMessages(null);
                            changeLayout(nonInteractiveOrchestrator.getNextPrimaryAspect());
                        }
                    });
                }
            } else {
                replaceFragmentForMedia(myPlayListEntity, layZone);
            }
        } else {
            replaceFragmentForMedia(myPlayListEntity, layZone);
        }
    }

    /**
     * Zones are matched by view id, so the asking zone is left out; with three zones the list has
     * two entries.
     */
    private List<MediaType> getCurrentlyPlayingMediaTypes(PlayoutZone layZone) {
        List<MediaType> toReturn = new ArrayList<MediaType>();
        for (PlayoutZone zone : fragmentMap.keySet()) {
            if (zone.getId() != layZone.getId())
                toReturn.add(zone.getCurrentMediaType());
        }
        return toReturn;
    }

    /**
     * Zones absent from the layout count as filler. Example: in a layout with only a primary zone,
     * asking for the primary zone returns true.
     */
    private boolean areOtherZonesPlayingFiller(PlayoutZone layZone) {
        if (layZone != primaryZone && primaryZone != null && primaryZone.getCurrentContentGrade() != ChannelGrade.FILLER) {
            return false;
        } else if (layZone != secondaryZone1 && secondaryZone1 != null && secondaryZone1.getCurrentContentGrade() != ChannelGrade.FILLER) {
            return false;
        } else if (layZone != secondaryZone2 && secondaryZone2 != null && secondaryZone2.getCurrentContentGrade() != ChannelGrade.FILLER) {
            return false;
        }
        return true;
    }

    private boolean isTimeForLayoutChange() {
        if (primaryZone != null && primaryZone.getCurrentContentGrade() != ChannelGrade.FILLER) {
            return false;
        } else if (secondaryZone1 != null && secondaryZone1.getCurrentContentGrade() != ChannelGrade.FILLER) {
            return false;
        } else if (secondaryZone2 != null && secondaryZone2.getCurrentContentGrade() != ChannelGrade.FILLER) {
            return false;
        } else {
            nonInteractiveOrchestrator.reloadIfLoopEnded();
            AspectRatio nextPrimaryAspect = nonInteractiveOrchestrator.getNextPrimaryAspect();
            if (nextPrimaryAspect == primaryZone.getAspectRatio()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Listeners are cleared before removal so a fragment being torn down cannot report completion
     * into a zone of the old layout. Each removal is executed at once, and clearing fragmentMap
     * makes any late refreshView return early.
     */
    private void changeLayout(final AspectRatio aspectRatio) {
        for (Fragment myFragment : fragmentMap.values()) {
            if (myFragment != null) {
                if (myFragment instanceof PresenterFragment) {
                    ((PresenterFragment) myFragment).contentPlayoutListener = null;
                } else if (myFragment instanceof YouTubeVideoFragment) {
                    ((YouTubeVideoFragment) myFragment).contentPlayoutListener = null;
                } else if (myFragment instanceof YoutubeWidgetFragment) {
                    ((YoutubeWidgetFragment) myFragment).contentPlayoutListener = null;
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(myFragment);
                transaction.commit();
                getFragmentManager().executePendingTransactions();
            }
        }
        fragmentMap.clear();
        if (primaryZone != null) {
            unregisterForContextMenu(primaryZone);
        }
        if (secondaryZone1 != null) {
            unregisterForContextMenu(secondaryZone1);
        }
        if (secondaryZone2 != null) {
            unregisterForContextMenu(secondaryZone2);
        }
        // Set before setContentView because the @AfterViews binding it triggers places new items,
        // which read this value as their layout id.
        currentLayOutId = aspectRatio;
        // Any aspect not listed, including FULLSCREEN, gets the fullscreen layout.
        switch (aspectRatio) {
            case MODERNTV:
                setContentView(R.layout.moderntvprimary);
                break;
            case CONVENTIONALTV:
                setContentView(R.layout.conventionaltvprimary);
                break;
            case PORTRAIT:
                setContentView(R.layout.portraitprimary);
                break;
            default:
                setContentView(R.layout.fullscreen);
                break;
        }
    }

    /**
     * Stamps the item with the player id and layout id, and picks a fragment class from its media
     * type. It attaches a completion listener, swaps the fragment in synchronously, and records
     * the zone's new grade and type for later decisions.
     */
    private void replaceFragmentForMedia(Layer1PlayListForCurrentDayPart myPlayListEntity, final PlayoutZone zone) {
        if (mediaPlayer != null)
            myPlayListEntity.setMediaServerId(mediaPlayer.getMediaPlayerId());
        myPlayListEntity.setLayOutId(currentLayOutId.toString());
        final Bundle bundle = new Bundle();
        bundle.putSerializable("currentPlayItem", myPlayListEntity);
        final Fragment fragment;
        switch (myPlayListEntity.getMediaType()) {
            case IMAGE:
                fragment = new ImageFragment_();
                break;
            case VIDEO:
                // Landscape videos are muted in secondary zones or while background audio plays;
                // portrait videos use a separate fragment and get no mute flag.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fragment = new VideoFragment_();
                    bundle.putBoolean("muteVolume", zone.getChannelGrade() == ChannelGrade.SECONDARY || audioOrchestrator.isAudioPlaying());
                } else {
                    fragment = new PortraitVideoFragment_();
                }
                break;
            case SWF:
                fragment = new SWFFragment_();
                break;
            case PDF:
                fragment = new PDFFragment_();
                break;
            case ZIP:
                // A ZIP whose media file ends in .swf plays as SWF; any other ZIP plays as web
                // content.
                if (myPlayListEntity.getMediaFile().endsWith(".swf")) {
                    fragment = new SWFFragment_();
                } else {
                    fragment = new WebFragment_();
                }
                break;
            case WEB:
                // Uses the YouTube player only when the service check succeeded and the item has a
                // non-blank YouTube id.
                if (youTubeInitializationResult == YouTubeInitializationResult.SUCCESS && StringUtils.isNotBlank(myPlayListEntity.getYoutubeVideoId())) {
                    fragment = YouTubeVideoFragment.newInstance();
                } else {
                    fragment = new WebFragment_();
                }
                break;
            case YOUTUBEWIDGET:
                fragment = YoutubeWidgetFragment.newInstance();
                break;
            case TVWIDGET:
                fragment = new TVFragment_();
                break;
            // Unknown media types fall back to the image fragment with channel id 0, which makes
            // logContentPlayout skip logging them.
            default:
                fragment = new ImageFragment_();
                myPlayListEntity.setChannelID(0L);
                break;
        }
        // Logging posts the item with its end time to the logger handler, but only when its
        // channel id is above 0. On completion the listener detaches itself, logs, and refreshes
        // the same zone, which keeps the playout loop going.
        IContentPlayout contentPlayOut = new IContentPlayout() {

            @Override
            public void logContentPlayout() {
                if (myPlayListEntity.getChannelID() > 0) {
                    Message msg = contentLoggerThread.contentLogHandler.obtainMessage();
                    myPlayListEntity.setPlayOutEndTime(new Date());
                    msg.obj = myPlayListEntity;
                    contentLoggerThread.contentLogHandler.sendMessage(msg);
                }

            }

            @Override
            public void onContentPlayoutCompleted() {
                if (fragment instanceof PresenterFragment) {
                    ((PresenterFragment) fragment).contentPlayoutListener = null;
                } else if (fragment instanceof YouTubeVideoFragment) {
                    ((YouTubeVideoFragment) fragment).contentPlayoutListener = null;
                } else if (fragment instanceof YoutubeWidgetFragment) {
                    ((YoutubeWidgetFragment) fragment).contentPlayoutListener = null;
                }
                logContentPlayout();
                refreshView(zone);
            }

        };

        // Only PresenterFragment subclasses receive the arguments bundle and its mute flag; the
        // YouTube fragments get the item through a setter instead.
        if (fragment instanceof PresenterFragment) {
            ((PresenterFragment) fragment).contentPlayoutListener = contentPlayOut;
            fragment.setArguments(bundle);
        } else if (fragment instanceof YouTubeVideoFragment) {
            ((YouTubeVideoFragment) fragment).contentPlayoutListener = contentPlayOut;
            ((YouTubeVideoFragment) fragment).setCurrentPlayListEntity(myPlayListEntity);
        } else if (fragment instanceof YoutubeWidgetFragment) {
            ((YoutubeWidgetFragment) fragment).contentPlayoutListener = contentPlayOut;
            ((YoutubeWidgetFragment) fragment).setCurrentPlayListEntity(myPlayListEntity);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(zone.getId(), fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
        getFragmentManager().executePendingTransactions(); // Executes the transaction synchronously
        // Recorded after the synchronous commit so fragmentMap always points at the fragment
        // actually shown, which changeLayout later removes.
        fragmentMap.put(zone, fragment);
        // These values feed areOtherZonesPlayingFiller and the media-type list passed with the
        // next pick for every other zone.
        zone.setCurrentContentGrade(myPlayListEntity.getChannelGrade());
        zone.setCurrentMediaType(myPlayListEntity.getMediaType());
    }

    /**
     * Asks for confirmation; on Yes, a background task deactivates the player on the server,
     * deletes local data on success, and then sends the user to application settings.
     */
    @OptionsItem(resName = "uninstall")
    void onDeActivateOptionSelected() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AsyncTask<Void, Void, MesmerizeResponse> uninstallPlayerTask = new AsyncTask<Void, Void, MesmerizeResponse>() {

                            ProgressDialog deactivateProgressDialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                deactivateProgressDialog = DialogFactory.CreateProgressDialog(NonInteractivePresenterActivity.this, "Uninstalling Player", "Deactivating player from Server and Deleting Data.. Please Wait!");
                                deactivateProgressDialog.show();
                            }

                            @Override
                            protected MesmerizeResponse doInBackground(Void... voids) {
                                StringBuilder resultStr = new StringBuilder();
                                MesmerizeResponse mresponse = null;
                                try {
                                    MediaPlayer mediaPlayer = mediaPlayerBL.getMediaPlayer();
                                    if (mediaPlayer != null) {
                                        // The deactivation URL template is filled with the player
                                        // id and device signature.
                                        String deActivationUrl = String.format(URLResolver.getDeActivationUrl(), mediaPlayer.getMediaPlayerId(), mediaPlayer.getDeviceSignature());
                                        mresponse = MesmerizeCommunicator.postAndGetResponse(deActivationUrl, null, new TypeReference<MesmerizeResponse>() {
                                        });
                                        if (mresponse.getStatus() == MesmerizeResponseStatus.SUCCESS) {
                                            resultStr.append("Successfully deactivated!\n");
                                            // Data is deleted only after the server confirms
                                            // success, and the message reports whether deletion
                                            // worked.
                                            boolean isDataDeleted = DeleteDirectory.deleteDir(new File(FileResolver.getMesmerizeBaseDir()));
                                            if (isDataDeleted) {
                                                resultStr.append("Mesmerize data successfully deleted.");
                                            } else {
                                                resultStr.append("Any remnants of Mesmerize data will be deleted upon removing the app from the device.");
                                            }

                                        } else {
                                            resultStr.append("Unable to deactivate.(Code:").append(mresponse.getErrorText()).append(").\nPlease try later");
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    resultStr.append("Unable to uninstall because of communication failure. Please try later.");
                                }
                                // No stored player, or an exception before any response, leaves
                                // the response null; it becomes an ERROR response. The built
                                // message always replaces its error text, so with no player the
                                // text is empty.
                                if (mresponse == null) {
                                    mresponse = new MesmerizeResponse();
                                    mresponse.setStatus(MesmerizeResponseStatus.ERROR);
                                }
                                mresponse.setErrorText(resultStr.toString());
                                return mresponse;
                            }

                            @Override
                            protected void onPostExecute(MesmerizeResponse result) {
                                if (deactivateProgressDialog.isShowing()) {
                                    deactivateProgressDialog.cancel();
                                }
                                // The message is shown whatever the outcome; only SUCCESS leaves
                                // for application settings and closes this screen.
                                showToastMessage(result.getErrorText());
                                if (result.getStatus() == MesmerizeResponseStatus.SUCCESS) {
                                    startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                                    finish();
                                }
                            }
                        }
                        ;
                        uninstallPlayerTask.execute();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        uninstallAlert.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        uninstallAlert = builder.create();
        builder.setMessage("Are you sure to Uninstall? This will first delete all the data and then will take you to application settings from which application has to be uninstalled.").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }


    /**
     * The interactive presenter opens on top of this one; the ticker is stopped first, and onPause
     * stops it too.
     */
    @OptionsItem(resName = "interactive")
    void onInteractiveOptionSelected() {
        tickerPresenterToast.stopTicker();
        Intent intent = new Intent(NonInteractivePresenterActivity.this, InteractivePresenterActivity_.class);
        startActivity(intent);
    }

    @OptionsItem(resName = "about")
    void onAboutoptionSelected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.questionmark);
        builder.setTitle("About Media Player");
        if (mediaPlayer != null) {
            try {
                // The version line reads the app's own package info; if that lookup fails, the
                // dialog is shown without a message.
                builder.setMessage("Media Player Name: " + mediaPlayer.getMediaPlayerName() + "\n" + "Host Name: " + mediaPlayer.getHostName() + "\n" + "SubOrg Name: " + mediaPlayer.getSubOrgName() + "\n" + "Version: " + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "\n");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            builder.setMessage("This player is not activated");
        }

        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aboutAlert.dismiss();
            }
        });
        // Assigned before showing because the Ok button and the delayed CANCEL_DIALOG handler both
        // close the dialog through this field.
        aboutAlert = builder.create();

        aboutAlert.show();
        // Closes the about dialog automatically after ten seconds
        this.handler.sendEmptyMessageDelayed(CANCEL_DIALOG, 10000);
    }

    /**
     * Preference changes take effect when this screen resumes, since onResume reads them again.
     */
    @OptionsItem(resName = "preferences")
    void onPreferencesOptionClicked() {
        startActivity(new Intent(getApplicationContext(), MesmerizePreferenceActivity.class));
    }

    /**
     * Opens the system live wallpaper chooser with request code 0.
     */
    @OptionsItem(resName = "livewallsetter")
    void onLiveWallSetterOptionClicked() {
        Intent i = new Intent();
        i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        startActivityForResult(i, 0);
    }

    @UiThread
    void showToastMessage(String errorMessage) {
        Toast.makeText(NonInteractivePresenterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
    }

}
