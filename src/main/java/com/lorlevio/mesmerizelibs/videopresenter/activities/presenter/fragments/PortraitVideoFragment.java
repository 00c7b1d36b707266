/*
 * Drives a MediaPlayer onto the bound SurfaceView, timed by the surface's life. surfaceCreated
 * builds a player and prepares it asynchronously, and the player starts itself once prepared.
 * surfaceDestroyed and onDestroy both release it through one null-guarded method. Completion,
 * playback errors and exceptions during setup all call postContentPlayoutCompleted, which the base
 * class turns into at most one listener call.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;

/**
 * Plays the item's video file onto a surface, for screens in portrait orientation. The playout
 * ends when the video completes or fails, or at the latest when the item's duration has run.
 */
@EFragment(resName = "presenterportraitvideo")
public class PortraitVideoFragment extends PresenterFragment {

	@ViewById(resName = "surfaceView")
	SurfaceView surfaceView;

	private MediaPlayer mediaPlayer;

	@AfterViews
	void afterViewsInjection() {
		// Playback cannot begin in afterViewsInjection because the display needs a live surface;
		// the callback defers it until one exists.
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				playVideo(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				releasePlayer();
			}
		});
	}

	private void playVideo(SurfaceHolder holder) {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(holder);
			mediaPlayer.setDataSource(FileResolver.getMediaFile(currentPlayItem.getMediaFile()).getAbsolutePath());
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					postContentPlayoutCompleted();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					postContentPlayoutCompleted();
					// Returning true marks the error as handled, so the player does not also raise
					// its completion callback.
					return true;
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			postContentPlayoutCompleted();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Clearing the field lets the second caller, whether surfaceDestroyed or onDestroy,
			// skip the release.
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}
}
