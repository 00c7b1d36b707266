/*
 * Stand-in for the YouTube Android Player API (no registry serves it; on a device the YouTube app hosts it).
 * A player without a picture: it takes the videos it is given, plays them one after the other for
 * VIDEO_MILLIS each on the main looper, logs each video id it starts, and reports its state to the
 * listener. See README, "Stand-ins".
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class StandInYouTubePlayer implements YouTubePlayer {

    static final long VIDEO_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> queue = new ArrayList<String>();
    private PlayerStateChangeListener listener;
    private boolean playing;
    private boolean released;

    private final Runnable videoEnded = new Runnable() {
        public void run() {
            playing = false;
            queue.remove(0);
            if (listener != null) {
                listener.onVideoEnded();
            }
            play();
        }
    };

    public void setPlayerStyle(PlayerStyle style) {
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.listener = listener;
    }

    public void loadVideo(String videoId) {
        List<String> one = new ArrayList<String>();
        one.add(videoId);
        loadVideos(one);
    }

    public void loadVideos(List<String> videoIds) {
        checkReleased();
        handler.removeCallbacks(videoEnded);
        playing = false;
        queue.clear();
        queue.addAll(videoIds);
        if (listener != null) {
            listener.onLoading();
            if (!queue.isEmpty()) {
                listener.onLoaded(queue.get(0));
            }
        }
        play();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        checkReleased();
        if (playing || queue.isEmpty()) {
            return;
        }
        playing = true;
        Log.i("StandInYouTubePlayer", "playing video " + queue.get(0));
        if (listener != null) {
            listener.onVideoStarted();
        }
        handler.postDelayed(videoEnded, VIDEO_MILLIS);
    }

    public void pause() {
        handler.removeCallbacks(videoEnded);
        playing = false;
    }

    public void release() {
        pause();
        released = true;
        listener = null;
    }

    private void checkReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
