/*
 * Plays a YouTube playlist inside a fragment for a fixed slot of time and reports when that slot
 * ends. onCreate starts player initialization with an API key. On success, a background task
 * refreshes the stored OAuth access token when it is old, pages through the playlist to collect
 * video ids, and hands them to the player on the main thread. Separately, a countdown timer sized
 * from the playlist entity's duration drives completion: onResume starts it with the time still
 * remaining, and onPause cancels it and adds the time just played. cleanUpBeforeExiting sets
 * isTimerCancelled, which both the timer and the fetch's result step check before notifying the
 * listener.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lorlevio.mesmerizecore.storage.entities.AccessTokenInfoEntity;
import com.lorlevio.mesmerizecore.storage.entities.CurrentPlayListEntity;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.transiententities.RefreshTokenResponseEntity;
import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.storage.bl.AccessTokenInfoBL;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.utils.URLResolver;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interfaces.IContentPlayout;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@EFragment
public class YoutubeWidgetFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {
	private static final String TAG = "YoutubeWidgetFragment";

	/**
	 * Shared by every instance and by each fetch; only the YouTube client itself is built per
	 * fetch.
	 */
	public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	public static final JsonFactory JSON_FACTORY = new JacksonFactory();
	private static YouTube youtube;

	private YouTubePlayer player;
	/**
	 * Replaced on every onResume; kept so onPause, cleanUpBeforeExiting and an empty fetch result
	 * can cancel the one running.
	 */
	CountDownTimer countDownTimer = null;
	/**
	 * Filled on the background thread and read in onPostExecute on the main thread; cleared at the
	 * start of each fetch.
	 */
	private List<String> videoIds = new ArrayList<String>();

	private boolean isTimerCancelled;
	private long startTimeInMillis; // used for pause events
	protected long durationInMillis = 0;

	private String access_token;
	private String playlistId;
	/**
	 * Total milliseconds played across earlier resume/pause cycles, subtracted from
	 * durationInMillis when the timer restarts.
	 */
	private long elapsedTimeInMillis = 0;

	@StringRes
	String MesmerizeBaseDefaultUrl;
	@StringRes
	String MesmerizeWebAppName;

	public IContentPlayout contentPlayoutListener;
	private CurrentPlayListEntity currentPlayListEntity = null;

	@Bean
	AccessTokenInfoBL accessTokenInfoBL;
	@Bean
	MediaPlayerBL mediaPlayerBL;
	
	YouTubePlayerSupportFragment youtubeFragment;

	/**
	 * The entity's duration is in seconds, so 30 becomes 30000 ms. A null entity keeps the
	 * previous duration and playlist id but still clears the stored entity.
	 */
	public void setCurrentPlayListEntity(CurrentPlayListEntity _currentPlayListEntity) {
		if (_currentPlayListEntity != null) {
			this.durationInMillis = _currentPlayListEntity.getDuration() * 1000;
			this.playlistId = _currentPlayListEntity.getPlaylistId();
		}
		this.currentPlayListEntity = _currentPlayListEntity;
	}

	public static YoutubeWidgetFragment newInstance() {
		return new YoutubeWidgetFragment_();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(MesmerizeApplication.getAppContext().getResources().getString(R.string.youtube_api_key),this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
		Log.i(TAG, "@@@ onInitializationSuccess with restored = " + wasRestored + " @@@");
		player = youTubePlayer;

		// A restored player keeps the style it already had.
		if (!wasRestored) {
			player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
		}
		// Fetching starts only once a player exists, so onPostExecute always has a player to load
		// the ids into.
		new GoogleAPICalls().execute();
	}

	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
		Log.i(TAG, "@@@ onInitializationFailure @@@");
		player = null;
	}

	public void onPause() {
		super.onPause();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// This check runs before the current pause is added to elapsedTimeInMillis, so a first
		// pause never logs a playout; only a pause after an earlier one does.
		if (elapsedTimeInMillis > 0 && contentPlayoutListener != null) {
			// as the content is Paused before completion...
			contentPlayoutListener.logContentPlayout();
		}
		// Example: with a duration of 30000 ms and a pause 12000 ms after resuming, elapsed
		// becomes 12000 and the next onResume starts an 18000 ms timer.
		elapsedTimeInMillis += (System.currentTimeMillis() - startTimeInMillis);
	}

	public void onResume() {
		super.onResume();
		startTimer((durationInMillis - elapsedTimeInMillis));
		// Recorded after the timer starts, so the next onPause measures only this run.
		startTimeInMillis = System.currentTimeMillis();
		currentPlayListEntity.setPlayOutStartTime(new Date());
		// Before initialization finishes, player is null and nothing is played here.
		if (player != null && !player.isPlaying()) {
			player.play();
		}
	}

	public void onDestroy() {
		if (player != null) {
			player.release();
		}
		// cleanUpBeforeExiting sets isTimerCancelled, so a fetch still running returns early in
		// onPostExecute instead of loading into the released player.
		cleanUpBeforeExiting();
		super.onDestroy();
	}
	
	protected void startTimer(long currentDuration) {
		// Ticks every 100 ms, but onTick does nothing; only onFinish matters, and it stays silent
		// once cleanUpBeforeExiting has run.
		countDownTimer = new CountDownTimer(currentDuration, 100) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if (!isTimerCancelled && contentPlayoutListener != null) {
					contentPlayoutListener.onContentPlayoutCompleted();
				}
			}
		};
		countDownTimer.start();
	}

	/**
	 * After this no completion is reported. youtube is static, so this clears it for every
	 * instance; a fetch builds and uses its own client.
	 */
	public void cleanUpBeforeExiting() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		this.isTimerCancelled = true;
		this.contentPlayoutListener = null;
		this.playlistId = null;
		youtube = null;
	}

	private class GoogleAPICalls extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				AccessTokenInfoEntity tokenInfo = accessTokenInfoBL.getAccessTokenInfo();
				// With no stored token, videoIds is neither cleared nor refilled.
				if (tokenInfo != null) {
					access_token = tokenInfo.getAccessToken();
					String refresh_token = tokenInfo.getRefreshToken();
					// refresh the access token once it is older than 59 minutes
					if ((System.currentTimeMillis() - tokenInfo.getUpdateDateTime().getTime()) > 1000
							* (60 * 59)) {
						// The refresh URL is a format string filled with the refresh token. The
						// new access token is saved with the current time, so later fetches
						// measure the token's age from now.
						String execCodeUrl = String.format(URLResolver.getAccessCodeRefreshUrl(), refresh_token);
						Log.i(TAG, "@@ refreshing access token @@");
						RefreshTokenResponseEntity response = MesmerizeCommunicator.pullGetResponse(execCodeUrl,
								RefreshTokenResponseEntity.class);
						// If the refresh returns no token, the older access token is still used
						// for the request below.
						if (response.getAccess_token() != null) {
							access_token = response.getAccess_token();
							AccessTokenInfoEntity entity = new AccessTokenInfoEntity();
							entity.setAccessToken(access_token);
							entity.setRefreshToken(refresh_token);
							entity.setUpdateDateTime(new Date());
							accessTokenInfoBL.save(entity);
						}else{
							Log.e(TAG, "Got NULL access_token after REFRESHING !");
						}
					}

					Log.i(TAG, "PLAYLIST_ID = " + playlistId);

					videoIds.clear();
					com.google.api.client.auth.oauth2.Credential credential = new com.google.api.client.auth.oauth2.Credential(
							BearerToken.authorizationHeaderAccessMethod())
							.setAccessToken(access_token);
					Log.i(TAG, "credential Created");

					YouTube youtube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential).setApplicationName(
							"Mesmerize - Example").setRootUrl(MesmerizeApplication.getAppContext().getResources().getString(R.string.youtubeDataApiRootUrl)).build();
					Log.i(TAG, "youtube Created");

					List<PlaylistItem> playlistItemList = new ArrayList<PlaylistItem>();
					YouTube.PlaylistItems.List playlistItemRequest = youtube.playlistItems().list("id,contentDetails,snippet");
					playlistItemRequest.setPlaylistId(playlistId);
					// Trims each response to the video ids and the next-page token, even though
					// the requested parts include id and snippet.
					playlistItemRequest.setFields("items/contentDetails/videoId,nextPageToken");

					// An empty token asks for the first page; the loop ends when a response
					// carries no next-page token, so every page is gathered before any id is read.
					String nextToken = "";
					do {
						playlistItemRequest.setPageToken(nextToken);
						PlaylistItemListResponse playlistItemResult = playlistItemRequest.execute();
						playlistItemList.addAll(playlistItemResult.getItems());
						nextToken = playlistItemResult.getNextPageToken();
					} while (nextToken != null);

					Iterator<PlaylistItem> iteratorPlaylistItem = playlistItemList.iterator();

					while (iteratorPlaylistItem.hasNext()) {
						PlaylistItem playlistItem = iteratorPlaylistItem.next();
						String videoId = playlistItem.getContentDetails().getVideoId();
						videoIds.add(videoId);
					}
				}
			} catch (SQLException e) {
				Log.e(TAG, "There was a SQL error: ");
				e.printStackTrace();
			} catch (GoogleJsonResponseException e) {
				e.printStackTrace();
				Log.e(TAG, "There was a service error: " + e.getDetails().getCode() + " : " + e.getDetails().getMessage());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A fragment destroyed during the fetch has released its player.
			if (isTimerCancelled) {
				return;
			}

			if (videoIds.size() > 0) {
				Log.i(TAG, "Loading Videos of SIZE = " + videoIds.size());
				player.loadVideos(videoIds);
			} else {
				Log.e(TAG, "NO VIDEOS TO PLAY !!");
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				if (!isTimerCancelled && contentPlayoutListener != null) {
					contentPlayoutListener.onContentPlayoutCompleted();
				}
			}
		}
	}
}
