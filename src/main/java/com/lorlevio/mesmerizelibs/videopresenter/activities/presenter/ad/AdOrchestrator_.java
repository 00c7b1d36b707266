/*
 * Subclass of AdOrchestrator that supplies the single application-wide instance, fills its three
 * BL fields from their own getInstance_ factories, and moves LoadCollection onto
 * BackgroundExecutor so that callers, including the timer thread through reloadIfNeeded, return at
 * once.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;

public final class AdOrchestrator_ extends AdOrchestrator
{

    private Context context_;

    /**
     * Private, so instances come only from getInstance_, and the BL fields are filled before the
     * object is handed out.
     */
    private AdOrchestrator_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((PlayListBL_) playListBL).afterSetContentView_();
            ((MediaPlayerBL_) mediaPlayerBL).afterSetContentView_();
            ((DayPartBL_) dayPartBL).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this .context_);

        }
        // These fields are read by LoadCollection and calculateTimerIntervalInSecs, so they must
        // be set before the timer or a load runs.
        playListBL = PlayListBL_.getInstance_(context_);
        mediaPlayerBL = MediaPlayerBL_.getInstance_(context_);
        dayPartBL = DayPartBL_.getInstance_(context_);
    }

    /**
     * Created lazily on first call with the application context, so the singleton does not hold an
     * activity; the context passed on later calls is ignored.
     */
    public static AdOrchestrator_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new AdOrchestrator_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {

    }

    private static AdOrchestrator_ instance_;

    @Override
    public void LoadCollection() {
        // The parent's body runs on a background thread, and a RuntimeException is logged there
        // instead of reaching the caller.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AdOrchestrator_ .super.LoadCollection();
                }
                catch (RuntimeException e) {
                    Log.e("AdOrchestrator_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
