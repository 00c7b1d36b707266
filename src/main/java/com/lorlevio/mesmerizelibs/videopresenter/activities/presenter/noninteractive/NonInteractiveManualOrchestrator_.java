/*
 * Creates a NonInteractiveManualOrchestrator bound to a Context, and getInstance_ is the only way
 * to build one. The constructor stores the context and runs init_, which gets the connectivity
 * service, keeps the context as the presenter activity when it is one, gets the five BL beans from
 * their own factories, and only then calls afterBLInjection. rebind repeats that setup for a new
 * context. LoadCollections is moved onto BackgroundExecutor, so it returns at once and any
 * RuntimeException from the inherited work is logged instead of reaching the caller.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lorlevio.mesmerizelib.storage.bl.AccessTokenInfoBL_;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL_;

public final class NonInteractiveManualOrchestrator_ extends NonInteractiveManualOrchestrator {
    private Context context_;

    private NonInteractiveManualOrchestrator_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((WidgetsBL_) widgetsBL).afterSetContentView_();
            ((PlayListBL_) playListBL).afterSetContentView_();
            ((AccessTokenInfoBL_) accessTokenInfoBL).afterSetContentView_();
            ((MediaPlayerBL_) mediaPlayerBL).afterSetContentView_();
            ((DayPartBL_) dayPartBL).afterSetContentView_();
        }
    }

    /**
     * Casts the context to Activity, so a context that is not an Activity throws
     * ClassCastException here.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        connectivityManager = ((ConnectivityManager) context_.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        if (context_ instanceof NonInteractiveManualPresenterActivity) {
            nonInteractiveManualPresenterActivity = ((NonInteractiveManualPresenterActivity) context_);
        }
        widgetsBL = WidgetsBL_.getInstance_(context_);
        playListBL = PlayListBL_.getInstance_(context_);
        accessTokenInfoBL = AccessTokenInfoBL_.getInstance_(context_);
        mediaPlayerBL = MediaPlayerBL_.getInstance_(context_);
        dayPartBL = DayPartBL_.getInstance_(context_);
        // Runs last so that every bean field above is already set when the superclass hook uses
        // them.
        afterBLInjection();
    }

    public static NonInteractiveManualOrchestrator_ getInstance_(Context context) {
        return new NonInteractiveManualOrchestrator_(context);
    }

    /**
     * Swaps the context and runs all of init_ again, so the service, beans and activity field are
     * fetched again and afterBLInjection runs a second time.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void LoadCollections() {
        // The caller gets no signal when loading ends; it only knows the work has been queued.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    NonInteractiveManualOrchestrator_.super.LoadCollections();
                } catch (RuntimeException e) {
                    Log.e("NonInteractiveManualOrchestrator_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
