/*
 * Plays the current day part's audio playlist one item at a time with a MediaPlayer, timing each
 * item by its declared duration rather than by the player finishing. populatePlayList loads the
 * list, shuffling it if the preference is on. playAudio takes the head item, prepares it and
 * starts a timer; when the timer fires, the playout is logged to the content logger thread and the
 * next item plays. Pause and resume keep the remaining time in balanceTimeInMillis, so the timer
 * restarts for only what is left. A player error or an unopenable file skips to the next item,
 * while an empty list stops playback and triggers a reload.
 */
package com.lorlevio.mesmerizelib.orchestrator;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.PowerManager;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizelib.activities.preferences.MesmerizePreferenceKeys;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.logger.ContentLoggerThread;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@EBean
public class AudioOrchestrator {

    /**
     * Read only by populatePlayList, so a new setting takes effect at the next load.
     */
    private boolean shufflePlayList = false;
    private List<Layer1PlayListForCurrentDayPart> currentAudioPlayList;
    private Layer1PlayListForCurrentDayPart currentAudio;
    /**
     * Static, so one flag is shared by every instance: while a load runs, any other
     * populatePlayList call returns without loading.
     */
    private static AtomicBoolean loading = new AtomicBoolean(false);

    private boolean isPlaying = false;

    private MediaPlayer mediaPlayer;
    private boolean isAudioPaused = false;
    /**
     * Milliseconds left to play the current item; set from its duration and reduced on pause.
     */
    private long balanceTimeInMillis = 0;
    /**
     * Time the item timer last started, which pauseAudio uses to work out elapsed play.
     */
    private long startTimeInMillis = 0;
    private long mediaPlayerId;

    private CurrentDayPart currentDayPart;

    @Bean
    DayPartBL dayPartBL;

    @Bean
    PlayListBL playListBL;

    private static Random random = new Random();

    private static final Logger log = LoggerFactory.getLogger(AudioOrchestrator.class);
    private ContentLoggerThread contentLoggerThread;

    /**
     * Daemon timer, so completion handling and the next playAudio run on the timer's thread, not
     * the caller's.
     */
    private Timer timer = new Timer(true);
    private TimerTask timerTask;

    public boolean isAudioPlaying() {
        return isPlaying;
    }

