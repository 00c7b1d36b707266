/*
 * Serves the next manual playlist item for each screen zone of a non-interactive presenter,
 * drawing on primary, secondary and filler lists fetched for the current day part. After
 * injection, the layout ids are chosen from two preference flags, and the three lists are loaded
 * on a background thread, which also rebuilds a per-aspect map of default fillers. Callers then
 * ask for the next layout id and its sequence and, for each zone, for a primary or a secondary
 * item. Chosen primaries and secondaries are removed from their lists, fillers rotate to the back
 * of theirs, and placeholders cover any gap. Once the primary list and the layout ids are used up,
 * reloadIfLoopEnded starts a new loop. Private helpers also build widget entries for YouTube,
 * calendar and Twitter/weather content, obtaining and storing a Google access token for YouTube.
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
import com.lorlevio.mesmerizecore.storage.entities.GoogleCalendarWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.GoogleYoutubeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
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

@EBean
public class NonInteractiveManualOrchestrator {

    private static final String TAG = "NonInteractiveManualOrchestrator";

    @Bean
    WidgetsBL widgetsBL;

    @Bean
    PlayListBL playListBL;

    @Bean
    MediaPlayerBL mediaPlayerBL;

    @Bean
    AccessTokenInfoBL accessTokenInfoBL;

    @Bean
    DayPartBL dayPartBL;

    @RootContext
    NonInteractiveManualPresenterActivity nonInteractiveManualPresenterActivity;

    @SystemService
    ConnectivityManager connectivityManager;

    /**
     * The three playlist fields are written by the background loader and by ResetPlayList and read
     * on the caller's thread; the getNext methods copy the reference into a local first, and every
     * reader treats a null list like an empty one.
     */
    private List<Layer1ManualPlayListForCurrentDayPart> layer1ManualPrimaryPlaylist;

    private List<Layer1ManualPlayListForCurrentDayPart> layer1ManualSecondaryPlayList;

    private List<Layer1ManualPlayListForCurrentDayPart> layer1ManualFillerPlayList;

    /**
     * Set on each load; when it is non-null, its day part is stamped onto every item handed out.
     */
    private CurrentDayPart currentDayPart;

    /**
     * Alternates between 0 and 1 to pick from conventionalOrModernTVDefaultFillers when no real
     * filler fits the combined TV aspect.
     */
    private int conventionalOrModernTVFillerIndex = 0;

    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();

    public static final JsonFactory JSON_FACTORY = new JacksonFactory();

    private static YouTube youtube;

    /**
     * Both flags keep their defaults of true until setNonInteractivePreferences reads the stored
     * values; LoadLayouts has already run with the defaults by then, so new values take effect on
     * the next layout reload.
     */
    private boolean isDynaZoneEnabled = true; // Pref 1

    private boolean isOnlyPrimaryAllowed = true; // Pref 2

    /**
     * Widget page names passed into the widget URLs: indices 0 and 2 are used for Twitter/weather,
     * and indices 1, 3 and 4 for the calendar.
     */
    private String[] htmlNames = {"TwtrWthr-AR-Point53.html", "ExchangeCal-AR-Point53.html",
            "TwtrWthr-AR-7Point7.html", "ExchangeCal-AR-7Point7.html", "ExchangeCal-AR-1Point77.html"};

    /**
     * Holds one filler per AspectRatio value after each rebuild; it is initialized here so the
     * constructor can fill it, because field initializers run before the constructor body.
     */
    Map<AspectRatio, Layer1ManualPlayListForCurrentDayPart> defaultFillerAspectMap = new LinkedHashMap<AspectRatio, Layer1ManualPlayListForCurrentDayPart>();

    /**
     * Layout ids not yet shown in the current loop; getNextManualPrimaryForZone removes an id once
     * it serves that layout, and LoadLayouts refills the list.
     */
    private List<String> layer1Layouts = new ArrayList<String>();

    /**
     * Holds the two placeholder objects the constructor takes from the map; later rebuilds put new
     * objects into the map but do not change this array.
     */
    private Layer1ManualPlayListForCurrentDayPart[] conventionalOrModernTVDefaultFillers;

    /**
     * Media types that an item may not have when the same type is already among the caller's
     * current media types.
     */
    private List<MediaType> restrictedMediaTypes;

    /**
     * Static, so at most one playlist load runs at a time across all instances of this bean.
     */
    private static AtomicBoolean loadingPlaylists = new AtomicBoolean(false);

    public NonInteractiveManualOrchestrator() {
        // The filler list is still null here, so every aspect ratio gets a placeholder entry.
        resetDefaultFillerAspectMap();
        // Order matters: index 0 is the conventional TV placeholder and index 1 the modern TV one,
        // and getNextFillerForAspect alternates through them in that order.
        conventionalOrModernTVDefaultFillers = new Layer1ManualPlayListForCurrentDayPart[]
                {defaultFillerAspectMap.get(AspectRatio.CONVENTIONALTV), defaultFillerAspectMap.get(AspectRatio.MODERNTV)};
        restrictedMediaTypes = new ArrayList<MediaType>();
        restrictedMediaTypes.add(MediaType.VIDEO);
        restrictedMediaTypes.add(MediaType.SWF);
        restrictedMediaTypes.add(MediaType.YOUTUBEWIDGET);
    }

    /**
     * Rebuilds the default filler for each aspect from the loaded filler list, or uses a
     * placeholder when there is none. It runs on the loading thread, so it excludes
     * getNextFillerForAspect, which walks and rotates the same list.
     */
    private synchronized void resetDefaultFillerAspectMap() {
        // Orders items by the declaration order of their AspectRatio constant, as enum compareTo
        // does; the binarySearch below needs the list sorted with this same comparator.
        Comparator<Layer1ManualPlayListForCurrentDayPart> aspectRatioComparator = new
                Comparator<Layer1ManualPlayListForCurrentDayPart>() {
                    @Override
                    public int compare(Layer1ManualPlayListForCurrentDayPart layer1PlayListForCurrentDayPart1,
                                       Layer1ManualPlayListForCurrentDayPart layer1PlayListForCurrentDayPart2) {
                        return layer1PlayListForCurrentDayPart1.getAspectRatio().compareTo
                                (layer1PlayListForCurrentDayPart2.getAspectRatio());
                    }
                };
        if (!CollectionUtils.isEmpty(layer1ManualFillerPlayList)) {
            // Sorting reorders the shared filler list in place, which undoes any rotation done by
            // getNextFillerForAspect.
            Collections.sort(layer1ManualFillerPlayList, aspectRatioComparator);
        }
        // Every AspectRatio value gets an entry, so a lookup by aspect returns non-null after each
        // rebuild.
        for (AspectRatio aspectRatio : AspectRatio.values()) {
            // The new item serves only as a search key, unless no filler matches, in which case it
            // becomes the placeholder.
            Layer1ManualPlayListForCurrentDayPart layer1PlayListForCurrentDayPart = new
                    Layer1ManualPlayListForCurrentDayPart();
            layer1PlayListForCurrentDayPart.setAspectRatio(aspectRatio);
            int fillerIndex;
            if (CollectionUtils.isEmpty(layer1ManualFillerPlayList)) {
                fillerIndex = -1;
            } else {
                // When several fillers share an aspect, binarySearch may return any one of them,
                // so which one becomes the default is not fixed; a negative result means no filler
                // has this aspect.
                fillerIndex = Collections.binarySearch(layer1ManualFillerPlayList,
                        layer1PlayListForCurrentDayPart, aspectRatioComparator);
            }
            if (fillerIndex < 0) {
                // The placeholder is an image filler with duration 10 and no media file set.
                layer1PlayListForCurrentDayPart.setMediaType(MediaType.IMAGE);
                layer1PlayListForCurrentDayPart.setChannelGrade(ChannelGrade.FILLER);
                layer1PlayListForCurrentDayPart.setDuration(10);
            } else {
                layer1PlayListForCurrentDayPart = layer1ManualFillerPlayList.get(fillerIndex);
            }
            defaultFillerAspectMap.put(aspectRatio, layer1PlayListForCurrentDayPart);
        }
    }

    @AfterInject
    void afterBLInjection() {
        // Layouts are chosen synchronously, but LoadCollections returns at once and the playlists
        // stay null until the background load finishes, so early calls are served fillers or
        // placeholders.
        LoadLayouts();
        LoadCollections();
    }

    /**
     * Only stores the flags, defaulting to true when a key is missing; layouts are rebuilt from
     * them on the next LoadLayouts call, which reloadIfLoopEnded makes.
     */
    public void setNonInteractivePreferences(SharedPreferences sharedPreferences) {
        isDynaZoneEnabled = sharedPreferences.getBoolean("dynazone_preference", true);
        isOnlyPrimaryAllowed = sharedPreferences.getBoolean("primary_preference", true);
    }

    private void LoadLayouts() {
        layer1Layouts.clear();
        // Three layouts rotate only when isDynaZoneEnabled is true and isOnlyPrimaryAllowed is
        // false; every other combination uses the single layout L4.
        if (isDynaZoneEnabled && !isOnlyPrimaryAllowed) {
            layer1Layouts.add("L1");
            layer1Layouts.add("L2");
            layer1Layouts.add("L3");
        } else {
            layer1Layouts.add("L4");
        }
    }

    @Background
    protected void LoadCollections() {
        // A call made while another load is in progress returns without loading; it is not queued.
        if (loadingPlaylists.compareAndSet(false, true)) {
            try {
                // The lists are cleared first, so while the queries run, callers get fillers or
                // default placeholders rather than items left from the previous load.
                ResetPlayList();
                currentDayPart = dayPartBL.getCurrentDayPart();

                List<Layer1ManualPlayListForCurrentDayPart> primaryManualPlayList = playListBL
                        .getMediaInCurrentManualPlayListOfGrade(ChannelGrade.PRIMARY);
                List<Layer1ManualPlayListForCurrentDayPart> secondaryManualPlayList = playListBL
                        .getMediaInCurrentManualPlayListOfGrade(ChannelGrade.SECONDARY);
                isNetworkAvailable();

                // Primary and secondary results are assigned only after both queries have
                // returned, so a failing secondary query leaves both lists null.
                layer1ManualPrimaryPlaylist = primaryManualPlayList;
                layer1ManualSecondaryPlayList = secondaryManualPlayList;
                // Fillers are assigned last, and the default filler map is rebuilt from them right
                // away.
                layer1ManualFillerPlayList = playListBL
                        .getMediaInCurrentManualPlayListOfGrade(ChannelGrade.FILLER);
                resetDefaultFillerAspectMap();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so that a failed load does not block later loads.
                loadingPlaylists.set(false);
            }
        }
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void addWidgetsToPrimaryPlaylist(List<Layer1PlayListForCurrentDayPart> primaryList, String dayPartId) {
        // Entries are appended in call order: calendar before YouTube.
        addCalendarToPrimary(primaryList, dayPartId);
        // add youtube in primary
        addYoutubeToPrimary(primaryList, dayPartId);
    }

    private void addWidgetsToSecondaryPlaylist(List<Layer1PlayListForCurrentDayPart> secondaryList, String dayPartId) {
        // Entries are appended in this order: Twitter/weather, then calendar, then YouTube.
        addTwitterWeatherToSecondary(secondaryList, dayPartId);
        addCalendarToSecondary(secondaryList, dayPartId);
        addYoutubeToSecondary(secondaryList, dayPartId);

    }

    private void addYoutubeToPrimary(List<Layer1PlayListForCurrentDayPart> primaryList, String dayPartId) {

        try {
            // Widgets of this type assigned to the primary zone for the given day part; each one
            // is resolved to its YouTube entity by widget id.
            final List<WidgetForMediaPlayer> youtubeList = widgetsBL.getWidgetsFor(
                    WidgetType.GoogleYouTube, dayPartId, Zone.PRIMARY);
            List<GoogleYoutubeWidgetEntity> youtubeWidgetEntities = new ArrayList<GoogleYoutubeWidgetEntity>();
            // When no YouTube widget is assigned, nothing is added and no access token is fetched.
            if (!CollectionUtils.isEmpty(youtubeList)) {
                Log.i("NonInteractiveOrchestrator", "@@@ youtubeList primary SIZE = " + youtubeList.size());
                for (WidgetForMediaPlayer widget : youtubeList) {
                    youtubeWidgetEntities.add(widgetsBL.getYoutubeByWidgetId(widget.getWidgetId()));
                }
                addYoutubeToPlaylist(primaryList, youtubeWidgetEntities, true);
            }
        } catch (SQLException e) {
            // A database error while reading the widgets drops all YouTube entries for this zone.
            e.printStackTrace();
        }

    }

    private void addYoutubeToSecondary(List<Layer1PlayListForCurrentDayPart> secondaryList, String dayPartId) {

        try {
            final List<WidgetForMediaPlayer> youtubeList = widgetsBL.getWidgetsFor
                    (WidgetType.GoogleYouTube, dayPartId, Zone.SECONDARY);
            List<GoogleYoutubeWidgetEntity> youtubeWidgetEntities = new ArrayList<GoogleYoutubeWidgetEntity>();
            if (!CollectionUtils.isEmpty(youtubeList)) {
                Log.i("NonInteractiveOrchestrator", "@@@ youtubeList secondary SIZE = " + youtubeList.size());
                for (WidgetForMediaPlayer widget : youtubeList) {
                    youtubeWidgetEntities.add(widgetsBL.getYoutubeByWidgetId(widget.getWidgetId()));
                }
                // Same steps as the primary version but for the secondary zone; passing false
                // makes the entries secondary grade.
                addYoutubeToPlaylist(secondaryList, youtubeWidgetEntities, false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void addYoutubeToPlaylist(List<Layer1PlayListForCurrentDayPart> targetList, List<GoogleYoutubeWidgetEntity> youtubeWidgetEntities, boolean isPrimary) {
        // Token state is built up below and saved together when storeAccessToken becomes true.
        String access_token = null;
        String refreshToken = null;
        Date access_generation_time = null;
        try {

            // Obtain a valid access token:
            // - if none is stored locally, request the Google account from the Mesmerize server,
            //   refreshing the access token if it is older than 59 mins
            // - otherwise use the stored one, refreshing it if it is older than 59 mins
            // A newly obtained access token is stored locally.
            AccessTokenInfoEntity accessTokenInfoEntity = accessTokenInfoBL.getAccessTokenInfo();
            // Set only when a token was newly obtained from the server or by a refresh; a locally
            // stored token that is still fresh is not saved again.
            boolean storeAccessToken = false;
            if (accessTokenInfoEntity == null) {
                // The format receives the media player id and the device signature, in that order.
                String accessCodeRequestURL =
                        String.format(URLResolver.getAccessCodeRequestUrl(), mediaPlayerBL.getMediaPlayer().getMediaPlayerId(),
                                mediaPlayerBL.getMediaPlayer().getDeviceSignature());
                Log.i(TAG, "@@ accessCodeRequestURL = " + accessCodeRequestURL);
                MesmerizeResponse<GoogleAccountForMediaPlayer> response =
                        MesmerizeCommunicator.postAndGetResponse(accessCodeRequestURL, null,
                                new TypeReference<MesmerizeResponse<GoogleAccountForMediaPlayer>>() {
                                }
                        );

                // A null response, a non-success status or an empty entity list leaves
                // access_token null and stores nothing.
                if (response != null && response.getStatus() == MesmerizeResponseStatus.SUCCESS) {
                    if (!CollectionUtils.isEmpty(response.getEntities())) {
                        // Only the first returned account is used.
                        GoogleAccountForMediaPlayer accountForMediaPlayer = response.getEntities().get(0);
                        refreshToken = accountForMediaPlayer.getRefreshTokenForUser();
                        access_generation_time = accountForMediaPlayer.getAccessTokenGenerationTime();
                        // Access token is treated as expired after 59 mins

                        if ((System.currentTimeMillis() - access_generation_time.getTime()) > (59 * 60 * 1000)) {
                            // Access token is expired
                            // Regenerate it using refresh token
                            String refreshURL = String.format(URLResolver.getAccessCodeRefreshUrl(), refreshToken);
                            // 59 * 60 * 1000 is 3,540,000 ms. For a token generated 60 minutes
                            // ago, 3,600,000 > 3,540,000, so it is refreshed and stamped with the
                            // current time.
                            RefreshTokenResponseEntity refreshTokenResponse = MesmerizeCommunicator.pullGetResponse
                                    (refreshURL, RefreshTokenResponseEntity.class);
                            // If the refresh returns no token, nothing is stored and access_token
                            // stays null.
                            if (refreshTokenResponse.getAccess_token() != null) {
                                access_token = refreshTokenResponse.getAccess_token();
                                access_generation_time = new Date();
                                Log.i(TAG, "Got access token After Refreshing");
                                storeAccessToken = true;
                            }
                        } else {
                            Log.i(TAG, "Got access token from Server");
                            // A fresh server token is stored with the server's generation time, so
                            // its age keeps counting from that moment.
                            access_token = accountForMediaPlayer.getAccessTokenForUser();
                            storeAccessToken = true;
                        }
                    } else {
                        Log.e(TAG, "response.getEntities() is NULL or size is 0 ");
                    }
                } else {
                    Log.e(TAG, "RESPONSE is NULL or size is 0 ");
                }
            }
            else {
                // Access token info entity is stored locally
                // Get refresh token

                refreshToken = accessTokenInfoEntity.getRefreshToken();

                // Here the age is measured from the stored updateDateTime, which is the generation
                // time saved with the token.
                if ((System.currentTimeMillis() - accessTokenInfoEntity.getUpdateDateTime().getTime()) >
                        (59 * 60 * 1000)) {
                    // regenerate
                    String refreshURL = String.format(URLResolver.getAccessCodeRefreshUrl(), refreshToken);
                    Log.i(TAG, "@@ refreshURL requested @@");
                    RefreshTokenResponseEntity refreshTokenResponse = MesmerizeCommunicator.pullGetResponse
                            (refreshURL, RefreshTokenResponseEntity.class);
                    // On success, the new token is stored together with the refresh token already
                    // held locally.
                    if (refreshTokenResponse.getAccess_token() != null) {
                        access_token = refreshTokenResponse.getAccess_token();
                        access_generation_time = new Date();
                        storeAccessToken = true;
                    } else {
                        Log.e(TAG, "Got NULL access_token after REFRESHING !");
                    }
                } else {
                    // A fresh local token is used as is; storeAccessToken stays false, so nothing
                    // is written.
                    access_token = accessTokenInfoEntity.getAccessToken();
                    Log.i(TAG, "Got access token from Mesmerize db");
                }
            }

            Log.i(TAG, "VALID ACCESS TOKEN = " + (access_token != null ? "<redacted>" : null));

            // access_generation_time is set in every branch that sets storeAccessToken, so the
            // saved entity always carries the time its token was generated, along with the refresh
            // token used.
            if (storeAccessToken) {
                AccessTokenInfoEntity accessTokenInfoEntityToSave = new AccessTokenInfoEntity();
                accessTokenInfoEntityToSave.setAccessToken(access_token);
                accessTokenInfoEntityToSave.setRefreshToken(refreshToken);
                accessTokenInfoEntityToSave.setUpdateDateTime(access_generation_time);
                accessTokenInfoBL.save(accessTokenInfoEntityToSave);
            } else {
                if (access_token == null) {
                    Log.e(TAG, "ACCESS TOKEN IS NULL");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (MesmerizeCommunicationException e) {
            e.printStackTrace();
        }


        // Entries are built even when token handling failed or threw; in this method the token is
        // only persisted and is not put on the entries.
        for (GoogleYoutubeWidgetEntity entity : youtubeWidgetEntities) {
            // One entry per YouTube widget, in the order the widgets were listed.
            Layer1PlayListForCurrentDayPart playList = new Layer1PlayListForCurrentDayPart();

            if (isPrimary) {
                playList.setChannelGrade(ChannelGrade.PRIMARY);
                playList.setAspectRatio(AspectRatio.MODERNTV);
            } else {
                playList.setChannelGrade(ChannelGrade.SECONDARY);
                playList.setAspectRatio(AspectRatio.MODERNTV);
            }
            // All widget entries share this channel ID.
            playList.setChannelID(Integer.MAX_VALUE);
            playList.setDisplayName("Widget-Youtube");
            playList.setDuration(entity.getDuration());
            playList.setMediaType(MediaType.YOUTUBEWIDGET);
            // The widget's first parameter value becomes the entry's playlist id.
            playList.setPlaylistId(entity.getParameterValueOne());
            targetList.add(playList);
        }

    }


    private void addCalendarToPrimary(List<Layer1PlayListForCurrentDayPart> primaryList, String dayPartId) {
        try {
            final List<WidgetForMediaPlayer> calendarList = widgetsBL.getWidgetsFor
                    (WidgetType.GoogleCalendar, dayPartId, Zone.PRIMARY);


            // All calendar widgets of the zone are merged into one entry: their durations add up
            // and their ids are joined. For example, widgets of 30 and 45 with ids a and b give
            // duration 75 and ids a,b.
            int duration = 0;
            List<String> calendarIdList = new ArrayList<String>();
            if (!CollectionUtils.isEmpty(calendarList)) {
                for (WidgetForMediaPlayer widgetEntity : calendarList) {
                    final GoogleCalendarWidgetEntity calendarEntity = widgetsBL.getCalendarByWidgetId(widgetEntity.getWidgetId());
                    // Widgets whose calendar entity is not found are skipped; if all of them are
                    // skipped, an entry is still added, with duration 0 and no ids.
                    if (calendarEntity != null) {
                        duration += calendarEntity.getDuration();
                        calendarIdList.add(calendarEntity.getGoogleCalendarId());
                    }
                }
                addCalendarToPlaylist(primaryList, calendarIdList, duration, true);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void addCalendarToSecondary(List<Layer1PlayListForCurrentDayPart> secondaryList, String dayPartId) {
        try {
            final List<WidgetForMediaPlayer> calendarList = widgetsBL.getWidgetsFor(WidgetType.GoogleCalendar, dayPartId, Zone.SECONDARY);


            int duration = 0;
            List<String> calendarIdList = new ArrayList<String>();
            if (!CollectionUtils.isEmpty(calendarList)) {
                for (WidgetForMediaPlayer widgetEntity : calendarList) {
                    final GoogleCalendarWidgetEntity calendarEntity = widgetsBL.getCalendarByWidgetId(widgetEntity.getWidgetId());
                    if (calendarEntity != null) {
                        duration += calendarEntity.getDuration();
                        calendarIdList.add(calendarEntity.getGoogleCalendarId());
                    }
                }
                // Same merge as the primary version, for the secondary zone.
                addCalendarToPlaylist(secondaryList, calendarIdList, duration, false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    private void addCalendarToPlaylist(List<Layer1PlayListForCurrentDayPart> targetList, List<String> calendarIdList, int duration, boolean isPrimary) {
        int mediaPlayerId = 0;
        String htmlFile = null;
        AspectRatio aspectRatio = null;
        Random randomGenerator = new Random();
        // nextInt(3) yields 0, 1 or 2, so each of the three shapes has an equal chance; the choice
        // applies only to secondary entries, because primary ones are overridden below.
        int randomInt = randomGenerator.nextInt(3);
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
            // Stays 0 if reading the media player fails; the long id is narrowed to int.
            mediaPlayerId = (int) (mediaPlayerBL.getMediaPlayer().getMediaPlayerId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Example: ids a and b build "a,b," and the trim below leaves "a,b"; with no ids, the
        // length check skips the trim.
        String calendarIds = "";
        for (String calendarId : calendarIdList) {
            calendarIds += calendarId + ",";
        }
        // Drop the trailing separator
        if (calendarIds.length() > 0) {
            calendarIds = calendarIds.substring(0, calendarIds.length() - 1);
        }
        Layer1PlayListForCurrentDayPart playList = new Layer1PlayListForCurrentDayPart();

        if (isPrimary) {
            playList.setChannelGrade(ChannelGrade.PRIMARY);
        } else {
            playList.setChannelGrade(ChannelGrade.SECONDARY);
        }

        playList.setChannelID(Integer.MAX_VALUE);
        playList.setChannelType(ChannelType.WEB);
        playList.setContentScheduleID(0L);
        playList.setDisplayName("Widget-Calendar");
        playList.setDuration(duration);
        playList.setIconThumbnail(null);
        playList.setLayer1PlayListForDPPK(0);
        // Primary calendar entries always use the modern TV aspect and htmlNames[4], replacing the
        // random choice made above.
        if (isPrimary) {
            playList.setAspectRatio(AspectRatio.MODERNTV);
            htmlFile = htmlNames[4];
        } else {
            playList.setAspectRatio(aspectRatio);
        }

        String calendarWidgetURL = null;
        try {
            // Ids are URL-encoded as UTF-8, so the commas are sent as %2C; the arguments follow
            // the format's order: page, media player id, ids, device signature.
            calendarWidgetURL = String.format(URLResolver.getCalendarWidgetUrl(),
                    htmlFile, mediaPlayerId, URLEncoder.encode(calendarIds, "UTF-8"),
                    mediaPlayerBL.getMediaPlayer().getDeviceSignature());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null if building the URL failed; the entry is still added.
        playList.setMediaFile(calendarWidgetURL);
        playList.setMediaType(MediaType.WEB);
        targetList.add(playList);
    }


    private void addTwitterWeatherToSecondary(List<Layer1PlayListForCurrentDayPart> secondaryList, String dayPartId) {

        // scope records which widget kinds are present: 1 for Twitter only, 2 for weather only, 3
        // for both, and 0 for neither.
        int duration, scope;
        duration = scope = 0;
        try {
            List<WidgetForMediaPlayer> twitterList = widgetsBL.getWidgetsFor
                    (WidgetType.Twitter, dayPartId, Zone.SECONDARY);
            List<WidgetForMediaPlayer> weatherList = widgetsBL.getWidgetsFor
                    (WidgetType.Weather, dayPartId, Zone.SECONDARY);

            // Example: two Twitter widgets of 20 and one weather widget of 30 give scope 3 and
            // duration 70, all in one combined entry.
            if (!CollectionUtils.isEmpty(twitterList)) {
                if (!CollectionUtils.isEmpty(weatherList)) {
                    scope = 3;
                    for (WidgetForMediaPlayer widget : weatherList) {
                        duration += widgetsBL.getWeatherByWidgetId(widget.getWidgetId()).getDuration();
                    }
                } else {
                    scope = 1;
                }
                for (WidgetForMediaPlayer widget : twitterList) {
                    duration += widgetsBL.getTwitterByWidgetId(widget.getWidgetId()).getDuration();
                }
            } else {
                if (!CollectionUtils.isEmpty(weatherList)) {
                    scope = 2;
                    for (WidgetForMediaPlayer widget : weatherList) {
                        duration += widgetsBL.getWeatherByWidgetId(widget.getWidgetId()).getDuration();
                    }
                }
            }
            // Scope 0 means neither kind is assigned, so no entry is added.
            if (scope > 0) {
                addTwitterWeatherToPlaylist(secondaryList, scope, duration);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void addTwitterWeatherToPlaylist(List<Layer1PlayListForCurrentDayPart> secondaryList, int scope, int duration) {
        Layer1PlayListForCurrentDayPart playList = new Layer1PlayListForCurrentDayPart();
        int mediaPlayerId = 0;
        String htmlFile = null;
        AspectRatio aspectRatio = null;

        Random randomGenerator = new Random();
        // Picks one of three shapes with equal chance: skyscraper and portrait share htmlNames[0],
        // and banner uses htmlNames[2].
        int randomInt = randomGenerator.nextInt(3);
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
            mediaPlayerId = (int) (mediaPlayerBL.getMediaPlayer().getMediaPlayerId());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Making the twitter weather zone as secondary
        playList.setChannelGrade(ChannelGrade.SECONDARY);
        playList.setChannelID(Integer.MAX_VALUE);
        playList.setChannelType(ChannelType.WEB);
        playList.setContentScheduleID(0L);
        playList.setDisplayName("Widget-Twitter/Weather");
        playList.setDuration(duration);
        playList.setIconThumbnail(null);
        playList.setLayer1PlayListForDPPK(0);
        playList.setAspectRatio(aspectRatio);

        String twitterWeatherWidgetURL = null;
        try {
            // The format receives the page, the media player id, the scope and the device
            // signature, in that order.
            twitterWeatherWidgetURL = String.format(URLResolver.getTwitterWeatherWidgetUrl(),
                    htmlFile, mediaPlayerId, scope, mediaPlayerBL.getMediaPlayer().getDeviceSignature());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        playList.setMediaFile(twitterWeatherWidgetURL);
        playList.setMediaType(MediaType.WEB);
        secondaryList.add(playList);
    }

    public String getNextLayoutId() {
        // L4 is the fallback when neither a primary item nor an unused layout id is left.
        String layoutId = "L4";
        List<Layer1ManualPlayListForCurrentDayPart> primaryPlaylist = layer1ManualPrimaryPlaylist;
        // With dynamic zones on, the layout comes from the head of the primary list, whose items
        // are removed as they are served. Otherwise it is the first layout id not yet shown in
        // this loop; for example, with L1, L2 and L3 and L1 already served, this returns L2.
        if (!CollectionUtils.isEmpty(primaryPlaylist) && isDynaZoneEnabled) {
            return primaryPlaylist.get(0).getLayoutId();
        } else if (layer1Layouts.size() > 0) {
            layoutId = layer1Layouts.get(0);
        }
        return layoutId;
    }

    public int getLayoutSeqForId(String id) {
        // Returns the layout sequence of the first item whose layout id matches, ignoring case.
        // Secondary items are searched only when the primary list is empty, so a non-empty primary
        // list with no match gives 0, as does no match at all.
        List<Layer1ManualPlayListForCurrentDayPart> primaryPlaylist = layer1ManualPrimaryPlaylist;
        List<Layer1ManualPlayListForCurrentDayPart> secondaryPlaylist = layer1ManualSecondaryPlayList;
        int layoutSeq = 0;
        if (!CollectionUtils.isEmpty(primaryPlaylist)) {
            for (Layer1ManualPlayListForCurrentDayPart manualItem : primaryPlaylist) {
                if (manualItem.getLayoutId().equalsIgnoreCase(id)) {
                    layoutSeq = manualItem.getLayoutSequence();
                    break;
                }
            }
        } else if (!CollectionUtils.isEmpty(secondaryPlaylist)) {
            for (Layer1ManualPlayListForCurrentDayPart manualItem : secondaryPlaylist) {
                if (manualItem.getLayoutId().equalsIgnoreCase(id)) {
                    layoutSeq = manualItem.getLayoutSequence();
                    break;
                }
            }
        }
        return layoutSeq;
    }

    public Layer1ManualPlayListForCurrentDayPart getNextManualPrimaryForZone
            (String zoneId, String layoutId, int layoutSeq,
             AspectRatio aspectRatio, List<MediaType> currentMediaTypes) {

        Log.i(TAG, "@@ zone id  == " + zoneId);
        Log.i(TAG, "@@ layoutId  == " + layoutId);
        Log.i(TAG, "@@ aspectRatio  == " + aspectRatio);
        Log.i(TAG, "@@ layoutSeq  == " + layoutSeq);
        Layer1ManualPlayListForCurrentDayPart nextPrimary = null;
        List<Layer1ManualPlayListForCurrentDayPart> primaryPlaylist = layer1ManualPrimaryPlaylist;

        if (!CollectionUtils.isEmpty(primaryPlaylist)) {
            // The scan stops at the first item of another layout, zone or sequence, so later items
            // stay out of reach until those ahead are consumed. Example: if the head item belongs
            // to another zone, the loop ends at once and a filler is used.
            if (isDynaZoneEnabled) {
                // Scan only the leading items belonging to this layout, zone and sequence
                for (Layer1ManualPlayListForCurrentDayPart layer1Primary : primaryPlaylist) {
                    if (!layer1Primary.getLayoutId().equalsIgnoreCase(layoutId) || !layer1Primary.getZoneId().equalsIgnoreCase(zoneId) || layer1Primary.getLayoutSequence() != layoutSeq) {
                        break;
                    }
                    if (isMediaTypeAllowed(layer1Primary.getMediaType(), currentMediaTypes)) {
                        nextPrimary = layer1Primary;
                        break;
                    }
                }
            } else {
                // Without dynamic zones, only zone z1 of layout L4 takes a primary item, always
                // the head and with no media type check; other zones get fillers.
                if (layoutId.equalsIgnoreCase("L4") && zoneId.equalsIgnoreCase("z1")) {
                    nextPrimary = primaryPlaylist.get(0);
                }
            }
        }

        if (nextPrimary == null) {
            Log.i(TAG, "@@ nextPrimary == NULL");
            // Get filler
            nextPrimary = getNextFillerForAspect(aspectRatio, currentMediaTypes);
        } else {
            // A chosen primary is consumed; fillers are not removed here.
            primaryPlaylist.remove(nextPrimary);
        }

        if (currentDayPart != null) {
            // Stamps the day part on the returned object itself, which for a default filler is the
            // shared map entry.
            nextPrimary.setDayPartId(currentDayPart.getDayPart());
        }

        // Marks this layout as used in the current loop, which moves getNextLayoutId on and lets
        // reloadIfLoopEnded detect the end of the loop.
        if (layer1Layouts.contains(layoutId)) {
            layer1Layouts.remove(layoutId);
        }
        Log.i(TAG, "@@ nextPrimary == " + nextPrimary);
        return nextPrimary;
    }

    public Layer1ManualPlayListForCurrentDayPart getNextManualSecondaryOrFillerForZone
            (String zoneId, String layoutId, int layoutSeq,
             AspectRatio aspectRatio, List<MediaType> currentMediaTypes) {

        Log.i(TAG, "@@ SECONDARY zone id  == " + zoneId);
        Log.i(TAG, "@@ SECONDARY layoutId  == " + layoutId);
        Log.i(TAG, "@@ SECONDARY aspectRatio  == " + aspectRatio);
        Log.i(TAG, "@@ SECONDARY layoutSeq  == " + layoutSeq);

        Layer1ManualPlayListForCurrentDayPart nextSecondary = null;
        List<Layer1ManualPlayListForCurrentDayPart> secondaryPlaylist = layer1ManualSecondaryPlayList;
        // Unlike the primary lookup, the whole secondary list is scanned for an item of this
        // layout, zone and sequence whose media type is allowed. Secondaries are skipped entirely
        // when dynamic zones are off.
        if (!CollectionUtils.isEmpty(secondaryPlaylist) && isDynaZoneEnabled) {
            for (Layer1ManualPlayListForCurrentDayPart layer1Secondary : secondaryPlaylist) {
                if (layer1Secondary.getLayoutId().equalsIgnoreCase(layoutId) && layer1Secondary.getZoneId().equalsIgnoreCase(zoneId) && layer1Secondary.getLayoutSequence() == layoutSeq
                        && isMediaTypeAllowed(layer1Secondary.getMediaType(), currentMediaTypes)) {
                    nextSecondary = layer1Secondary;
                    break;
                }
            }
        }
        if (nextSecondary == null) {
            Log.i(TAG, "@@ nextSecondary = NULL");
            // Get filler
            // Fillers are pushed to the back of the queue.
            nextSecondary = getNextFillerForAspect(aspectRatio, currentMediaTypes);
        } else {
            // The chosen secondary is consumed; this method never changes layer1Layouts.
            secondaryPlaylist.remove(nextSecondary);
        }
        if (currentDayPart != null) {
            nextSecondary.setDayPartId(currentDayPart.getDayPart());
        }
        return nextSecondary;
    }

    private synchronized Layer1ManualPlayListForCurrentDayPart getNextFillerForAspect
            (AspectRatio aspectRatio, List<MediaType> currentMediaTypes) {
        Layer1ManualPlayListForCurrentDayPart nextFiller = null;
        List<Layer1ManualPlayListForCurrentDayPart> fillerPlaylist = layer1ManualFillerPlayList;
        // Picks the first filler whose aspect matches, with CONVENTIONALORMODERNTV matching either
        // TV aspect, and whose media type is allowed.
        if (!CollectionUtils.isEmpty(fillerPlaylist)) {
            for (Layer1ManualPlayListForCurrentDayPart layer1Filler : fillerPlaylist) {
                if (areAspectRatiosEqual(layer1Filler.getAspectRatio(), aspectRatio)) {
                    if (isMediaTypeAllowed(layer1Filler.getMediaType(), currentMediaTypes)) {
                        nextFiller = layer1Filler;
                        break;
                    }
                }
            }
        }
        if (nextFiller == null) {
            // With no suitable filler, the combined TV aspect alternates between the two
            // placeholders. At index 0 the conventional one is returned and the index moves to 1;
            // the next call returns the modern one and wraps back to 0.
            if (aspectRatio == AspectRatio.CONVENTIONALORMODERNTV) {
                nextFiller = conventionalOrModernTVDefaultFillers[conventionalOrModernTVFillerIndex];
                conventionalOrModernTVFillerIndex = (conventionalOrModernTVFillerIndex + 1) % conventionalOrModernTVDefaultFillers.length;
            } else {
                // Other aspects get their map entry, which may be a real filler of that aspect; it
                // is returned without the media type check.
                nextFiller = defaultFillerAspectMap.get(aspectRatio);
            }
        } else {
            // Moving the used filler to the end rotates the list. Example: fillers A and B of the
            // same aspect return A and leave the order B, A, so the next call returns B.
            fillerPlaylist.remove(nextFiller);
            fillerPlaylist.add(nextFiller);
        }
        return nextFiller;
    }

    public void reloadIfLoopEnded() {
        // The loop has ended when no primary item is left and every layout id has been served.
        if ((layer1ManualPrimaryPlaylist == null || layer1ManualPrimaryPlaylist.isEmpty()) && layer1Layouts.size() == 0) {
            // Layouts are refilled from the current preference values.
            LoadLayouts();
            // With dynamic zones on, isOnlyPrimaryAllowed false and secondary items still left,
            // only the layouts restart and the remaining secondaries keep being served. Otherwise
            // the playlists are fetched again, which does nothing if a load is already running.
            if (!isDynaZoneEnabled || isOnlyPrimaryAllowed || layer1ManualSecondaryPlayList == null || layer1ManualSecondaryPlayList.isEmpty()) {
                LoadCollections();
            }
        }
    }

    private boolean areAspectRatiosEqual(AspectRatio aspectRatio1, AspectRatio aspectRatio2) {
        boolean aspectRatiosEqual = true;
        // CONVENTIONALORMODERNTV on either side matches CONVENTIONALTV or MODERNTV on the other,
        // and all other pairs must be identical. Example: (CONVENTIONALORMODERNTV, MODERNTV) is
        // true and (CONVENTIONALORMODERNTV, BANNER) is false. Two CONVENTIONALORMODERNTV values
        // are also false, because the first branch requires the other side to be one of the two TV
        // aspects.
        if (aspectRatio1 == AspectRatio.CONVENTIONALORMODERNTV || aspectRatio2 == AspectRatio.CONVENTIONALORMODERNTV) {
            if (aspectRatio1 == AspectRatio.CONVENTIONALORMODERNTV) {
                if ((aspectRatio2 != AspectRatio.CONVENTIONALTV) && (aspectRatio2 != AspectRatio.MODERNTV)) {
                    aspectRatiosEqual = false;
                }
            } else {
                if ((aspectRatio1 != AspectRatio.CONVENTIONALTV) && (aspectRatio1 != AspectRatio.MODERNTV)) {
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

    private boolean isMediaTypeAllowed(MediaType mediaType, List<MediaType> currentMediaTypes) {
        // Rejects a type only if it is restricted and already among currentMediaTypes. Example:
        // VIDEO with current [VIDEO] is rejected, while VIDEO with current [IMAGE], or IMAGE with
        // current [IMAGE], is allowed.
        return !restrictedMediaTypes.contains(mediaType) || !currentMediaTypes.contains(mediaType);
    }

    public void ResetPlayList() {

        // Clearing the lists does not rebuild the default filler map, so its previous entries are
        // served until the next load rebuilds it.
        layer1ManualFillerPlayList = null;
        layer1ManualSecondaryPlayList = null;
        layer1ManualPrimaryPlaylist = null;
    }
}
