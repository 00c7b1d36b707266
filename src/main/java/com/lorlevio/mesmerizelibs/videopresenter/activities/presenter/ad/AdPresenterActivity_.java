/*
 * Prepares the ad presenter activity before its inherited onCreate: a fullscreen window with no
 * title, fields from the Intent extras, the ad logger and the current play item check. Every
 * setContentView variant then runs the logger's and the activity's after-view step, so the views
 * exist before afterViewsInjection uses them.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizelib.logger.AdLoggerThread_;
import com.lorlevio.mesmerizelibs.videopresenter.R;

/**
 * Reads the ad and its ids from the launching Intent and starts the ad logger before onCreate,
 * then sets the layout, which places the ad's fragment.
 */
public final class AdPresenterActivity_
    extends AdPresenterActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adlayerlayout);
    }

    private void init_(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        injectExtras_();
        adLoggerThread = AdLoggerThread_.getInstance_(this);
        // Runs after injectExtras_ so it sees the currentPlayItem from this Intent.
        checkForCurrentPlayItem();
    }

    /**
     * The keys are the ones AdOrchestrator puts on the Intent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key missing, the field keeps whatever value it already had.
        if (extras_ != null) {
            if (extras_.containsKey("currentPlayItem")) {
                currentPlayItem = ((Layer2PlayListForCurrentDayPart) extras_.getSerializable("currentPlayItem"));
            }
            if (extras_.containsKey("mediaPlayerId")) {
                mediaPlayerId = extras_.getLong("mediaPlayerId");
            }
            if (extras_.containsKey("dayPartId")) {
                dayPartId = extras_.getString("dayPartId");
            }
        }
    }

    private void afterSetContentView_() {
        ((AdLoggerThread_) adLoggerThread).afterSetContentView_();
        afterViewsInjection();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call reruns afterViewsInjection, so setting the content twice repeats that step.
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement Intent updates the fields only; the views and the logger are not set up
        // again.
        injectExtras_();
    }

}
