/*
 * Stand-in for the YouTube Android Player API (no registry serves it; on a device the YouTube app hosts it).
 * Only the members the player calls. See README, "Stand-ins".
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, INTERNAL_ERROR
}
