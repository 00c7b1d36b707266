/*
 * Runs a full-screen player that keeps up to three playout zones filled with scheduled media and
 * swaps the whole screen layout when the zones run out of real content. onCreate registers two
 * broadcast receivers and loads the first layout; setContentView then makes the generated
 * underscore subclass inject the zone views and run afterViewsInjection, which starts each zone
 * through refreshView. refreshView asks the manual orchestrator for the zone's next item, and
 * replaceFragmentForMedia shows it in a fragment whose completion callback logs the playout and
 * calls refreshView again, so each zone loops on its own. fragmentMap, the zone grade and type
 * setters, currentLayoutId and currentLayoutSeq are the state that these methods share and that
 * changeManualLayout resets.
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
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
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
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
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

/**
 * AndroidAnnotations generates a subclass with a trailing underscore that injects the beans, views
 * and system service below and inflates the presentermenu options menu.
 */
@EActivity
@Fullscreen
@NoTitle
@OptionsMenu(resName = "presentermenu")
public class NonInteractiveManualPresenterActivity extends FragmentActivity {

	
	/**
	 * Plays a separate audio playlist: primary zones start it when it is silent, and landscape
	 * videos are muted while it plays.
	 */
	@Bean
	AudioOrchestrator audioOrchestrator;
	

	@Bean
	MediaPlayerBL mediaPlayerBL;

	/**
	 * Supplies layout ids, their sequence numbers and the next manual item for each zone.
	 */
	@Bean
	NonInteractiveManualOrchestrator nonInteractiveManualOrchestrator;

	/**
	 * A zone is null when the current layout has no such container, so code that reads these
	 * fields directly checks for null first.
	 */
	@ViewById(resName = "primary_container")
	PlayoutZone primaryZone;

	@ViewById(resName = "secondary_container_1")
	PlayoutZone secondaryZone1;

	@ViewById(resName = "secondary_container_2")
	PlayoutZone secondaryZone2;

	/**
	 * Its timer is started in checkForActivation and cancelled in onDestroy.
	 */
	@Bean
	AdOrchestrator adOrchestrator;
	/**
	 * Receives one Message per logged playout, carrying the finished item as obj.
	 */
	@Bean
	ContentLoggerThread contentLoggerThread;
	@Bean
	TickerPresenterToast tickerPresenterToast;

	/**
	 * Stays null until checkForActivation loads it; null means the player is not activated.
	 */
	private MediaPlayer mediaPlayer = null;

	private AspectRatio currentLayOutId = AspectRatio.FULLSCREEN;
	/**
	 * Keys are the zones of the current layout in the order they were added; a value is null until
	 * the zone gets its first fragment. refreshView ignores any zone not in this map, so clearing
	 * it on a layout change stops old callbacks from refilling zones that no longer exist.
	 */
	Map<PlayoutZone, Fragment> fragmentMap = new LinkedHashMap<PlayoutZone, Fragment>();
	
	
	Animation slide_in_left,slide_out_right;
	
	private AlertDialog aboutAlert = null;
	private AlertDialog uninstallAlert = null;
	
	/**
	 * The Message what value that the handler field treats as a request to close the about dialog.
	 */
	private final int CANCEL_DIALOG = 1;

	/**
	 * Created once and held for the life of the activity; onDestroy releases it.
	 */
	private PowerManager.WakeLock wakeLock;

	@SystemService
	PowerManager powerManager;
	
	
	/**
	 * Set by onResume and cleared by onPause; the playlist reset receiver uses it to choose
	 * between restarting the activity and resetting in place.
	 */
	private boolean isInForeGround = false;
	
	
	/**
	 * WEB items get a YouTube fragment only while this equals SUCCESS.
	 */
	private YouTubeInitializationResult youTubeInitializationResult;

	

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both receivers are unregistered in onDestroy, so each registration here is paired with
		// that one.
		registerReceiver(finisherReceiver,new IntentFilter(
				MesmerizeIntentActionStrings.finisherIntent));
		registerReceiver(resetPlayListReceiver,new IntentFilter(
				MesmerizeIntentActionStrings.playListResetIntent));
		
		playoutZoneList.add(primaryZone);
		playoutZoneList.add(secondaryZone1);
		playoutZoneList.add(secondaryZone2);
		
