/*
 * Builds the play items for a non-interactive presenter and hands them out one at a time for each
 * screen aspect. It loads primary, secondary and filler lists for the current day part from
 * storage. When a network is connected, it also adds calendar, Exchange calendar, Twitter/weather
 * and YouTube widget entries. After injection the layout aspects are set, and a background load
 * fills the current lists. The presenter then calls getNextPrimaryAspect, getNextPrimaryForAspect
 * and getNextSecondaryOrFillerForAspect: picked primaries and secondaries are removed from their
 * lists, while fillers rotate. Once the remaining primary duration drops under 60,
 * LoadNewCollections prepares the next lists in the new* fields, and reloadIfLoopEnded swaps them
 * in. Background threads write the list fields that presenter calls read; only the filler map
 * rebuild and the filler pick are synchronized with each other.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.SystemService;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.ChannelType;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.constants.WidgetType;
import com.lorlevio.mesmerizecore.storage.constants.Zone;
import com.lorlevio.mesmerizecore.storage.entities.AccessTokenInfoEntity;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.EnterpriseExchangeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.GoogleCalendarWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.GoogleYoutubeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicationException;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.constants.MesmerizeResponseStatus;
import com.lorlevio.mesmerizeinfra.responseentities.MesmerizeResponse;
import com.lorlevio.mesmerizeinfra.transiententities.GoogleAccountForMediaPlayer;
import com.lorlevio.mesmerizeinfra.transiententities.RefreshTokenResponseEntity;
import com.lorlevio.mesmerizelib.storage.bl.AccessTokenInfoBL;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.codehaus.jackson.type.TypeReference;
import org.springframework.util.CollectionUtils;

/**
 * AndroidAnnotations injects the annotated fields below into each instance and then calls
 * afterBLInjection, so those fields are not yet set while the constructor runs.
 */
@EBean
public class NonInteractiveOrchestrator 
{
	private static final String     TAG = "NonInteractiveOrchestrator";
	public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	public static final JsonFactory JSON_FACTORY = new JacksonFactory();
	private static YouTube youtube;
	/**
	 * Static, so it is shared by every instance. A LoadCollections call that finds it already true
	 * returns at once without loading anything.
	 */
	private static AtomicBoolean loadingPlaylists = new AtomicBoolean(false);

	/**
	 * The host activity, the storage business-logic beans and the system ConnectivityManager are
	 * all supplied by AndroidAnnotations injection.
	 */
	@RootContext
	NonInteractivePresenterActivity nonInteractivePresenterActivity;
	@Bean
	PlayListBL playListBL;
	@Bean
	DayPartBL dayPartBL;
	@Bean
	WidgetsBL widgetsBL;
	@Bean
	MediaPlayerBL mediaPlayerBL;
	@Bean
	AccessTokenInfoBL accessTokenInfoBL;
	@SystemService
	ConnectivityManager connectivityManager;
	/**
	 * Replaced by each load. Its day part id is stamped onto every item handed out; while it is
	 * still null, the stamping is skipped.
	 */
	private CurrentDayPart currentDayPart;
	/**
	 * The lists the presenter consumes now. They stay null until the first background load
	 * finishes, and getNext* treat null the same as empty, falling back to fillers.
	 */
	private List<Layer1PlayListForCurrentDayPart> layer1PrimaryOrderedByAspect;
	private List<Layer1PlayListForCurrentDayPart> layer1SecondaryPlayList;
	private List<Layer1PlayListForCurrentDayPart> layer1FillerPlayList;
	/**
	 * Lists prepared by LoadNewCollections. reloadIfLoopEnded copies these references into the
	 * current fields; it does not copy the lists themselves.
	 */
	private List<Layer1PlayListForCurrentDayPart> newLayer1PrimaryOrderedByAspect;
	private List<Layer1PlayListForCurrentDayPart> newLayer1SecondaryPlayList;
	private List<Layer1PlayListForCurrentDayPart> newLayer1FillerPlayList;
	/**
	 * Alternates between 0 and 1 to pick from conventionalOrModernTVDefaultFillers, so successive
	 * fallbacks for CONVENTIONALORMODERNTV switch between the two default entries.
	 */
	private int conventionalOrModernTVFillerIndex = 0;
	/**
	 * Both flags are read on every pick. The layout aspects, however, change only when LoadLayouts
	 * runs again.
	 */
	private boolean isDynaZoneEnabled = true;
	private boolean isOnlyPrimaryAllowed = true;

	/**
	 * Remaining duration of the primary list, in the same units as item durations. Each primary
	 * pick subtracts its item's duration, and a value under 60 starts LoadNewCollections.
	 */
	private int primaryLoopDuration = 0;
	/**
	 * Indices 0 and 2 are used for the Twitter/weather widget, while 1, 3 and 4 are used for the
	 * Google calendar widget. Which index applies depends on the random aspect chosen, or on the
	 * primary zone for index 4.
	 */
	private String[] htmlNames = new String[] { "TwtrWthr-AR-Point53.html",
			"GoogCal-AR-Point53.html", "TwtrWthr-AR-7Point7.html",
			"GoogCal-AR-7Point7.html", "GoogCal-AR-1Point77.html" };
	/**
	 * Index 0 serves the skyscraper and portrait picks, 1 serves banner, and 2 serves every
	 * primary-zone Exchange calendar.
	 */
	private String[] exchangeHtmlNames = new String[] {
			"ExchangeCal-AR-Point53.html", "ExchangeCal-AR-7Point7.html",
			"ExchangeCal-AR-1Point77.html" };
	/**
	 * After resetDefaultFillerAspectMap it holds one entry per AspectRatio value, in enum order.
	 * The entries are either a real filler or an IMAGE placeholder.
	 */
	Map<AspectRatio, Layer1PlayListForCurrentDayPart> defaultFillerAspectMap = new LinkedHashMap<AspectRatio, Layer1PlayListForCurrentDayPart>();
	/**
	 * Layout aspects not yet served in this loop. getNextPrimaryForAspect removes an aspect once
	 * it has been served. An empty list together with an empty primary list is the loop-end
	 * condition that reloadIfLoopEnded checks.
	 */
	private List<AspectRatio> layer1PrimaryAspects = new ArrayList<AspectRatio>();
	/**
	 * Filled from the map at construction time, when no filler list has been loaded yet, so both
	 * slots start as IMAGE placeholders.
	 */
	private Layer1PlayListForCurrentDayPart[] conventionalOrModernTVDefaultFillers;
	/**
	 * isMediaTypeAllowed rejects an item only when its type appears both in this list and in the
	 * caller's currentMediaTypes.
	 */
	private List<MediaType> restrictedMediaTypes;

