/*
 * Subclass of NonInteractiveManualPresenterActivity that prepares the window and injects the power
 * manager and beans before the parent's onCreate, then checks activation. Each setContentView
 * variant calls the parent's version and then afterSetContentView_, which rebinds the three
 * playout zones, lets each bean run its own view step, and calls afterViewsInjection. It also
 * inflates the presenter menu, maps its items to the parent's handlers, and moves toast messages
 * onto the handler's thread.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorlevio.mesmerizelib.logger.ContentLoggerThread_;
import com.lorlevio.mesmerizelib.orchestrator.AudioOrchestrator_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad.AdOrchestrator_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.helpers.PlayoutZone;

/**
 * Injects the beans before the activity's onCreate, which sets the first manual layout. Every
 * setContentView binds the zones of the new layout again (null when the layout lacks one) and
 * starts their playout.
 */
public final class NonInteractiveManualPresenterActivity_
    extends NonInteractiveManualPresenterActivity
{

    /**
     * Created with the activity, so it posts to the looper of the thread that constructs it, which
     * for an activity is the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        adOrchestrator = AdOrchestrator_.getInstance_(this);
        tickerPresenterToast = TickerPresenterToast_.getInstance_(this);
        audioOrchestrator = AudioOrchestrator_.getInstance_(this);
        contentLoggerThread = ContentLoggerThread_.getInstance_(this);
        mediaPlayerBL = MediaPlayerBL_.getInstance_(this);
        nonInteractiveManualOrchestrator = NonInteractiveManualOrchestrator_.getInstance_(this);
        // Runs last in init_, after every bean is assigned, and still before the parent's
        // onCreate.
        checkForActivation();
    }

    private void afterSetContentView_() {
        primaryZone = ((PlayoutZone) findViewById(R.id.primary_container));
        secondaryZone1 = ((PlayoutZone) findViewById(R.id.secondary_container_1));
        secondaryZone2 = ((PlayoutZone) findViewById(R.id.secondary_container_2));
        ((AdOrchestrator_) adOrchestrator).afterSetContentView_();
        ((TickerPresenterToast_) tickerPresenterToast).afterSetContentView_();
        ((AudioOrchestrator_) audioOrchestrator).afterSetContentView_();
        ((ContentLoggerThread_) contentLoggerThread).afterSetContentView_();
        ((MediaPlayerBL_) mediaPlayerBL).afterSetContentView_();
        ((NonInteractiveManualOrchestrator_) nonInteractiveManualOrchestrator).afterSetContentView_();
        // Comes after every bean has finished its view step, so it sees both the new zones and the
        // ready beans.
        afterViewsInjection();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.presentermenu, menu);
        // The parent's result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance; only items it did not handle are matched here.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.uninstall) {
                onDeActivateOptionSelected();
            } else if (itemId_ == R.id.about) {
                onAboutoptionSelected();
            } else if (itemId_ == R.id.interactive) {
                onInteractiveOptionSelected();
            } else if (itemId_ == R.id.preferences) {
                onPreferencesOptionClicked();
            } else if (itemId_ == R.id.livewallsetter) {
                onLiveWallSetterOptionClicked();
            } else {
                // Unknown ids are reported as not handled, so the system can pass them on.
                return false;
            }
        }
        // Reached when the parent handled the item or one of the branches ran.
        return true;
    }

    /**
     * May be called from any thread; the toast is shown later on the main thread.
     */
    @Override
    void showToastMessage(final String errorMessage) {
        // Posting returns at once; the message is shown when the handler's thread runs the
        // runnable.
        handler_.post(new Runnable() {
            public void run() {
                try {
                    // Calls the parent's implementation directly, because calling this override
                    // again would only post once more.
                    NonInteractiveManualPresenterActivity_.super.showToastMessage(errorMessage);
                } catch (RuntimeException e) {
                    // A runtime exception is logged and swallowed, so it does not escape the
                    // posted runnable.
                    Log.e("NonInteractiveManualPresenterActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
