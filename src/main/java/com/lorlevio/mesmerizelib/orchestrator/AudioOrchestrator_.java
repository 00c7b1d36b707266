/*
 * Subclass that keeps a Context, builds DayPartBL_ and PlayListBL_ from it, then calls
 * afterInjection, which starts the first playlist load. The populatePlayList override hands the
 * load to BackgroundExecutor, so callers such as getNextAudioItem return at once. rebind replaces
 * the context and repeats init_, creating new business objects and starting another load.
 */
package com.lorlevio.mesmerizelib.orchestrator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;

public final class AudioOrchestrator_
    extends AudioOrchestrator
{

    private Context context_;

    /**
     * Private, so instances are built only through getInstance_.
     */
    private AudioOrchestrator_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // Forwards only when the context is an Activity.
        if (context_ instanceof Activity) {
            ((DayPartBL_) dayPartBL).afterSetContentView_();
            ((PlayListBL_) playListBL).afterSetContentView_();
            return ;
        } else {
            return ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // The business objects must be set before afterInjection, because the load it starts uses
        // both.
        dayPartBL = DayPartBL_.getInstance_(this.context_);
        playListBL = PlayListBL_.getInstance_(this.context_);
        afterInjection();
    }

    public static AudioOrchestrator_ getInstance_(Context context) {
        return new AudioOrchestrator_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void populatePlayList() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // Runs the base load on the executor's thread; the shared loading flag still
                    // stops overlapping loads.
                    AudioOrchestrator_.super.populatePlayList();
                } catch (RuntimeException e) {
                    // A runtime exception is logged here instead of escaping the executor's
                    // thread.
                    Log.e("AudioOrchestrator_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