	/**
	 * The map must be built before the array reads its two TV entries. Otherwise both slots would
	 * be null.
	 */
	public NonInteractiveOrchestrator()
	{
		resetDefaultFillerAspectMap();
		conventionalOrModernTVDefaultFillers = new Layer1PlayListForCurrentDayPart[] {
				defaultFillerAspectMap.get(AspectRatio.CONVENTIONALTV),
				defaultFillerAspectMap.get(AspectRatio.MODERNTV) };

		restrictedMediaTypes = new ArrayList<MediaType>();
		restrictedMediaTypes.add(MediaType.VIDEO);
		restrictedMediaTypes.add(MediaType.SWF);
		restrictedMediaTypes.add(MediaType.YOUTUBEWIDGET);
	}

	/**
	 * Rebuilds the map so that it holds one entry for every AspectRatio value.
	 * layer1FillerPlayList is sorted in place by enum order because binarySearch needs a sorted
	 * list. When several fillers share an aspect, binarySearch may return any one of them. An
	 * aspect with no filler gets an IMAGE FILLER of duration 10 with no media file. It runs on the
	 * loading thread too, so it excludes getNextFillerForAspect, which walks and rotates the list.
	 */
	private synchronized void resetDefaultFillerAspectMap() {
		Comparator<Layer1PlayListForCurrentDayPart> aspectRatioComparator = new Comparator<Layer1PlayListForCurrentDayPart>() {
			@Override
			public int compare(Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart1,
							   Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart2) {
				return layer1PlayListForCurrentDayPart1.getAspectRatio().compareTo(
						layer1PlayListForCurrentDayPart2.getAspectRatio());
			}
		};

		if (!CollectionUtils.isEmpty(layer1FillerPlayList)) {
			Collections.sort(layer1FillerPlayList, aspectRatioComparator);
		}

		for (AspectRatio aspectRatio : AspectRatio.values()) {
			Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart = new Layer1PlayListForCurrentDayPart();
			layer1PlayListForCurrentDayPart.setAspectRatio(aspectRatio);
			int fillerIndex;

			if (CollectionUtils.isEmpty(layer1FillerPlayList)) {
				fillerIndex = -1;
			} else {
				// When no filler has the aspect, binarySearch returns -(insertion point) - 1. That
				// value is always negative, even at insertion point 0, where it is -1.
				fillerIndex = Collections.binarySearch(layer1FillerPlayList,
						layer1PlayListForCurrentDayPart, aspectRatioComparator);
			}

			if (fillerIndex < 0) {
				layer1PlayListForCurrentDayPart.setMediaType(MediaType.IMAGE);
				layer1PlayListForCurrentDayPart
						.setChannelGrade(ChannelGrade.FILLER);
				layer1PlayListForCurrentDayPart.setDuration(10);
			} else {
				// The map then holds the filler list's own object, so a later setDayPartId on a
				// handed-out default affects that list item as well.
				layer1PlayListForCurrentDayPart = layer1FillerPlayList
						.get(fillerIndex);
			}

			defaultFillerAspectMap.put(aspectRatio,
					layer1PlayListForCurrentDayPart);
		}
	}

	/**
	 * LoadCollections is a background call, so this returns before any list is loaded. Picks made
	 * in the meantime get fillers or placeholders.
	 */
	@AfterInject
	void afterBLInjection() 
	{
		LoadLayouts();
		LoadCollections();
	}
	
	/**
	 * A key that is missing reads as true. With both defaults true, LoadLayouts yields FULLSCREEN
	 * only.
	 */
	public void setNonInteractivePreferences(SharedPreferences prefs)
	{
		isDynaZoneEnabled = prefs.getBoolean("dynazone_preference", true);
		isOnlyPrimaryAllowed = prefs.getBoolean("primary_preference", true);
	}

	/**
	 * For example, dyna zone on with secondary allowed gives the three aspects CONVENTIONALTV,
	 * MODERNTV and PORTRAIT. Any other flag combination gives FULLSCREEN alone.
	 */
	private void LoadLayouts()
	{
		layer1PrimaryAspects.clear();
		if(isDynaZoneEnabled && !isOnlyPrimaryAllowed){
			layer1PrimaryAspects.add(AspectRatio.CONVENTIONALTV);
			layer1PrimaryAspects.add(AspectRatio.MODERNTV);
			layer1PrimaryAspects.add(AspectRatio.PORTRAIT);
		}else{
			layer1PrimaryAspects.add(AspectRatio.FULLSCREEN);
		}
	}
	/**
	 * Runs on a background thread. Widget entries are appended to the lists returned from storage,
	 * so those lists must accept additions.
	 */
	@Background
	protected void LoadCollections() {
		if (loadingPlaylists.compareAndSet(false, true)) {
			try {
				// Clearing the lists first means picks made during the load see null and fall back
				// to fillers rather than to the lists being rebuilt.
				ResetPlayList();
				currentDayPart = dayPartBL.getCurrentDayPart();
				List<Layer1PlayListForCurrentDayPart> primaryPlayList = playListBL
						.getMediaInCurrentPlayListOfGrade(ChannelGrade.PRIMARY);

				List<Layer1PlayListForCurrentDayPart> secondaryPlayList = playListBL
						.getMediaInCurrentPlayListOfGrade(ChannelGrade.SECONDARY);

				// When no network is connected, no widget entries are added and only stored media
				// is played.
				if (isNetworkAvailable()) {
					addWidgetsToPrimaryPlaylist(primaryPlayList,
							currentDayPart.getDayPart());
					addWidgetsToSecondaryPlaylist(secondaryPlayList,
							currentDayPart.getDayPart());
				}

				// Banner and skyscraper items cannot be shown in the primary zone; move them to secondary
				if (primaryPlayList != null) {
					List<Layer1PlayListForCurrentDayPart> restrictedPrimary = new ArrayList<Layer1PlayListForCurrentDayPart>();
					for (Layer1PlayListForCurrentDayPart primaryPlayItem : primaryPlayList) {
						if (primaryPlayItem.getAspectRatio() == AspectRatio.BANNER
								|| primaryPlayItem.getAspectRatio() == AspectRatio.SKYSCRAPER) {
							restrictedPrimary.add(primaryPlayItem);
						}
					}
					if (restrictedPrimary.size() > 0) {
						// Moved items are appended after the existing secondary items, in their
						// original order. If storage returned no secondary list, the moved items
						// become that list.
						if (primaryPlayList.removeAll(restrictedPrimary)) {
							if (secondaryPlayList == null) {
								secondaryPlayList = restrictedPrimary;
							} else {
								secondaryPlayList.addAll(restrictedPrimary);
							}
						}
					}
				}

				layer1PrimaryOrderedByAspect = primaryPlayList;
				layer1SecondaryPlayList = secondaryPlayList;
				layer1FillerPlayList = playListBL
						.getMediaInCurrentPlayListOfGrade(ChannelGrade.FILLER);
				// This must follow the assignment above, because the rebuild sorts the newly
				// loaded filler list in place and searches it.
				resetDefaultFillerAspectMap();
				// The durations are added onto whatever value primaryLoopDuration already holds.
				for (Layer1PlayListForCurrentDayPart primaryPlayItem : primaryPlayList) {
					primaryLoopDuration += primaryPlayItem.getDuration();
				}

				Log.i(TAG,  "@@ primaryLoopDuration = "+primaryLoopDuration);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Any exception is printed, and the flag still clears here, so a later call can
				// start a load again.
				loadingPlaylists.set(false);
			}
		}
	}

