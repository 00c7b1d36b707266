/*
 * Configures the bound VideoView once views are injected: first the listeners, then the path of
 * the resolved media file. After that the lifecycle drives it, starting on each resume and pausing
 * on each pause, alongside the base class's duration timer. Completion and errors both report
 * through postContentPlayoutCompleted.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;

/**
 * Plays the item's video file. The playout ends when the video completes or fails, or at the
 * latest when the item's duration has run. With the "muteVolume" argument the video plays
 * silently.
 */
@EFragment(resName = "presentervideofragment")
public class VideoFragment extends PresenterFragment {

	@ViewById(resName = "presenter_video_view")
	VideoView videoView;

	@AfterViews
	void afterViewsInjection() {
		// Read once; a missing argument reads as false, so the video plays with sound.
		final boolean muteVolume = getArguments().getBoolean("muteVolume");
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				if (muteVolume) {
					mediaPlayer.setVolume(0f, 0f);
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				postContentPlayoutCompleted();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				postContentPlayoutCompleted();
				// True tells the player the error is handled, so no completion callback follows
				// it.
				return true;
			}
		});
		// Set last so that every listener is in place before loading begins.
		videoView.setVideoPath(FileResolver.getMediaFile(currentPlayItem.getMediaFile()).getAbsolutePath());
	}

	@Override
	public void onResume() {
		super.onResume();
		videoView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		videoView.pause();
	}
}