		// Made before the first layout, whose zones may already post a layout change.
		mHandler = new Handler();
		// The first items are placed before onResume, so YouTube items need the service's answer now.
		youTubeInitializationResult = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this.getApplicationContext());
		// Choosing the first layout triggers view injection and afterViewsInjection, which fill
		// the zones.
		changeManualLayout(nonInteractiveManualOrchestrator.getNextLayoutId());
	}
	
	/**
	 * Used only to delay a layout change by one second after every zone has fallen back to
	 * fillers.
	 */
	private Handler mHandler;

	/**
	 * Any broadcast with the finisher action closes this activity.
	 */
	BroadcastReceiver finisherReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			NonInteractiveManualPresenterActivity.this.finish();
		}
	};

	/**
	 * Ads are reset in both cases. In the foreground the activity restarts itself with the same
	 * intent, rebuilding every zone; in the background only the audio and manual playlists are
	 * reset in place.
	 */
	BroadcastReceiver resetPlayListReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			adOrchestrator.ResetPlayList();
			if(isInForeGround){
				Intent lIntent = getIntent();
				// Calling overridePendingTransition(0,0) both before finish and before
				// startActivity suppresses the exit and the enter animation, so the restart does
				// not visibly flash.
				overridePendingTransition(0,0);
				lIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				overridePendingTransition(0,0);
				startActivity(lIntent);
			}
			else{
				audioOrchestrator.ResetPlayList();
				nonInteractiveManualOrchestrator.ResetPlayList();
			}

		}
	};
	
	/**
	 * Pausing stops the ticker and audio and marks the activity as background for the reset
	 * receiver.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		tickerPresenterToast.stopTicker();
		audioOrchestrator.pauseAudio();
		MesmerizeApplication.activityPaused();
		isInForeGround = false;
	}

	/**
	 * Preferences are read again on every resume so changes made in the preference screen take
	 * effect when the user returns. YouTube availability is checked again for the same reason.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		youTubeInitializationResult = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this.getApplicationContext());
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(this);
		nonInteractiveManualOrchestrator.setNonInteractivePreferences(prefs);
		tickerPresenterToast.setTickerAndRssPreferences(prefs);
		audioOrchestrator.setPlayListPreferences(prefs);
		
		tickerPresenterToast.startTicker();
		audioOrchestrator.resumeAudio();
		adOrchestrator.setPlayerMode(PlayerMode.NonInteractiveMode);
		MesmerizeApplication.activityResumed();
		isInForeGround = true;
	}
	
	@Override
	protected void onDestroy() {
		// The wake lock is null only when activation failed and the activity finished early.
		if(wakeLock != null){
			wakeLock.release();
		}
		unregisterReceiver(finisherReceiver);
		unregisterReceiver(resetPlayListReceiver);
		tickerPresenterToast.stopTicker();
		audioOrchestrator.stopAudio();
		audioOrchestrator.setContentLoggerThread(null);
		adOrchestrator.cancelTimer();
		// The logger's handler may not exist yet, so the empty message is only sent when it does.
		if(contentLoggerThread.contentLogHandler != null){
			contentLoggerThread.contentLogHandler.sendEmptyMessage(0);
		}
		super.onDestroy();
	}

	/**
	 * The ticker is stopped while the options menu is open and restarted when it closes.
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
	 * Runs once the beans are injected. A failure while loading the media player is printed and
	 * treated the same as no player: the priming screen is opened and this activity finishes.
	 */
	@AfterInject
	void checkForActivation() {
		try {

			mediaPlayer = mediaPlayerBL.getMediaPlayer();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mediaPlayer == null) {
			Intent i = new Intent(getApplicationContext(),
					PrimingActivity_.class);
			startActivity(i);
			finish();

		} else {

			if(wakeLock == null){
				// SCREEN_DIM_WAKE_LOCK keeps the screen on, though it may dim, and
				// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
						PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getName()); 
			}
			// Acquiring only when the lock is not held keeps a single acquisition, which the
			// single release in onDestroy matches.
			if(!wakeLock.isHeld()){
				wakeLock.acquire();
			}

			// Starts content logging and the ad timer, then gives the audio orchestrator the
			// logger and the player id.
			contentLoggerThread.setPlayerMode(PlayerMode.NonInteractiveMode);
			contentLoggerThread.start();
			adOrchestrator.setPlayerMode(PlayerMode.NonInteractiveMode);
			adOrchestrator.startTimer();
			audioOrchestrator.setContentLoggerThread(contentLoggerThread);
			audioOrchestrator.setMediaPlayerId(mediaPlayer.getMediaPlayerId());

		}
	}

	/**
	 * Runs after every view injection, including the one after each layout change. Each zone
	 * present in the new layout is added to fragmentMap, registered for a long-press context menu
	 * and started. The order is primary, then secondary 1, then secondary 2, so each later zone
	 * sees the media types of the zones filled before it.
	 */
	@AfterViews
	void afterViewsInjection() {
		
		if(primaryZone != null){
			fragmentMap.put(primaryZone, null);
			registerForContextMenu(primaryZone);
			refreshView(primaryZone);
		}
		if(secondaryZone1 != null){
			fragmentMap.put(secondaryZone1, null);
			registerForContextMenu(secondaryZone1);
			refreshView(secondaryZone1);
		}
		if(secondaryZone2 != null){
			fragmentMap.put(secondaryZone2, null);
			registerForContextMenu(secondaryZone2);
			refreshView(secondaryZone2);
		}
	}
	
	/**
	 * The context menu uses the same menu resource as the options menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater  inflater = getMenuInflater();
		inflater.inflate(R.menu.presentermenu, menu);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.uninstall) {
			onDeActivateOptionSelected();
		} else if (id == R.id.about) {
			onAboutoptionSelected();
		} else if (id == R.id.interactive) {
			onInteractiveOptionSelected();
		} else if(id == R.id.preferences){
			onPreferencesOptionClicked();
		} else if(id == R.id.livewallsetter){
			onLiveWallSetterOptionClicked();
		}
		return true;
	}

	/**
	 * Filled in onCreate from the zone fields as they are at that moment.
	 */
	List<PlayoutZone> playoutZoneList = new ArrayList<PlayoutZone>();

	/**
	 * The manual layout id now on screen, such as L1; it is sent with every item request and
	 * stamped on each item.
	 */
	private String currentLayoutId;
	
	/**
	 * Does nothing for a zone missing from fragmentMap. A primary zone first makes sure the audio
	 * playlist is playing, then asks for its next primary item. A secondary zone asks for a
	 * secondary item or a filler. Both requests pass the layout id and sequence, the zone's aspect
	 * ratio and the media types showing in the other zones.
	 */
	void refreshView(PlayoutZone zone) {
		
		if (fragmentMap.containsKey(zone)) {
			
			
			Layer1ManualPlayListForCurrentDayPart nextPlayItem = null;
			
			
			if(zone.getChannelGrade() == ChannelGrade.PRIMARY){
				if(!audioOrchestrator.isAudioPlaying()){
					audioOrchestrator.playAudio();
				}
				List<MediaType> currentPlayingTypes =getCurrentlyPlayingMediaTypes(zone);
				nextPlayItem = nonInteractiveManualOrchestrator.getNextManualPrimaryForZone(zone.getZoneId(),currentLayoutId,currentLayoutSeq,zone.getAspectRatio(), currentPlayingTypes);
			}
			else if(zone.getChannelGrade() == ChannelGrade.SECONDARY){
				List<MediaType> currentPlayingTypes =getCurrentlyPlayingMediaTypes(zone);
				nextPlayItem = nonInteractiveManualOrchestrator.getNextManualSecondaryOrFillerForZone(zone.getZoneId(),currentLayoutId,currentLayoutSeq,zone.getAspectRatio(), currentPlayingTypes);
				
			}
			
			// A filler leads to a layout change only when areOtherZonesPlayingFiller is true;
			// otherwise the zone simply shows another filler.
			if(nextPlayItem.getChannelGrade() == ChannelGrade.FILLER){
				//if other zones are also playing fillers then reset the layout 
				//else show another filler ( by allowing the replace)

				if(areOtherZonesPlayingFiller(zone)){
					// The zone keeps its finished fragment for the one second before the change.
					mHandler.postDelayed(
					         new Runnable() {
					         public void run() {
					        	 // Clearing every pending callback first means only one layout
					        	 // change runs. For example, if two zones both reach this point
					        	 // within the same second, the first runnable to run removes the
					        	 // second.
					        	 mHandler.removeCallbacksAndMessages(null);
					        	changeManualLayout(nonInteractiveManualOrchestrator.getNextLayoutId());
					         }
					    }, 1000);
					
					
				}
				else{
				replaceFragmentForMedia(nextPlayItem, zone);
				}
				
			}
			else{
				replaceFragmentForMedia(nextPlayItem, zone);
				
			}
			
		}
	}

	/**
	 * Builds one entry per other zone in fragmentMap, in insertion order, matching zones by view
	 * id; duplicate types are kept. For example, in a three-zone layout, while secondary 1 is
	 * being filled for the first time the map holds primary and secondary 1, so the list holds
	 * only the primary's current type.
	 */
	private List<MediaType> getCurrentlyPlayingMediaTypes(PlayoutZone currentZone) {
		
		List<MediaType> currentlyPlayingTypes = new ArrayList<MediaType>();
		for(PlayoutZone playoutZone : fragmentMap.keySet()){
			if(playoutZone.getId() != currentZone.getId()){
				currentlyPlayingTypes.add(playoutZone.getCurrentMediaType());
			}
		}
		
		return currentlyPlayingTypes;
		
	}


	/**
	 * Returns false as soon as any other existing zone shows content whose grade is not FILLER.
	 * Only when every other zone is absent or showing a filler does it let the orchestrator reload
	 * an ended loop and compare the next layout id with the current one, ignoring case. A matching
	 * id also returns false. For example, on L2 with the other zones on fillers and a next id of
	 * l2, the caller shows another filler instead of reloading the same layout.
	 */
	private boolean areOtherZonesPlayingFiller(PlayoutZone zone) {
		
		boolean otherPlayersIdle = true;
		if(zone != primaryZone && primaryZone != null
				&& primaryZone.getCurrentContentGrade() != ChannelGrade.FILLER){
			//Primary is playing something other than a Filler
			otherPlayersIdle = false;
		}
		else if(zone != secondaryZone1 && secondaryZone1 != null
				&& secondaryZone1.getCurrentContentGrade() != ChannelGrade.FILLER){
			//Secondary1 is playing something other than a Filler
			otherPlayersIdle = false;
		}
		else if(zone !=secondaryZone2 && secondaryZone2 != null
				&& secondaryZone2.getCurrentContentGrade() != ChannelGrade.FILLER){
			//Secondary2 is playing something other than a Filler
			otherPlayersIdle = false;
		}
		else{
			nonInteractiveManualOrchestrator.reloadIfLoopEnded();
			String nextLayOut = nonInteractiveManualOrchestrator.getNextLayoutId();
			if(nextLayOut.equalsIgnoreCase(currentLayoutId)){
				otherPlayersIdle = false;
			}
		}
		
		return otherPlayersIdle;
	}
	
	/**
	 * Sequence number of the current layout, taken from the orchestrator and passed with every
	 * item request.
	 */
	private int currentLayoutSeq = 0;
	
	private void changeManualLayout(String newLayoutId){
			
				// Listeners are detached before removal so that a fragment ending while it is
				// taken down cannot call refreshView for the old layout. Each removal is executed
				// at once, so the containers are empty before the new content view is set.
				for (Fragment fragment : fragmentMap.values()) {
					if (fragment != null) {
						if (fragment instanceof PresenterFragment) {
							((PresenterFragment) fragment).contentPlayoutListener = null;
						} else if (fragment instanceof YouTubeVideoFragment) {
							((YouTubeVideoFragment) fragment).contentPlayoutListener = null;
						}else if (fragment instanceof YoutubeWidgetFragment) {
							((YoutubeWidgetFragment) fragment).contentPlayoutListener = null;
						}
						FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
						fragmentTransaction.remove(fragment);
						fragmentTransaction.commit();
						getFragmentManager().executePendingTransactions();
					}
				}
				
				// An empty map makes refreshView ignore every zone until afterViewsInjection
				// registers the new layout's zones.
				fragmentMap.clear();
				
				// The old zone views are about to be replaced, so their context menu registration
				// is dropped here and made again in afterViewsInjection.
				if(primaryZone != null){
					unregisterForContextMenu(primaryZone);
				}
				if(secondaryZone1 != null){
					unregisterForContextMenu(secondaryZone1);
				}
				if(secondaryZone2 != null){
					unregisterForContextMenu(secondaryZone2);
				}
				
				Log.i("NonInteractiveManualPresenterActivity", "@@ changeManualLayout to  = " + newLayoutId);
				currentLayoutId = newLayoutId;
				
				currentLayoutSeq = nonInteractiveManualOrchestrator.getLayoutSeqForId(newLayoutId);
				
				// Ids L1 to L4 are matched ignoring case, and each setContentView starts view
				// injection and afterViewsInjection again. Any other id leaves the current view in
				// place, and with fragmentMap empty, no zone is refilled.
				if(newLayoutId.equalsIgnoreCase("L1")){
					setContentView(R.layout.moderntvprimary);
				}
				else if(newLayoutId.equalsIgnoreCase("L2")){
					setContentView(R.layout.conventionaltvprimary);
				}
				else if(newLayoutId.equalsIgnoreCase("L3")){
					setContentView(R.layout.portraitprimary);
				}
				else if(newLayoutId.equalsIgnoreCase("L4")){
					setContentView(R.layout.fullscreen);
				}
				
				
				
				
	}

	
	/**
	 * Stamps the item with the player id when one is loaded, then picks a fragment by media type.
	 * The item always travels in the bundle under the key currentPlayItem.
	 */
	private void replaceFragmentForMedia(final Layer1ManualPlayListForCurrentDayPart nextPlayItem,
			final PlayoutZone zone) {
		if(mediaPlayer != null){
			nextPlayItem.setMediaServerId(mediaPlayer.getMediaPlayerId());
		}
		// The manual layout id (L1 to L4) now showing.
		nextPlayItem.setLayOutId(currentLayoutId);
		
		Bundle argumentBundle = new Bundle();
		argumentBundle.putSerializable("currentPlayItem", nextPlayItem);
		final Fragment fragment;
		switch (nextPlayItem.getMediaType()) {

		case IMAGE:
			fragment = new ImageFragment_();
			break;

		case VIDEO:
			// Landscape videos are muted in secondary zones and while the audio playlist plays;
			// portrait videos get no mute flag.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				fragment = new VideoFragment_();
				argumentBundle.putBoolean("muteVolume",
						 (zone.getChannelGrade() == ChannelGrade.SECONDARY) || audioOrchestrator.isAudioPlaying());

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
			// A ZIP whose media file name ends in .swf plays as SWF; any other ZIP opens in the
			// web fragment.
			if(nextPlayItem.getMediaFile().endsWith(".swf")){
				fragment = new SWFFragment_();
			}
			else{
				fragment = new WebFragment_();
			}
			break;
		case WEB:
			// Both conditions are needed for the YouTube fragment: the service must report SUCCESS
			// and the item must have a non-blank video id. Otherwise the page shows in the web
			// fragment.
			if ((youTubeInitializationResult== YouTubeInitializationResult.SUCCESS)
					&& StringUtils.isNotBlank(nextPlayItem
							.getYoutubeVideoId())) {
				fragment = YouTubeVideoFragment.newInstance();
			}
			else{
				fragment = new WebFragment_();
			}
			break;
			
		case YOUTUBEWIDGET:
			fragment = YoutubeWidgetFragment.newInstance();
			break;
			
		// Unknown types fall back to an image. A channel id of 0 also keeps the item out of the
		// content log, because logContentPlayout only logs positive ids.
		default:
			fragment = new ImageFragment_();
			nextPlayItem.setChannelID(0l);
			break;
		

		}

		// On completion the callback detaches itself from its fragment so it cannot fire twice,
		// logs the playout and refills the same zone, which keeps the zone's loop running.
		IContentPlayout contentPlayOutListener = new IContentPlayout() {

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
			
			// Only items with a positive channel id are logged. The end time is stamped now and
			// the item is sent as the message object.
			public void logContentPlayout(){
				 if (nextPlayItem.getChannelID() > 0) {
					 Message msg = contentLoggerThread.contentLogHandler.obtainMessage();
					 nextPlayItem.setPlayOutEndTime(new Date());
					 msg.obj = nextPlayItem;
					 contentLoggerThread.contentLogHandler.sendMessage(msg);
				 }
			}

		};
		
		// Only presenter fragments receive the argument bundle, so the mute flag never reaches the
		// YouTube fragments. These get the item directly instead.
		if (fragment instanceof PresenterFragment) {
			((PresenterFragment) fragment).contentPlayoutListener = contentPlayOutListener;
			fragment.setArguments(argumentBundle);
		} else if (fragment instanceof YouTubeVideoFragment) {
			((YouTubeVideoFragment) fragment).contentPlayoutListener = contentPlayOutListener;
			((YouTubeVideoFragment) fragment).setCurrentPlayListEntity(nextPlayItem);
		} else if (fragment instanceof YoutubeWidgetFragment) {
			((YoutubeWidgetFragment) fragment).contentPlayoutListener = contentPlayOutListener;
			((YoutubeWidgetFragment) fragment).setCurrentPlayListEntity(nextPlayItem);
		}

		// The fade transition replaces whatever fills the zone's container and is executed at
		// once, so the fragment is attached before the zone state below is updated.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.fadein,R.anim.fadeout);
		transaction.replace(zone.getId(), fragment);
		transaction.commit();
		getFragmentManager().executePendingTransactions();
		// Records the fragment and its grade and type, which the other zones read when they pick
		// content or decide on a layout change.
		fragmentMap.put(zone, fragment);
		zone.setCurrentContentGrade(nextPlayItem.getChannelGrade());
		zone.setCurrentMediaType(nextPlayItem.getMediaType());
	}
	
	

	/**
	 * Asks for confirmation. Yes runs a background task that deactivates the player on the server
	 * and, on SUCCESS, deletes the base data directory, building a message either way. Any
	 * exception yields a communication failure message, and a missing response is replaced by an
	 * ERROR response. The message is always carried in the error text so onPostExecute can toast
	 * it. Only success opens the app management settings and finishes this activity.
	 */
	@OptionsItem(resName = "uninstall")
	void onDeActivateOptionSelected() {
		// Uninstall Option Selected
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					

					AsyncTask<Void, Void, MesmerizeResponse> UninstallPlayerTask= new AsyncTask<Void, Void, MesmerizeResponse>(){

						ProgressDialog deactivateProgressDialog;
						
						protected void onPreExecute() {
							super.onPreExecute();
							deactivateProgressDialog = DialogFactory.CreateProgressDialog(
									NonInteractiveManualPresenterActivity.this,
									"Uninstalling Player",
									"Deactivating player from Server and Deleting Data.. Please Wait!");
							deactivateProgressDialog.show();
						};

						@Override
						protected MesmerizeResponse doInBackground(
								Void... params) {
							
							StringBuilder resultStr = new StringBuilder();
							MesmerizeResponse mesmerizeResponse = null;
							try {

								MediaPlayer mediaPlayer = mediaPlayerBL
										.getMediaPlayer();

								if (mediaPlayer != null) {

									// The deactivation URL is a format string filled with the
									// player id and the device signature.
									String deactivateUrl = String.format(URLResolver.getDeActivationUrl(),
											mediaPlayer.getMediaPlayerId(),
											mediaPlayer.getDeviceSignature());

									mesmerizeResponse = MesmerizeCommunicator
											.postAndGetResponse(
													deactivateUrl, null,
													new TypeReference<MesmerizeResponse>() {
													});

									if (mesmerizeResponse.getStatus() == MesmerizeResponseStatus.SUCCESS){
									
												resultStr.append("Successfully deactivated!" + "\n");
												File mesmerizeBaseDir = new File(FileResolver.getMesmerizeBaseDir());
												if(DeleteDirectory.deleteDir(mesmerizeBaseDir)){
													resultStr.append("Mesmerize data successfully deleted.");
												}
												else{
													resultStr.append("Any remnants of Mesmerize data will be deleted upon removing the app from the device.");
												}
												
												
										}
								else{
									resultStr.append("Unable to deactivate.(Code:"+mesmerizeResponse.getErrorText()+").\n" +
											"Please try later");
											
								}
									}
							} catch (Exception e) {
								e.printStackTrace();
								resultStr.append("Unable to uninstall because of communication failure. Please try later.");

						
							}
							
							if(mesmerizeResponse == null){
								mesmerizeResponse = new MesmerizeResponse<Map<Integer, String>>();
								mesmerizeResponse.setStatus(MesmerizeResponseStatus.ERROR);
							}
							mesmerizeResponse.setErrorText(resultStr.toString());
							return mesmerizeResponse;
						}

						@Override
						protected void onPostExecute(
								MesmerizeResponse result) {
							
							if (deactivateProgressDialog.isShowing()) {
								deactivateProgressDialog.cancel();
							}
							
							showToastMessage(result.getErrorText());
							
							if(result.getStatus() == MesmerizeResponseStatus.SUCCESS){
								Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
								startActivity(i);
								finish();
								
							}
							
						}

						

					};
					
					UninstallPlayerTask.execute();
					
					break;
					
				case DialogInterface.BUTTON_NEGATIVE:

					uninstallAlert.dismiss();
					break;
				}
				
			}
			
		};
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     uninstallAlert = builder.create();
		 builder.setMessage("Are you sure to Uninstall? This will first delete all the data and then will take you to application settings from which application has to be uninstalled.")
			.setPositiveButton("Yes", dialogClickListener)
			.setNegativeButton("No", dialogClickListener).show();
	}

	
	/**
	 * Stops the ticker and opens interactive mode on top, leaving this activity in the back stack.
	 */
	@OptionsItem(resName = "interactive")
	void onInteractiveOptionSelected() {
		
		tickerPresenterToast.stopTicker();
		Intent i = new Intent(this, InteractivePresenterActivity_.class);
		startActivity(i);
		
		
		
	}
	
	/**
	 * Shows the player name, host, sub-organization and app version when a player is loaded, or a
	 * not-activated note otherwise. If the package info cannot be found, the dialog has no
	 * message.
	 */
	@OptionsItem(resName = "about")
	void onAboutoptionSelected(){
		
		
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     
	     builder.setCancelable(true);
	     builder.setIcon(R.drawable.questionmark);
	     builder.setTitle("About Media Player");
	     	     
	     String version;
	     if(mediaPlayer != null){
		     try {
		    	 	version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		         builder.setMessage(
							"Media Player Name: " + mediaPlayer.getMediaPlayerName() + "\n"+
		    	 			"Host Name: " + mediaPlayer.getHostName() + "\n"+
		    	 			"SubOrg Name: " + mediaPlayer.getSubOrgName() + "\n"+
		    	 			"Version: " + version + "\n"); 
				        
				    
		     } catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
		     } 

	     } else{
		        	 builder.setMessage("This player is not activated");	
	     }
	     
	     builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {                                   
	            	aboutAlert.dismiss();
	            }
	        });
	     aboutAlert = builder.create();
	     aboutAlert.show();
	     // close the about dialog automatically after ten seconds
	     handler.sendEmptyMessageDelayed(CANCEL_DIALOG, 10000);
	}

	/**
	 * Cancels the about dialog only if it is still showing, so a dialog already closed with Ok is
	 * left alone.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
			case CANCEL_DIALOG:
				if(aboutAlert.isShowing())
				{
					aboutAlert.cancel();	
				}
				break;
			}
			return false;
		}
	});
	
	@OptionsItem(resName = "preferences")
	void onPreferencesOptionClicked(){
		
		Intent i = new Intent(getApplicationContext(), MesmerizePreferenceActivity.class);
		startActivity(i);	
	}
	/**
	 * Opens the system live wallpaper chooser with request code 0.
	 */
	@OptionsItem(resName = "livewallsetter")
	void onLiveWallSetterOptionClicked(){
		Intent i = new Intent();
		i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivityForResult(i, 0);
	}
	
	@UiThread
	void showToastMessage(String message) {
		Toast toast = Toast.makeText(NonInteractiveManualPresenterActivity.this, message,
				Toast.LENGTH_LONG);
		toast.show();
	}
	

}