	/**
	 * Fills the new* lists that reloadIfLoopEnded swaps in, and leaves the current lists and the
	 * default filler map alone. The loadingPlaylists flag does not guard this method.
	 * primaryLoopDuration becomes the total of the new primary list.
	 */
	@Background
	protected void LoadNewCollections() {
		try {
			Log.i(TAG, "@@ LoadNewCollections Entered @@");
			// This takes effect at once, before the swap. Items still served from the current
			// lists are stamped with the new day part id.
			currentDayPart = dayPartBL.getCurrentDayPart();
			List<Layer1PlayListForCurrentDayPart> primaryPlayList = playListBL
					.getMediaInCurrentPlayListOfGrade(ChannelGrade.PRIMARY);

			List<Layer1PlayListForCurrentDayPart> secondaryPlayList = playListBL
					.getMediaInCurrentPlayListOfGrade(ChannelGrade.SECONDARY);

			if (isNetworkAvailable()) {
				addWidgetsToPrimaryPlaylist(primaryPlayList,
						currentDayPart.getDayPart());
				addWidgetsToSecondaryPlaylist(secondaryPlayList,
						currentDayPart.getDayPart());
			}

			if (primaryPlayList != null) {
				List<Layer1PlayListForCurrentDayPart> restrictedPrimary = new ArrayList<Layer1PlayListForCurrentDayPart>();
				for (Layer1PlayListForCurrentDayPart primaryPlayItem : primaryPlayList) {
					if (primaryPlayItem.getAspectRatio() == AspectRatio.BANNER
							|| primaryPlayItem.getAspectRatio() == AspectRatio.SKYSCRAPER) {
						restrictedPrimary.add(primaryPlayItem);
					}
				}
				if (restrictedPrimary.size() > 0) {
					if (primaryPlayList.removeAll(restrictedPrimary)) {
						if (secondaryPlayList == null) {
							secondaryPlayList = restrictedPrimary;
						} else {
							secondaryPlayList.addAll(restrictedPrimary);
						}
					}
				}
			}

			newLayer1PrimaryOrderedByAspect = primaryPlayList;
			newLayer1SecondaryPlayList = secondaryPlayList;
			newLayer1FillerPlayList = playListBL
					.getMediaInCurrentPlayListOfGrade(ChannelGrade.FILLER);
			// The total restarts from 0. For example, new primary items of 30 and 45 set it to 75.
			primaryLoopDuration = 0;
			for (Layer1PlayListForCurrentDayPart primaryPlayItem : primaryPlayList) {
				primaryLoopDuration += primaryPlayItem.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends a fixed MODERNTV primary entry of duration 600 with type TVWIDGET.
	 */
	private void addTvWidget(List<Layer1PlayListForCurrentDayPart> primaryList) {
		Layer1PlayListForCurrentDayPart playList=new Layer1PlayListForCurrentDayPart();
		
		playList.setChannelGrade(ChannelGrade.PRIMARY);
		// Every entry this class builds itself uses Integer.MAX_VALUE as its channel id.
		playList.setChannelID(Integer.MAX_VALUE);
		playList.setChannelType(ChannelType.REGULAR);
		playList.setContentScheduleID(0);
		playList.setDisplayName("Widget-LiveTV");
		playList.setDuration(600);
		playList.setIconThumbnail(null);
		playList.setLayer1PlayListForDPPK(0);
		playList.setAspectRatio(AspectRatio.MODERNTV);
		playList.setMediaFile("2-20130327-skyscrapper3.jpg");
		playList.setMediaType(MediaType.TVWIDGET);
		
		primaryList.add(playList);
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, and that case is reported as
	 * unavailable.
	 */
	private boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Entries are appended in the order calendar, Exchange calendar, then YouTube. Twitter/weather
	 * entries are added only to the secondary list.
	 */
	private void addWidgetsToPrimaryPlaylist(
			List<Layer1PlayListForCurrentDayPart> primaryList, String daypartId) {
		addCalendarToPrimary(primaryList, daypartId);
		addExchangeCalendarToPrimary(primaryList, daypartId);
		addYoutubeToPrimary(primaryList, daypartId);
	}

	/**
	 * Entries are appended in the order Twitter/weather, calendar, Exchange calendar, then
	 * YouTube.
	 */
	private void addWidgetsToSecondaryPlaylist(
			List<Layer1PlayListForCurrentDayPart> secondaryList,
			String daypartId) {
		addTwitterWeatherToSecondary(secondaryList, daypartId);
		addCalendarToSecondary(secondaryList, daypartId);
		addExchangeCalendarToSecondary(secondaryList, daypartId);
		addYoutubeToSecondary(secondaryList, daypartId);
	}

	/**
	 * Each widget is resolved to its YouTube entity by widget id. Nothing is added when there are
	 * no widgets for this day part and zone.
	 */
	private void addYoutubeToPrimary(
			List<Layer1PlayListForCurrentDayPart> primaryList, String daypartId) {
		try {
			List<WidgetForMediaPlayer> youtubeList = widgetsBL.getWidgetsFor(
					WidgetType.GoogleYouTube, daypartId, Zone.PRIMARY);
			List<GoogleYoutubeWidgetEntity> youtubeWidgetEntities = new ArrayList<GoogleYoutubeWidgetEntity>();

			if (!CollectionUtils.isEmpty(youtubeList)) {
				Log.i(TAG,"@@@ youtubeList primary SIZE = " + youtubeList.size());

				for (WidgetForMediaPlayer widget : youtubeList) {
					GoogleYoutubeWidgetEntity youtubeEntity = widgetsBL
							.getYoutubeByWidgetId(widget.getWidgetId());
					youtubeWidgetEntities.add(youtubeEntity);
				}

				addYoutubeToPlaylist(primaryList, youtubeWidgetEntities, true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors addYoutubeToPrimary for the secondary zone, so the entries built are SECONDARY
	 * grade.
	 */
	private void addYoutubeToSecondary(
			List<Layer1PlayListForCurrentDayPart> secondaryList, String daypartId) {
		try {
			List<WidgetForMediaPlayer> youtubeList = widgetsBL.getWidgetsFor(
					WidgetType.GoogleYouTube, daypartId, Zone.SECONDARY);
			List<GoogleYoutubeWidgetEntity> youtubeWidgetEntities = new ArrayList<GoogleYoutubeWidgetEntity>();

			if (!CollectionUtils.isEmpty(youtubeList)) {
				Log.i(TAG,"@@@ youtubeList secondary SIZE = " + youtubeList.size());

				for (WidgetForMediaPlayer widget : youtubeList) {
					GoogleYoutubeWidgetEntity youtubeEntity = widgetsBL
							.getYoutubeByWidgetId(widget.getWidgetId());
					youtubeWidgetEntities.add(youtubeEntity);
				}

				addYoutubeToPlaylist(secondaryList, youtubeWidgetEntities,
						false);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First obtains an access token, from the database or from the server, and saves it when
	 * needed. It then appends one entry per YouTube entity. The token is only stored; it is not
	 * placed on the entries.
	 */
	private void addYoutubeToPlaylist(
			List<Layer1PlayListForCurrentDayPart> targetList,
			List<GoogleYoutubeWidgetEntity> youtubeWidgetEntities,
			boolean isPrimary) {

		String access_token = null;
		String refresh_token = null;
		Date accessGenerationTime = null;
		boolean storeToken = false;
		try {
			final AccessTokenInfoEntity accessTokenEntity = accessTokenInfoBL.getAccessTokenInfo();
			// With no stored token, the server is asked for the account using the media player id
			// and device signature. The argument order must match the placeholders in the URL
			// template.
			if (accessTokenEntity == null) {
				String accessCodeRequestURL = String.format(
						URLResolver.getAccessCodeRequestUrl(), mediaPlayerBL
								.getMediaPlayer().getMediaPlayerId(),
								mediaPlayerBL.getMediaPlayer()
								.getDeviceSignature());

				Log.i(TAG, "@@ accessCodeRequestURL = "
						+ accessCodeRequestURL);

				MesmerizeResponse<GoogleAccountForMediaPlayer> response = MesmerizeCommunicator.postAndGetResponse(
						accessCodeRequestURL, null,
						new TypeReference<MesmerizeResponse<GoogleAccountForMediaPlayer>>() {});

				if (response != null && response.getStatus() == MesmerizeResponseStatus.SUCCESS) {
					if (!CollectionUtils.isEmpty(response.getEntities())) {
						GoogleAccountForMediaPlayer accountForMediaPlayer = response.getEntities().get(0);
						refresh_token = accountForMediaPlayer.getRefreshTokenForUser();
						accessGenerationTime = accountForMediaPlayer.getAccessTokenGenerationTime();
					
						// Tokens older than 59 minutes are refreshed
						long currentTime = System.currentTimeMillis();
						long accessGeneration = accessGenerationTime.getTime();
						if ((currentTime - accessGeneration) > 3540000) {

							String refreshTokenRequest = String.format(
									URLResolver.getAccessCodeRefreshUrl(), refresh_token);
							RefreshTokenResponseEntity refreshTokenResponseEntity = MesmerizeCommunicator.pullGetResponse(
									refreshTokenRequest,RefreshTokenResponseEntity.class);
							if (refreshTokenResponseEntity.getAccess_token() != null) {
								access_token = refreshTokenResponseEntity.getAccess_token();
								accessGenerationTime = new Date();
								Log.i(TAG, "Got access token After Refreshing");
								storeToken = true;
							}
						}else {
							Log.i(TAG, "Got access token from Server");
							access_token = accountForMediaPlayer.getAccessTokenForUser();
							// A fresh server token is still saved, so the next call takes the
							// database branch.
							storeToken = true;
						}

					} else {
						Log.e(TAG, "response.getEntities() is NULL or size is 0 ");
					}
				} else {
					Log.e(TAG, "RESPONSE is NULL or size is 0 ");
				}
			} else {
				refresh_token = accessTokenEntity.getRefreshToken();
				long currentTime = System.currentTimeMillis();
				long accessGeneration = accessTokenEntity.getUpdateDateTime().getTime();
				// The same 59-minute limit applies to the stored update time. For example, 58
				// minutes gives 3,480,000 ms, at most 3,540,000, so the token is reused; 60
				// minutes gives 3,600,000, so it is refreshed.
				if ((currentTime - accessGeneration) > 3540000) {

					String refreshTokenRequest = String.format(
							URLResolver.getAccessCodeRefreshUrl(), refresh_token);
					Log.i(TAG, "@@ refreshing access token @@");
					RefreshTokenResponseEntity refreshTokenResponseEntity = MesmerizeCommunicator.pullGetResponse(
							refreshTokenRequest,RefreshTokenResponseEntity.class);
					if (refreshTokenResponseEntity.getAccess_token() != null) {
						access_token = refreshTokenResponseEntity.getAccess_token();
						accessGenerationTime = new Date();
						storeToken = true;
					} else {
						Log.e(TAG, "Got NULL access_token after REFRESHING !");
					}
				} else {
					// A reused token leaves storeToken false, so nothing is written back.
					access_token = accessTokenEntity.getAccessToken();
					Log.i(TAG, "Got access token from Mesmerize db");
				}
			}

			Log.i(TAG, "VALID ACCESS TOKEN PRESENT = " + (access_token != null));
			// For a fresh server token, the saved time is the server's generation time and not
			// now, so the 59-minute age keeps counting from that time. After a refresh, the saved
			// time is now.
			if (storeToken) {
				AccessTokenInfoEntity entity = new AccessTokenInfoEntity();
				entity.setAccessToken(access_token);
				entity.setRefreshToken(refresh_token);
				entity.setUpdateDateTime(accessGenerationTime);
					accessTokenInfoBL.save(entity);
			} else if (access_token == null) {
				Log.e(TAG, "ACCESS TOKEN IS NULL");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (MesmerizeCommunicationException e) {
			e.printStackTrace();
		}

		// Entries are built even when no token was obtained or an exception was caught above.
		for (GoogleYoutubeWidgetEntity entity : youtubeWidgetEntities) {
			Layer1PlayListForCurrentDayPart playList = new Layer1PlayListForCurrentDayPart();

			if (isPrimary) {
				playList.setChannelGrade(ChannelGrade.PRIMARY);
				playList.setAspectRatio(AspectRatio.MODERNTV);
			} else {
				playList.setChannelGrade(ChannelGrade.SECONDARY);
				playList.setAspectRatio(AspectRatio.MODERNTV);
			}

			playList.setChannelID(Integer.MAX_VALUE);
			playList.setDisplayName("Widget-Youtube");
			playList.setDuration(entity.getDuration());
			playList.setMediaType(MediaType.YOUTUBEWIDGET);
			// The entity's first parameter value becomes the playlist id. Both zones use MODERNTV;
			// only the grade differs.
			playList.setPlaylistId(entity.getParameterValueOne());

			targetList.add(playList);
		}
	}

	/**
	 * All calendars for the zone are merged into one entry whose duration is their sum. For
	 * example, calendars of 30 and 45 give one entry of 75. Widgets with no calendar entity are
	 * skipped, and with none left no entry is added.
	 */
	private void addCalendarToPrimary(
			List<Layer1PlayListForCurrentDayPart> primaryList, String daypartId) {
		try {
			List<WidgetForMediaPlayer> calendarList = widgetsBL.getWidgetsFor(
					WidgetType.GoogleCalendar, daypartId, Zone.PRIMARY);
			List<String> calendarIdList = new ArrayList<String>();
			int duration = 0;

			if (!CollectionUtils.isEmpty(calendarList)) {
				for (WidgetForMediaPlayer widgetEntity : calendarList) {
					GoogleCalendarWidgetEntity calendarEntity = widgetsBL
							.getCalendarByWidgetId(widgetEntity.getWidgetId());

					if (calendarEntity != null) {
						duration += calendarEntity.getDuration();
						calendarIdList.add(calendarEntity.getGoogleCalendarId());
					}
				}

				addCalendarToPlaylist(primaryList, calendarIdList, duration,
						true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges the secondary-zone calendars into one entry in the same way as the primary version.
	 */
	private void addCalendarToSecondary(
			List<Layer1PlayListForCurrentDayPart> secondaryList,
			String daypartId) {
		try {
			List<WidgetForMediaPlayer> calendarList = widgetsBL.getWidgetsFor(
					WidgetType.GoogleCalendar, daypartId, Zone.SECONDARY);
			List<String> calendarIdList = new ArrayList<String>();
			int duration = 0;

			if (!CollectionUtils.isEmpty(calendarList)) {
				for (WidgetForMediaPlayer widgetEntity : calendarList) {
					GoogleCalendarWidgetEntity calendarEntity = widgetsBL
							.getCalendarByWidgetId(widgetEntity.getWidgetId());

					if (calendarEntity != null) {
						duration += calendarEntity.getDuration();
						calendarIdList.add(calendarEntity.getGoogleCalendarId());
					}
				}

				addCalendarToPlaylist(secondaryList, calendarIdList, duration,
						false);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Secondary entries take a random aspect and the page that goes with it. Primary entries
	 * always use MODERNTV with htmlNames[4], discarding the random pick. The calendar ids are
	 * joined into one URL-encoded parameter.
	 */
	private void addCalendarToPlaylist(
			List<Layer1PlayListForCurrentDayPart> targetList,
			List<String> calendarIdList, int duration, boolean isPrimary) {
		// This guard also keeps the trailing-comma trim below safe, since trimming an empty string
		// would throw.
		if (calendarIdList.isEmpty()) {
			return;
		}
		Layer1PlayListForCurrentDayPart playList = new Layer1PlayListForCurrentDayPart();
		int mediaPlayerId = 0;
		String htmlFile = null;
		Random randomGenerator = new Random();
		// nextInt(3) yields 0, 1 or 2, so one of the three cases always sets both the aspect and
		// the page.
		int randomInt = randomGenerator.nextInt(3);
		AspectRatio aspectRatio = null;

		switch (randomInt) {
		case 0:
			aspectRatio = AspectRatio.SKYSCRAPER;
			htmlFile = htmlNames[1];
			break;

		case 1:
			aspectRatio = AspectRatio.PORTRAIT;
			htmlFile = htmlNames[1];
			break;

		case 2:
			aspectRatio = AspectRatio.BANNER;
			htmlFile = htmlNames[3];
			break;
		}

		try {
			// If this fails, the id stays 0 and the URL is still built with it.
			mediaPlayerId = (int) mediaPlayerBL.getMediaPlayer()
					.getMediaPlayerId();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		String calendarIds = "";

		for (String calendarId : calendarIdList) {
			calendarIds += calendarId + ",";
		}

		// For example, ids a and b build "a,b," and the trim leaves "a,b".
		calendarIds = calendarIds.substring(0, calendarIds.length() - 1);
		if (isPrimary) {
			playList.setChannelGrade(ChannelGrade.PRIMARY);
		} else {
			playList.setChannelGrade(ChannelGrade.SECONDARY);
		}

		playList.setChannelID(Integer.MAX_VALUE);
		playList.setChannelType(ChannelType.WEB);
		playList.setContentScheduleID(0);

		playList.setDisplayName("Widget-Calendar");
		playList.setDuration(duration);
		playList.setIconThumbnail(null);
		playList.setLayer1PlayListForDPPK(0);
		if (isPrimary) {
			playList.setAspectRatio(AspectRatio.MODERNTV);
			htmlFile = htmlNames[4];
		} else {
			playList.setAspectRatio(aspectRatio);
		}

		String calendarWidgetURL = null;
		try {
			// If building the URL throws, the media file is left null and the entry is still
			// added.
			calendarWidgetURL = String.format(URLResolver.getCalendarWidgetUrl(), htmlFile, mediaPlayerId, URLEncoder.encode(calendarIds, "UTF-8"), mediaPlayerBL.getMediaPlayer().getDeviceSignature());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		playList.setMediaFile(calendarWidgetURL);
		playList.setMediaType(MediaType.WEB);

		targetList.add(playList);
	}

	/**
	 * Same merge as addCalendarToPrimary, but for Exchange calendars: durations are summed into
	 * one entry, and widgets with no entity are skipped.
	 */
	private void addExchangeCalendarToPrimary(
			List<Layer1PlayListForCurrentDayPart> primaryList, String daypartId) {
		try {
			List<WidgetForMediaPlayer> exchangeCalendarList = widgetsBL
					.getWidgetsFor(WidgetType.EnterpriseExchange, daypartId,
							Zone.PRIMARY);
			List<String> calendarIdList = new ArrayList<String>();
			int duration = 0;

			if (!CollectionUtils.isEmpty(exchangeCalendarList)) {
				for (WidgetForMediaPlayer widgetEntity : exchangeCalendarList) {
					EnterpriseExchangeWidgetEntity calendarEntity = widgetsBL
							.getExchangeCalendarByWidgetId(widgetEntity
									.getWidgetId());

					if (calendarEntity != null) {
						duration += calendarEntity.getDuration();
						calendarIdList.add(calendarEntity
								.getExchangeCalendarId());
					}
				}

				addExchangeCalendarToPlaylist(primaryList, calendarIdList,
						duration, true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Secondary-zone counterpart of addExchangeCalendarToPrimary.
	 */
	private void addExchangeCalendarToSecondary(
			List<Layer1PlayListForCurrentDayPart> secondaryList,
			String daypartId) {
		try {
			List<WidgetForMediaPlayer> exchangeCalendarList = widgetsBL
					.getWidgetsFor(WidgetType.EnterpriseExchange, daypartId,
							Zone.SECONDARY);
			List<String> calendarIdList = new ArrayList<String>();
			int duration = 0;

			if (!CollectionUtils.isEmpty(exchangeCalendarList)) {
				for (WidgetForMediaPlayer widgetEntity : exchangeCalendarList) {
					EnterpriseExchangeWidgetEntity calendarEntity = widgetsBL
							.getExchangeCalendarByWidgetId(widgetEntity
									.getWidgetId());

					if (calendarEntity != null) {
						duration += calendarEntity.getDuration();
						calendarIdList.add(calendarEntity
								.getExchangeCalendarId());
					}
				}

				addExchangeCalendarToPlaylist(secondaryList, calendarIdList,
						duration, false);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same construction as addCalendarToPlaylist, except that the pages come from
	 * exchangeHtmlNames and the display name differs.
	 */
	private void addExchangeCalendarToPlaylist(
			List<Layer1PlayListForCurrentDayPart> targetList,
			List<String> calendarIdList, int duration, boolean isPrimary) {
		if (calendarIdList.isEmpty()) {
			return;
		}
		Layer1PlayListForCurrentDayPart playList = new Layer1PlayListForCurrentDayPart();
		int mediaPlayerId = 0;
		String htmlFile = null;
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(3);
		AspectRatio aspectRatio = null;

		switch (randomInt) {
		case 0:
			aspectRatio = AspectRatio.SKYSCRAPER;
			htmlFile = exchangeHtmlNames[0];
			break;

		case 1:
			aspectRatio = AspectRatio.PORTRAIT;
			htmlFile = exchangeHtmlNames[0];
			break;

		case 2:
			aspectRatio = AspectRatio.BANNER;
			htmlFile = exchangeHtmlNames[1];
			break;
		}

		try {
			mediaPlayerId = (int) mediaPlayerBL.getMediaPlayer()
					.getMediaPlayerId();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		String calendarIds = "";

		for (String calendarId : calendarIdList) {
			calendarIds += calendarId + ",";
		}

		// Safe because the empty-list guard above ensures at least one trailing comma to drop.
		calendarIds = calendarIds.substring(0, calendarIds.length() - 1);
		if (isPrimary) {
			playList.setChannelGrade(ChannelGrade.PRIMARY);
		} else {
			playList.setChannelGrade(ChannelGrade.SECONDARY);
		}

		playList.setChannelID(Integer.MAX_VALUE);
		playList.setChannelType(ChannelType.WEB);
		playList.setContentScheduleID(0);

		playList.setDisplayName("Widget-EnterpriseExchangeCalendar");
		playList.setDuration(duration);
		playList.setIconThumbnail(null);
		playList.setLayer1PlayListForDPPK(0);
		// Primary entries always use MODERNTV with exchangeHtmlNames[2], whatever the random pick
		// was.
		if (isPrimary) {
			playList.setAspectRatio(AspectRatio.MODERNTV);
			htmlFile = exchangeHtmlNames[2];
		} else {
			playList.setAspectRatio(aspectRatio);
		}

		String calendarWidgetURL = null;
		try {
			calendarWidgetURL = String.format(URLResolver.getCalendarWidgetUrl(), htmlFile, mediaPlayerId, URLEncoder.encode(calendarIds, "UTF-8"), mediaPlayerBL.getMediaPlayer().getDeviceSignature());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		playList.setMediaFile(calendarWidgetURL);
		playList.setMediaType(MediaType.WEB);

		targetList.add(playList);
	}

	private void addTwitterWeatherToSecondary(
			List<Layer1PlayListForCurrentDayPart> secondaryList, String daypartId) {

		try {
			// scope: 1 = twitter only, 2 = weather only, 3 = both
			int scope = 0;
			int duration = 0;
			List<WidgetForMediaPlayer> twitterList = widgetsBL.getWidgetsFor(
					WidgetType.Twitter, daypartId, Zone.SECONDARY);
			List<WidgetForMediaPlayer> weatherList = widgetsBL.getWidgetsFor(
					WidgetType.Weather, daypartId, Zone.SECONDARY);

			// For example, two Twitter widgets of 20 each and one weather widget of 15 give scope
			// 3 and duration 55 in a single entry.
			if (!CollectionUtils.isEmpty(twitterList)) {
				if (!CollectionUtils.isEmpty(weatherList)) {
					for (WidgetForMediaPlayer widget : weatherList) {
						duration += widgetsBL.getWeatherByWidgetId(
								widget.getWidgetId()).getDuration();
					}

					scope = 3;
				} else {
					scope = 1;
				}

				for (WidgetForMediaPlayer widget : twitterList) {
					duration += widgetsBL.getTwitterByWidgetId(
							widget.getWidgetId()).getDuration();
				}
			} else if (!CollectionUtils.isEmpty(weatherList)) {
				scope = 2;

				for (WidgetForMediaPlayer widget : weatherList) {
					duration += widgetsBL.getWeatherByWidgetId(
							widget.getWidgetId()).getDuration();
				}
			}

			if (scope > 0)
				addTwitterWeatherToPlaylist(secondaryList, scope, duration);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always builds a SECONDARY entry, whose aspect and page come from the random pick. The scope
	 * is passed into the URL so the page knows what to show.
	 */
	private void addTwitterWeatherToPlaylist(
			List<Layer1PlayListForCurrentDayPart> secondaryList, int scope,
			int duration) {
		Layer1PlayListForCurrentDayPart playList = new Layer1PlayListForCurrentDayPart();
		int mediaPlayerId = 0;
		String htmlFile = null;
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(3);
		AspectRatio aspectRatio = null;

		switch (randomInt) {
		case 0:
			aspectRatio = AspectRatio.SKYSCRAPER;
			htmlFile = htmlNames[0];
			break;

		case 1:
			aspectRatio = AspectRatio.PORTRAIT;
			htmlFile = htmlNames[0];
			break;

		case 2:
			aspectRatio = AspectRatio.BANNER;
			htmlFile = htmlNames[2];
			break;
		}

		try {
			mediaPlayerId = (int) mediaPlayerBL.getMediaPlayer()
					.getMediaPlayerId();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		playList.setChannelGrade(ChannelGrade.SECONDARY);
		playList.setChannelID(Integer.MAX_VALUE);
		playList.setChannelType(ChannelType.WEB);
		playList.setContentScheduleID(0);

		playList.setDisplayName("Widget-Twitter/Weather");
		playList.setDuration(duration);
		playList.setIconThumbnail(null);
		playList.setLayer1PlayListForDPPK(0);
		playList.setAspectRatio(aspectRatio);

		String twitterWeatherWidgetURL = null;
		try {
			twitterWeatherWidgetURL = String.format(
					URLResolver.getTwitterWeatherWidgetUrl(), htmlFile,
					mediaPlayerId, scope, mediaPlayerBL.getMediaPlayer()
							.getDeviceSignature());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		playList.setMediaFile(twitterWeatherWidgetURL);
		playList.setMediaType(MediaType.WEB);

		secondaryList.add(playList);
	}

	/**
	 * With dyna zone on and items left, the head item's aspect is returned, so the presenter
	 * follows the list's grouping. Otherwise the first unserved layout aspect is returned, and
	 * FULLSCREEN once none remain.
	 */
	public AspectRatio getNextPrimaryAspect() {
		List<Layer1PlayListForCurrentDayPart> primaryPlaylist = layer1PrimaryOrderedByAspect;
		if (!CollectionUtils.isEmpty(primaryPlaylist) && isDynaZoneEnabled) {
			return primaryPlaylist.get(0).getAspectRatio();
		}
		if (layer1PrimaryAspects.size() > 0) {
			return layer1PrimaryAspects.get(0);
		}
		return AspectRatio.FULLSCREEN;
	}

	/**
	 * Returns a matching primary if one is found, and otherwise a filler. Primaries are removed
	 * for good, so each is served once per loop.
	 */
	public Layer1PlayListForCurrentDayPart getNextPrimaryForAspect(
			AspectRatio aspectRatio, List<MediaType> currentMediaTypes) {
		Layer1PlayListForCurrentDayPart nextPrimary = null;
		List<Layer1PlayListForCurrentDayPart> primaryPlaylist = layer1PrimaryOrderedByAspect;

		if (!CollectionUtils.isEmpty(primaryPlaylist)) {
			if (isDynaZoneEnabled) {
				// The playlist is ordered by aspect; stop at the first item of another aspect
				for (Layer1PlayListForCurrentDayPart layer1Primary : primaryPlaylist) {
					if (areAspectRatiosEqual(
							layer1Primary.getAspectRatio(), aspectRatio)) {
						if (isMediaTypeAllowed(
								layer1Primary.getMediaType(),
								currentMediaTypes)) {
							nextPrimary = layer1Primary;
							break;
						}
					} else {
						break;
					}
				}
			} else if (areAspectRatiosEqual(AspectRatio.FULLSCREEN,
					aspectRatio)) {
				// With dyna zone off, only a FULLSCREEN request is served from the list, and it
				// takes the head item without checking its media type.
				nextPrimary = primaryPlaylist.get(0);
			}
		}

		if (nextPrimary == null) {
			nextPrimary = getNextFillerForAspect(aspectRatio,
					currentMediaTypes);
		} else {
			// For example, with a total of 90, picking an item of 40 leaves 50. That is under 60,
			// so the next lists start loading in the background while this loop finishes.
			primaryPlaylist.remove(nextPrimary);
			primaryLoopDuration = primaryLoopDuration - nextPrimary.getDuration();
			
			if (primaryLoopDuration < 60) 
			{
				LoadNewCollections();
			}
		}

		// The stamp is applied to the returned object, which may be a shared filler or a default
		// map entry.
		if (currentDayPart != null) {
			nextPrimary.setDayPartId(currentDayPart.getDayPart());
		}

		// The aspect counts as served even when a filler filled it.
		if (layer1PrimaryAspects.contains(aspectRatio)) {
			layer1PrimaryAspects.remove(aspectRatio);
		}

		return nextPrimary;
	}

	/**
	 * Unlike the primary scan, this one looks through the whole secondary list. Secondary items
	 * are used only with dyna zone on; otherwise a filler is returned.
	 */
	public Layer1PlayListForCurrentDayPart getNextSecondaryOrFillerForAspect(
			AspectRatio aspectRatio, List<MediaType> currentMediaTypes) {
		Layer1PlayListForCurrentDayPart nextSecondary = null;
		List<Layer1PlayListForCurrentDayPart> secondaryPlaylist = layer1SecondaryPlayList;

		if (!CollectionUtils.isEmpty(secondaryPlaylist) && isDynaZoneEnabled) {
			for (Layer1PlayListForCurrentDayPart layer1Secondary : secondaryPlaylist) {
				if (areAspectRatiosEqual(
						layer1Secondary.getAspectRatio(), aspectRatio)) {

					if (isMediaTypeAllowed(
							layer1Secondary.getMediaType(), currentMediaTypes)) {
						nextSecondary = layer1Secondary;
						break;
					}
				}
			}
		}

		if (nextSecondary == null) {
			nextSecondary = getNextFillerForAspect(aspectRatio,
					currentMediaTypes);
		} else {
			// A picked secondary is removed, so the secondary list empties over the loop.
			// reloadIfLoopEnded waits for that in dyna zone mode.
			secondaryPlaylist.remove(nextSecondary);
		}

		if (currentDayPart != null) {
			nextSecondary.setDayPartId(currentDayPart.getDayPart());
		}

		return nextSecondary;
	}

	/**
	 * Synchronized against resetDefaultFillerAspectMap, because both touch the filler list.
	 */
	private synchronized Layer1PlayListForCurrentDayPart getNextFillerForAspect(
			AspectRatio aspectRatio, List<MediaType> currentMediaTypes) {
		Layer1PlayListForCurrentDayPart nextFiller = null;
		List<Layer1PlayListForCurrentDayPart> fillerPlaylist = layer1FillerPlayList;

		if (!CollectionUtils.isEmpty(fillerPlaylist)) {
			for (Layer1PlayListForCurrentDayPart layer1Filler : fillerPlaylist) {
				if (areAspectRatiosEqual(
						layer1Filler.getAspectRatio(), aspectRatio)) {
					if (isMediaTypeAllowed(
							layer1Filler.getMediaType(), currentMediaTypes)) {
						nextFiller = layer1Filler;
						break;
					}
				}
			}
		}

		if (nextFiller == null) {
			// CONVENTIONALORMODERNTV falls back to the two TV defaults in turn. Every other aspect
			// falls back to its own entry in the map.
			if (aspectRatio == AspectRatio.CONVENTIONALORMODERNTV) {
				nextFiller = conventionalOrModernTVDefaultFillers[conventionalOrModernTVFillerIndex];
				conventionalOrModernTVFillerIndex = (conventionalOrModernTVFillerIndex + 1)
						% conventionalOrModernTVDefaultFillers.length;
			} else {
				nextFiller = defaultFillerAspectMap.get(aspectRatio);
			}
		} else {
			// Rotate the used filler to the end of the list
			fillerPlaylist.remove(nextFiller);
			// Moving the used filler to the end gives round-robin order within an aspect. For
			// example, PORTRAIT fillers A and B are served as A, B, A. This breaks the aspect
			// sort, which matters only to resetDefaultFillerAspectMap, and that method sorts again
			// before searching.
			fillerPlaylist.add(nextFiller);
		}

		return nextFiller;
	}

	/**
	 * Acts only when the primary list is empty and every layout aspect has been served.
	 * LoadLayouts reapplies the current preferences here. With dyna zone on and secondary allowed,
	 * the new lists are swapped in only after the secondary list is exhausted. Until then the
	 * current state is kept. The default filler map follows the fillers swapped in.
	 */
	public void reloadIfLoopEnded() {
		if ((layer1PrimaryOrderedByAspect == null || layer1PrimaryOrderedByAspect
				.isEmpty()) && layer1PrimaryAspects.size() == 0) {
			LoadLayouts();
			// After the swap, the current and new* fields point to the same list objects until
			// LoadNewCollections assigns new ones. Consuming the current lists therefore empties
			// the new* ones too.
			if (!isDynaZoneEnabled || isOnlyPrimaryAllowed || layer1SecondaryPlayList == null || layer1SecondaryPlayList.isEmpty()) {
				layer1PrimaryOrderedByAspect = newLayer1PrimaryOrderedByAspect;
				layer1SecondaryPlayList = newLayer1SecondaryPlayList;
				layer1FillerPlayList = newLayer1FillerPlayList;
				resetDefaultFillerAspectMap();
				// A running total of 0 starts another background load, so later loops have fresh
				// new* lists.
				if(primaryLoopDuration == 0) {
					LoadNewCollections();
				}
			}
		}
	}

	/**
	 * CONVENTIONALORMODERNTV on either side matches CONVENTIONALTV and MODERNTV. For example, it
	 * matches MODERNTV but not PORTRAIT, and two CONVENTIONALORMODERNTV values compare as unequal.
	 * Any other pair matches only when the two are identical.
	 */
	private boolean areAspectRatiosEqual(AspectRatio aspectRatio1,
			AspectRatio aspectRatio2) {
		boolean aspectRatiosEqual = true;

		if (aspectRatio1 == AspectRatio.CONVENTIONALORMODERNTV
				|| aspectRatio2 == AspectRatio.CONVENTIONALORMODERNTV) {
			if (aspectRatio1 == AspectRatio.CONVENTIONALORMODERNTV) {
				if (aspectRatio2 != AspectRatio.CONVENTIONALTV
						&& aspectRatio2 != AspectRatio.MODERNTV) {
					aspectRatiosEqual = false;
				}
			} else {
				if (aspectRatio1 != AspectRatio.CONVENTIONALTV
						&& aspectRatio1 != AspectRatio.MODERNTV) {
					aspectRatiosEqual = false;
				}
			}
		} else {
			if (aspectRatio1 != aspectRatio2) {
				aspectRatiosEqual = false;
			}
		}

		return aspectRatiosEqual;
	}

	/**
	 * For example, VIDEO while currentMediaTypes contains VIDEO is rejected, VIDEO with an empty
	 * list is allowed, and IMAGE is always allowed.
	 */
	private boolean isMediaTypeAllowed(MediaType mediaType,
			List<MediaType> currentMediaTypes) {
		return !(restrictedMediaTypes.contains(mediaType) && currentMediaTypes
				.contains(mediaType));
	}
	
	/**
	 * Clears only the current lists. The new* lists, the default filler map and
	 * primaryLoopDuration are left untouched.
	 */
	public void ResetPlayList(){
		this.layer1FillerPlayList=null;
		this.layer1SecondaryPlayList=null;
		this.layer1PrimaryOrderedByAspect=null;
	}
}
