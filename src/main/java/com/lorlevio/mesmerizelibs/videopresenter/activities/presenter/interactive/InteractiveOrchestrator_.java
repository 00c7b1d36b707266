/*
 * Subclass of InteractiveOrchestrator that fills its four business-logic fields from a Context.
 * getInstance_ runs the constructor, which stores the context and calls init_ to fetch each BL
 * through its own getInstance_; rebind swaps the context and repeats that step.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interactive;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.AllChannelsBL_;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;

public final class InteractiveOrchestrator_
    extends InteractiveOrchestrator
{

    private Context context_;

    private InteractiveOrchestrator_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // Does nothing unless the context is an Activity; the casts rely on init_ having set the
        // fields.
        if (context_ instanceof Activity) {
            ((MediaPlayerBL_) mediaPlayerBL).afterSetContentView_();
            ((AllChannelsBL_) allChannelsBL).afterSetContentView_();
            ((DayPartBL_) dayPartBL).afterSetContentView_();
            ((PlayListBL_) playListBL).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Throws ClassCastException when the context is not an Activity.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        mediaPlayerBL = MediaPlayerBL_.getInstance_(context_);
        allChannelsBL = AllChannelsBL_.getInstance_(context_);
        dayPartBL = DayPartBL_.getInstance_(context_);
        playListBL = PlayListBL_.getInstance_(context_);
    }

    public static InteractiveOrchestrator_ getInstance_(Context context) {
        // Each call yields a new object with empty collections, so LoadCollections must still run.
        return new InteractiveOrchestrator_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
