/*
 * Stand-in for the YouTube Android Player API (no registry serves it; on a device the YouTube app hosts it).
 * A platform fragment that hands a StandInYouTubePlayer to the listener once it is initialised. See README, "Stand-ins".
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    /** Reports the result on the main looper, as the service answers asynchronously. */
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(YouTubePlayerFragment.this, YouTubeInitializationResult.INTERNAL_ERROR);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerFragment.this, new StandInYouTubePlayer(), false);
                }
            }
        });
    }
}
