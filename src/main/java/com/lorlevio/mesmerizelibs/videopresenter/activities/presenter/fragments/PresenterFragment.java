package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;

import com.lorlevio.mesmerizecore.storage.entities.CurrentPlayListEntity;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interfaces.IContentPlayout;

import java.util.Date;

/**
 * Base of the fragments that play one playlist item, read from the "currentPlayItem" argument.
 * The playout ends when the item's duration has run, paused time not counted, or earlier when a
 * subclass reports its content done. The listener is told once.
 */
public abstract class PresenterFragment extends Fragment {

	public IContentPlayout contentPlayoutListener;
	protected CurrentPlayListEntity currentPlayItem;
	protected long durationInMillis = 0;
	private long elapsedTimeInMillis = 0;
	private long startTimeInMillis;
	private boolean isCompleted = false;
	// Posted, never run in place: completion re-enters the activity's fragment transactions.
	private final Handler handler = new Handler();
	private final Runnable completion = new Runnable() {
		public void run() {
			contentPlayoutCompleted();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPlayItem = (CurrentPlayListEntity) getArguments().getSerializable("currentPlayItem");
		// The duration is in seconds.
		durationInMillis = currentPlayItem.getDuration() * 1000L;
	}

	@Override
	public void onResume() {
		super.onResume();
		startTimer(durationInMillis - elapsedTimeInMillis);
		startTimeInMillis = System.currentTimeMillis();
		currentPlayItem.setPlayOutStartTime(new Date());
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(completion);
		elapsedTimeInMillis += (System.currentTimeMillis() - startTimeInMillis);
	}

	@Override
	public void onDestroy() {
		cleanUpBeforeExiting();
		super.onDestroy();
	}

	protected void startTimer(long currentDuration) {
		handler.removeCallbacks(completion);
		handler.postDelayed(completion, Math.max(currentDuration, 0));
	}

	/**
	 * Called by subclasses when their content ends or fails before the duration has run.
	 */
	protected void postContentPlayoutCompleted() {
		handler.removeCallbacks(completion);
		handler.post(completion);
	}

	private void contentPlayoutCompleted() {
		if (!isCompleted && contentPlayoutListener != null) {
			isCompleted = true;
			contentPlayoutListener.onContentPlayoutCompleted();
		}
	}

	public void cleanUpBeforeExiting() {
		handler.removeCallbacks(completion);
		isCompleted = true;
	}
}
