/*
 * Wraps the YouTube player fragment. onCreate starts initialisation with the API key string. The
 * success callback keeps the player, registers this as its state listener and loads the entity's
 * video id, and resume, pause and destroy are forwarded to that player. Video end, player errors
 * and initialisation failure each post a check that tells the listener once. There is no duration
 * timer, so the player's events alone end the playout.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.os.Bundle;
import android.os.Handler;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.lorlevio.mesmerizecore.storage.entities.CurrentPlayListEntity;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interfaces.IContentPlayout;

import java.util.Date;

/**
 * Plays the item's YouTube video and ends the playout with the player's events: when the video
 * ends, when the player reports an error, or when the player cannot be initialised.
 */
public class YouTubeVideoFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

	public IContentPlayout contentPlayoutListener;
	/**
	 * Must be set through setCurrentPlayListEntity before initialisation succeeds or the fragment
	 * resumes, since both dereference it.
	 */
	private CurrentPlayListEntity currentPlayListEntity = null;
	private YouTubePlayer player;
	private boolean isCompleted = false;
	// Completion is posted: the player reports from its own callbacks, which must not see it
	// released under them.
	private final Handler handler = new Handler();

	public void setCurrentPlayListEntity(CurrentPlayListEntity _currentPlayListEntity) {
		this.currentPlayListEntity = _currentPlayListEntity;
	}

	public static YouTubeVideoFragment newInstance() {
		return new YouTubeVideoFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(getResources().getString(R.string.youtube_api_key), this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
		player = youTubePlayer;
		player.setPlayerStateChangeListener(this);
		player.loadVideo(currentPlayListEntity.getYoutubeVideoId());
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
		postContentPlayoutCompleted();
	}

	@Override
	public void onResume() {
		super.onResume();
		currentPlayListEntity.setPlayOutStartTime(new Date());
		// The player is null until initialisation succeeds; a video that is already playing is
		// left alone.
		if (player != null && !player.isPlaying()) {
			player.play();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player != null) {
			player.pause();
		}
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
		}
		// Marking the playout completed and dropping the listener makes any completion still
		// queued on the handler do nothing after destroy.
		isCompleted = true;
		contentPlayoutListener = null;
		super.onDestroy();
	}

	@Override
	public void onVideoEnded() {
		postContentPlayoutCompleted();
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason errorReason) {
		postContentPlayoutCompleted();
	}

	@Override
	public void onLoading() {
	}

	@Override
	public void onLoaded(String videoId) {
	}

	@Override
	public void onAdStarted() {
	}

	@Override
	public void onVideoStarted() {
	}

	/**
	 * Each call queues a new runnable and none is ever removed; the isCompleted check at run time
	 * turns repeated events into a single listener call.
	 */
	private void postContentPlayoutCompleted() {
		handler.post(new Runnable() {
			public void run() {
				if (!isCompleted && contentPlayoutListener != null) {
					isCompleted = true;
					contentPlayoutListener.onContentPlayoutCompleted();
				}
			}
		});
	}
}