    /**
     * Cancels any pending task first, so at most one completion task is ever queued.
     */
    private void startTimer(long timeInMillis){
        cancelTimer();
        startTimeInMillis = System.currentTimeMillis();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                onAudioPlayoutCompleted();
            }
        };
        timer.schedule(timerTask, timeInMillis);
    }

    private void cancelTimer(){
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Removes cancelled tasks from the timer's queue so they do not pile up across items.
        timer.purge();
    }

    /**
     * A stored value that is not a boolean makes getBoolean throw; the exception is printed and
     * the previous setting is kept.
     */
    public void setPlayListPreferences(SharedPreferences sharedPreferences) {
        try {
            shufflePlayList = sharedPreferences.getBoolean(MesmerizePreferenceKeys.shuffleAudioPlayListKey, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the first load as soon as the beans are injected, so a list may be ready before
     * playAudio is called.
     */
    @AfterInject
    protected void afterInjection() {
        populatePlayList();
    }

    @Background
    public void populatePlayList() {
        if (loading.compareAndSet(false, true)) {
            // Cleared first so a failed lookup leaves null, which playAudioItem checks before
            // stamping a day part.
            currentDayPart = null;
            try {
                currentDayPart = dayPartBL.getCurrentDayPart();
                List<Layer1PlayListForCurrentDayPart> currentPlayList = playListBL.getMediaInCurrentPlayListOfGrade(ChannelGrade.AUDIO);
                if (shufflePlayList && !CollectionUtils.isEmpty(currentPlayList)) {
                    // Shuffle by assigning random ids and sorting on them
                    for (Layer1PlayListForCurrentDayPart audio : currentPlayList) {
                        audio.setRandomIdForAudio(random.nextLong());
                    }
                    // The comparator orders by descending random id, which gives a random order
                    // each time the list is loaded.
                    Collections.sort(currentPlayList, new AudioPlayListComparator());
                }
                // On an exception this assignment is skipped, and the previous list is kept.
                currentAudioPlayList = currentPlayList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released in finally so that a failed load does not block every later load.
                loading.set(false);
            }
        }
    }

    /**
     * The next getNextAudioItem call then finds no list, returns null and starts a reload.
     */
    public void ResetPlayList() {
        this.currentAudioPlayList = null;
    }

    public static class AudioPlayListComparator implements Comparator<Layer1PlayListForCurrentDayPart> {
        @Override
        public int compare(Layer1PlayListForCurrentDayPart audio1, Layer1PlayListForCurrentDayPart audio2) {
            // Uses comparisons rather than subtraction, since a difference of two random longs can
            // overflow. Ids 5 and -3 give -1, so 5 sorts first.
            return (audio1.getRandomIdForAudio() > audio2.getRandomIdForAudio() ? -1 : (audio1.getRandomIdForAudio() == audio2.getRandomIdForAudio() ? 0 : 1));
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // Listeners are detached before release so no callback reaches the released player.
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    public void playAudio() {
        releaseMediaPlayer();
        Layer1PlayListForCurrentDayPart nextAudioItem = getNextAudioItem();
        if (nextAudioItem == null) {
            isPlaying = false;
        } else {
            // Declared duration in seconds becomes the timer length: 30 gives 30000 ms.
            balanceTimeInMillis = nextAudioItem.getDuration()*1000;
            playAudioItem(nextAudioItem);
        }
    }

    private Layer1PlayListForCurrentDayPart getNextAudioItem() {
        Layer1PlayListForCurrentDayPart nextAudioItem = null;
        if (!CollectionUtils.isEmpty(currentAudioPlayList)) {
            // Takes the head item. When that empties the list, a reload starts so the list can be
            // ready for the next call.
            nextAudioItem = currentAudioPlayList.remove(0);
            if (currentAudioPlayList.size() == 0 ) {
                populatePlayList();
            }
        } else {
            // Returns null this time, and playAudio then stops. With the background override,
            // calls made before the load finishes also get null.
            populatePlayList();
        }
        return nextAudioItem;
    }

    private void playAudioItem(Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart) {
        try {
            mediaPlayer = new MediaPlayer();
            // A partial wake lock keeps the CPU running during playback while the screen may be
            // off.
            mediaPlayer.setWakeMode(MesmerizeApplication.getAppContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(FileResolver.getMediaFile(layer1PlayListForCurrentDayPart.getMediaFile()).getAbsolutePath());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    log.error("Error occurred in starting the mediaplayer type: " + what + ", code: " + extra);
                    // On a player error, ends the item's timer and moves on to the next item.
                    // Returning true marks the error as handled.
                    cancelTimer();
                    playAudio();
                    return true;
                }
            });
            // Synchronous prepare blocks until the file is ready and throws IOException for a
            // source it cannot open, which the catch below handles.
            mediaPlayer.prepare();
            currentAudio = layer1PlayListForCurrentDayPart;
            // Start time, day part and media server id are stamped here so the logged entry
            // carries them when the timer fires.
            currentAudio.setPlayOutStartTime(new Date());
            if (currentDayPart != null) {
                currentAudio.setDayPartId(currentDayPart.getDayPart());
            }
            currentAudio.setMediaServerId(mediaPlayerId);
            isPlaying = true;
            // On the first play of an item this is the full duration, because playAudio has just
            // set balanceTimeInMillis.
            startTimer(balanceTimeInMillis);
        } catch (IOException e) {
            e.printStackTrace();
            // An item that cannot be opened is skipped, as on a player error.
            isPlaying = false;
            playAudio();
        }
    }

    public void pauseAudio() {
        // Only acts when playing and not already paused, so a repeated pause cannot subtract the
        // time twice. A 30000 ms item paused 12000 ms in keeps 18000; resumed, then paused 5000 ms
        // later, it keeps 13000.
        if (isPlaying && !isAudioPaused) {
            cancelTimer();
            // Keep the remaining play time for resume
            balanceTimeInMillis = Math.max(0, balanceTimeInMillis - (System.currentTimeMillis() - startTimeInMillis));
            mediaPlayer.pause();
            isAudioPaused = true;
        }
    }

    public void resumeAudio() {
        // Restarts the timer for only the kept balance. startTimer resets startTimeInMillis, so a
        // later pause measures from this point.
        if (isAudioPaused) {
            mediaPlayer.start();
            isAudioPaused = false;
            isPlaying = true;
            startTimer(balanceTimeInMillis);
        }
    }

    public void stopAudio() {
        isPlaying = false;
        // The playout is logged only if the player was playing or paused; stopping an idle or
        // missing player logs nothing.
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || isAudioPaused)) {
            mediaPlayer.stop();
            releaseMediaPlayer();
            logAudioPlayout();
        }
        isAudioPaused = false;
        cancelTimer();
    }

    /**
     * Runs on the timer thread when an item's time is up. currentAudio is cleared after logging so
     * that entry cannot be logged again.
     */
    private void onAudioPlayoutCompleted() {
        logAudioPlayout();
        currentAudio = null;
        playAudio();
    }

    private void logAudioPlayout() {
        try {
            Message message = contentLoggerThread.contentLogHandler.obtainMessage();
            // If currentAudio is null this throws before sending, so a null obj never reaches the
            // logger, where it would stop the logger thread.
            currentAudio.setPlayOutEndTime(new Date());
            message.obj = currentAudio;
            // Needs the logger thread set and its handler created; otherwise the exception is
            // printed and the entry is lost.
            contentLoggerThread.contentLogHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContentLoggerThread(ContentLoggerThread contentLoggerThread) {
        this.contentLoggerThread = contentLoggerThread;
    }

    /**
     * Stamped onto each item as its media server id when it starts playing.
     */
    public void setMediaPlayerId(long mediaServerId) {
        this.mediaPlayerId = mediaServerId;
    }
}
