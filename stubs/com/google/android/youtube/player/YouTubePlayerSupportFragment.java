/*
 * Stand-in for the YouTube Android Player API (no registry serves it; on a device the YouTube app hosts it).
 * Only the type is used (an unused field). See README, "Stand-ins".
 */
package com.google.android.youtube.player;

public class YouTubePlayerSupportFragment extends android.support.v4.app.Fragment {
}
