/*
 * Runs layer-2 ad playout as one shared instance. LoadCollection fills a queue of current-day-part
 * ad items and records their count and average duration. startTimer schedules a one-shot task on a
 * daemon Timer. Each run launches AdPresenterActivity_ for the head of the queue when the player
 * is non-interactive or idle long enough, removes that item, reschedules and reloads once the
 * queue is empty. The delay comes from calculateTimerIntervalInSecs, which combines the first
 * loop-time preference, leftover loop time spread across the ads and the length of the ad just
 * started.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad;

import android.content.Intent;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2Preferences;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizeinfra.constants.PlayerMode;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@EBean(scope = Scope.Singleton)
public class AdOrchestrator {

  /**
   * An interactive player must have had no interaction for more than this many seconds before an
   * ad is shown.
   */
  private static final int MIN_IDLE_TIME_IN_SECONDS = 60; // 1 minute
  /**
   * Fallback delay, added to the current ad length whenever the computed interval is zero.
   */
  private static final int MIN_TIMER_INTERVAL_IN_SECONDS = 60; // 1 minute

  @Bean
  PlayListBL playListBL;
  @Bean
  MediaPlayerBL mediaPlayerBL;
  @Bean
  DayPartBL dayPartBL;

  private Timer timer;
  private TimerTask timerTask;
  private Date lastInteractionTime;
  private PlayerMode playerMode;
  private List<Layer2PlayListForCurrentDayPart> layer2CurrentPlayList;
  private MediaPlayer mediaPlayer;
  private CurrentDayPart currentDayPart;

  private int adContentsAverageDuration = 0;
  private int numberOfAds = 0;
  private int currentAdLengthInSeconds = 0;
  private Date lastAdPlayoutStartTime;

  public PlayerMode getPlayerMode() {
    return playerMode;
  }

  public void setPlayerMode(PlayerMode playerMode) {
    this.playerMode = playerMode;
  }

  public Date getLastInteractionTime() {
    return lastInteractionTime;
  }

  public void setLastInteractionTime(Date lastInteractionTime) {
    this.lastInteractionTime = lastInteractionTime;
  }

  public AdOrchestrator() {
    // A daemon timer thread does not keep the process alive, and all scheduled tasks run one after
    // another on it.
    this.timer = new Timer(true);
    // Set at construction so the first interactive-mode check in calculateTimerIntervalInSecs
    // measures from creation.
    lastAdPlayoutStartTime = new Date();
  }

  /**
   * With the queue cleared and counts zeroed, the next interval falls back to 60 seconds, and the
   * next reloadIfNeeded call loads a fresh queue.
   */
  public void ResetPlayList() {
    layer2CurrentPlayList = null;
    numberOfAds = 0;
    adContentsAverageDuration = 0;
    currentAdLengthInSeconds = 0;
  }

  /**
   * Cancels any pending run and schedules the next one after a freshly calculated interval.
   */
  public void startTimer() {
    // Cancelling first keeps at most one pending task, and a new TimerTask is built each time
    // because a cancelled or run task cannot be scheduled again.
    cancelTimer();
    int nextTimerIntervalInSecs = calculateTimerIntervalInSecs();
    timerTask = new TimerTask() {
      @Override
      public void run() {
        AdOrchestrateTimelyTask();
      }
    };
    // This is a one-shot schedule; repetition comes from AdOrchestrateTimelyTask calling
    // startTimer at its end.
    timer.schedule(timerTask, nextTimerIntervalInSecs * 1000);// in mS
  }

  public void cancelTimer() {
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    timer.purge();
  }

  @Background
  void LoadCollection() {
    try {
      // The counters are reset before fetching, so an empty or failed load leaves them at zero,
      // which disables the spreading step in calculateTimerIntervalInSecs.
      adContentsAverageDuration = 0;
      numberOfAds = 0;
      layer2CurrentPlayList = playListBL.getCurrentLayer2PlayLists();
      mediaPlayer = mediaPlayerBL.getMediaPlayer();
      currentDayPart = dayPartBL.getCurrentDayPart();

      if (layer2CurrentPlayList == null || layer2CurrentPlayList.size() <= 0) {
        return;
      }
      for (Layer2PlayListForCurrentDayPart layer2PlayListForCurrentDayPart : layer2CurrentPlayList) {
        adContentsAverageDuration += layer2PlayListForCurrentDayPart.getDuration();
      }
      // Integer average; for example, durations 10, 15 and 20 give 45 / 3 = 15. The size check
      // above rules out division by zero.
      adContentsAverageDuration = adContentsAverageDuration / (layer2CurrentPlayList.size());
      numberOfAds = layer2CurrentPlayList.size();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Start playing ads on the screen. Check if we have enough idle time to start adlayer.
   */
  void AdOrchestrateTimelyTask() {
    // Cleared so that a run which starts no ad does not add a previous ad's length to the next
    // delay.
    currentAdLengthInSeconds = 0;
    Layer2PlayListForCurrentDayPart nextAd = getNextLayer2PlayItem();
    if (nextAd != null) {
      Date currentTime = new Date();
      // In interactive mode more than 60,000 ms must have passed since lastInteractionTime, which
      // must therefore be set first. For example, a touch 45 s ago skips this run and only
      // reschedules.
      if (playerMode == PlayerMode.NonInteractiveMode
          || (currentTime.getTime() - lastInteractionTime.getTime()) > MIN_IDLE_TIME_IN_SECONDS * 1000L) {

        Intent adActivityIntent =
            new Intent(MesmerizeApplication.getAppContext(), AdPresenterActivity_.class);

        // These keys match the @Extra names in AdPresenterActivity, and the player and day-part
        // extras are omitted when those values were not loaded.
        adActivityIntent.putExtra("currentPlayItem", nextAd);
        if (mediaPlayer != null) {
          adActivityIntent.putExtra("mediaPlayerId", mediaPlayer.getMediaPlayerId());
        }
        if (currentDayPart != null) {
          adActivityIntent.putExtra("dayPartId", currentDayPart.getDayPart());
        }
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        adActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MesmerizeApplication.getAppContext().startActivity(adActivityIntent);

        // Removing the head advances the queue, since getNextLayer2PlayItem always reads index 0.
        layer2CurrentPlayList.remove(nextAd);

        // Kept so that calculateTimerIntervalInSecs adds this ad's length to the delay, letting
        // the ad finish before the next run.
        currentAdLengthInSeconds = nextAd.getDuration(); // in seconds
        lastAdPlayoutStartTime = currentTime;
      }
    }

    // The next delay is computed from the queue as it stands after the removal, before
    // reloadIfNeeded starts a load, which AdOrchestrator_ runs in the background.
    startTimer();
    reloadIfNeeded();
  }

  int calculateTimerIntervalInSecs() {
    int timerIntervalInSeconds = 0;
    try {
      List<Layer2Preferences> layer2PreferencesList = playListBL.getLayer2Preferences();
      // take the first value from preferences
      if (layer2PreferencesList != null && layer2PreferencesList.size() > 0) {
        // The loop time applies only when an ad is queued or one has just started; otherwise the
        // interval stays 0 and ends up as ad length plus 60.
        if (getNextLayer2PlayItem() != null || currentAdLengthInSeconds > 0) { // an ad is queued or
          // one has just started
          timerIntervalInSeconds = layer2PreferencesList.get(0).getLoopTime();
        }
        // Spread the loop time left over after all ads evenly between the ads.
        if (numberOfAds > 0 && adContentsAverageDuration > 0) {
          // Example: loop time 300 with 4 ads averaging 30 gives (300 - 120) / 4 = 45. If the loop
          // time does not exceed the total ad time, it is kept whole.
          if (timerIntervalInSeconds > (adContentsAverageDuration * numberOfAds)) {
            timerIntervalInSeconds =
                (timerIntervalInSeconds - (adContentsAverageDuration * numberOfAds)) / numberOfAds;
          }
        }
        // In interactive mode, if the last ad started longer ago than the interval, the interval
        // drops to 0. For example, with an interval of 45 and the last start 50 s ago, the delay
        // becomes ad length + 60.
        if (playerMode == PlayerMode.InteractiveMode) {
          Date currentTime = new Date();
          if (lastAdPlayoutStartTime == null
              || (currentTime.getTime() - lastAdPlayoutStartTime.getTime()) > timerIntervalInSeconds * 1000) {
            timerIntervalInSeconds = 0;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The current ad length is always added. For example, 45 with a 30 s ad gives 75, and 0 with
    // no ad started gives 60.
    if (timerIntervalInSeconds > 0) {
      timerIntervalInSeconds += currentAdLengthInSeconds;
    } else {
      timerIntervalInSeconds = currentAdLengthInSeconds + MIN_TIMER_INTERVAL_IN_SECONDS;
    }
    return timerIntervalInSeconds;
  }

  /**
   * Peeks at the head without removing it, and returns null for a null or empty queue.
   */
  Layer2PlayListForCurrentDayPart getNextLayer2PlayItem() {
    return layer2CurrentPlayList != null && layer2CurrentPlayList.size() > 0 ? layer2CurrentPlayList.get(0)
        : null;
  }

  /**
   * Reload if the list currently being used is about to exhaust - checking if it is empty.
   */
  void reloadIfNeeded() {
    // A null or empty queue triggers a load.
    if (layer2CurrentPlayList == null || layer2CurrentPlayList.size() == 0) {
      LoadCollection();
    }
  }
}
