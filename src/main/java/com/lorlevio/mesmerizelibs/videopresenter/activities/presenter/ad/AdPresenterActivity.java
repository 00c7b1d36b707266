/*
 * Full-screen activity that plays one layer-2 ad received through intent extras. After injection
 * it starts the ad logging thread. After the views are set it picks a fragment by media type,
 * gives it the item and an IContentPlayout callback, and adds it to adlayer_root. On completion
 * the callback stamps the end time, media player id and day part onto the item, posts it to the
 * logger's handler, detaches itself from the fragment, removes the fragment and finishes. Back
 * presses are ignored.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.Fullscreen;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.logger.AdLoggerThread;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.ImageFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.PDFFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.PresenterFragment;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.SWFFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.VideoFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.WebFragment_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments.YouTubeVideoFragment;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interfaces.IContentPlayout;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

@Fullscreen
@NoTitle
@EActivity(resName = "adlayerlayout")
public class AdPresenterActivity extends FragmentActivity {

  @Extra("currentPlayItem")
  Layer2PlayListForCurrentDayPart currentPlayItem;
  @Extra("mediaPlayerId")
  long mediaPlayerId;
  @Extra("dayPartId")
  String dayPartId;
  @Bean
  AdLoggerThread adLoggerThread;

  /**
   * Checked before removing the fragment and finishing when playback completes.
   */
  private boolean isAlive = true;

  @AfterInject
  void checkForCurrentPlayItem() {
    // finish only requests closing, so the lines after it still run.
    if (currentPlayItem == null) {
      finish();
    }
    // The logger's adLogHandler is what logContentPlayout and onContentPlayoutCompleted post to.
    adLoggerThread.start();
  }

  @AfterViews
  void afterViewsInjection() {
    // finish() does not stop the views being set: without an ad there is nothing to show.
    if (currentPlayItem == null) {
      return;
    }
    // Pick the fragment matching the media type of the ad.
    Fragment fragment;
    switch (currentPlayItem.getMediaType()) {
      case IMAGE:
        fragment = new ImageFragment_();
        break;
      case VIDEO:
        fragment = new VideoFragment_();
        break;
      case SWF:
        fragment = new SWFFragment_();
        break;
      case PDF:
        fragment = new PDFFragment_();
        break;
      case ZIP:
        // A ZIP whose media file ends in ".swf" goes to the SWF fragment and any other ZIP to the
        // web fragment; the check is case-sensitive, so ".SWF" takes the web path.
        if (currentPlayItem.getMediaFile().endsWith(".swf")) {
          fragment = new SWFFragment_();
        } else {
          fragment = new WebFragment_();
        }
        break;
      case WEB:
        // The YouTube fragment is used only when the service reports SUCCESS and the item has a
        // YouTube video id.
        if (isYouTubeServiceAvailable() && StringUtils.isNotBlank(currentPlayItem.getYoutubeVideoId())) {
          fragment = YouTubeVideoFragment.newInstance();
        } else {
          fragment = new WebFragment_();
        }
        break;
      // Unknown media types are shown in the image fragment, and their media plan id is set to 0,
      // so the logged record carries 0.
      default:
        fragment = new ImageFragment_();
        currentPlayItem.setMediaPlanId(0L);
        break;
    }

    // A final copy lets the anonymous callback capture the chosen fragment.
    final Fragment localFragment = fragment;
    IContentPlayout contentPlayoutListener = new IContentPlayout() {

      @Override
      public void logContentPlayout() {
        // The message comes from the handler itself, so its target is set, and the item, stamped
        // at completion time, travels as message.obj.
        Message message = adLoggerThread.adLogHandler.obtainMessage();
        currentPlayItem.setPlayOutEndTime(new Date());
        currentPlayItem.setMediaServerId(mediaPlayerId);
        currentPlayItem.setDayPartId(dayPartId);
        message.obj = currentPlayItem;
        adLoggerThread.adLogHandler.sendMessage(message);
      }

      @Override
      public void onContentPlayoutCompleted() {
        logContentPlayout();
        if (adLoggerThread.adLogHandler != null) {
          // Sent after the log message on the same handler, so it is queued behind it.
          adLoggerThread.adLogHandler.sendEmptyMessage(0);
        }
        // Clearing the listener means the fragment no longer holds this callback, which captures
        // the activity.
        if (localFragment instanceof PresenterFragment) {
          ((PresenterFragment) localFragment).contentPlayoutListener = null;
        } else if (localFragment instanceof YouTubeVideoFragment) {
          ((YouTubeVideoFragment) localFragment).contentPlayoutListener = null;
        }
        if (isAlive) {
          FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
          fragmentTransaction.remove(localFragment);
          fragmentTransaction.commit();
          // Executing the removal at once means the fragment is gone before finish is called.
          getFragmentManager().executePendingTransactions();
          finish();
        }
      }
    };
    // A PresenterFragment receives the item through its arguments bundle; any other fragment is
    // cast to YouTubeVideoFragment and given the item directly.
    if (fragment instanceof PresenterFragment) {
      ((PresenterFragment) fragment).contentPlayoutListener = contentPlayoutListener;
      Bundle bundle = new Bundle();
      bundle.putSerializable("currentPlayItem", currentPlayItem);
      fragment.setArguments(bundle);
    } else {
      ((YouTubeVideoFragment) fragment).contentPlayoutListener = contentPlayoutListener;
      ((YouTubeVideoFragment) fragment).setCurrentPlayListEntity(currentPlayItem);
    }

    // The fragment is added into adlayer_root and committed at once, so playback starts within
    // this call.
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.adlayer_root, fragment);
    fragmentTransaction.commit();
    getFragmentManager().executePendingTransactions();
  }

  /**
   * Any exception from the check counts as unavailable, which sends WEB items to WebFragment_.
   */
  private boolean isYouTubeServiceAvailable() {
    boolean isYouTubeAvailable = false;
    try {
      YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getApplicationContext()); 
      if (result == YouTubeInitializationResult.SUCCESS) {
        isYouTubeAvailable = true;
      } else {
        isYouTubeAvailable = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isYouTubeAvailable;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Same visibility reporting to MesmerizeApplication as the preference screen uses.
    MesmerizeApplication.activityPaused();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MesmerizeApplication.activityResumed();
  }

  @Override
  public void onBackPressed() {
    // Back is ignored while an ad is playing.
    Log.i("AdPresenterActivity", "onBackPressed Called");
  }
}
