/*
 * Stand-in for the YouTube Android Player API (no registry serves it; on a device the YouTube app hosts it).
 * Only the members the player calls. See README, "Stand-ins".
 */
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    /** The stand-in service is always present: its player is {@link StandInYouTubePlayer}. */
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return context == null ? YouTubeInitializationResult.INTERNAL_ERROR : YouTubeInitializationResult.SUCCESS;
    }
}
