/*
 * Creates a NonInteractiveOrchestrator bound to a Context, and getInstance_ is the only way to
 * build one. The constructor stores the context and runs init_, which looks up the connectivity
 * service, keeps the context as the presenter activity when it is one, gets the five BL beans from
 * their own factories, then calls afterBLInjection. rebind repeats that setup for another context.
 * LoadCollections and LoadNewCollections are each queued on BackgroundExecutor, so both return at
 * once. A RuntimeException from the inherited loading code is logged under this class name instead
 * of propagating.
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

public final class NonInteractiveOrchestrator_
        extends NonInteractiveOrchestrator {
    private Context context_;

    private NonInteractiveOrchestrator_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((AccessTokenInfoBL_) accessTokenInfoBL).afterSetContentView_();
            ((WidgetsBL_) widgetsBL).afterSetContentView_();
            ((PlayListBL_) playListBL).afterSetContentView_();
            ((DayPartBL_) dayPartBL).afterSetContentView_();
            ((MediaPlayerBL_) mediaPlayerBL).afterSetContentView_();
        }
    }

    /**
     * Works only for an Activity context; any other context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        connectivityManager = ((ConnectivityManager) context_.getSystemService
                (android.content.Context.CONNECTIVITY_SERVICE));
        // For a context of another type the field is not assigned here, so it keeps whatever value
        // it held before.
        if (context_ instanceof NonInteractivePresenterActivity) {
            nonInteractivePresenterActivity = ((NonInteractivePresenterActivity) context_);
        }
        accessTokenInfoBL = AccessTokenInfoBL_.getInstance_(context_);
        widgetsBL = WidgetsBL_.getInstance_(context_);
        playListBL = PlayListBL_.getInstance_(context_);
        dayPartBL = DayPartBL_.getInstance_(context_);
        mediaPlayerBL = MediaPlayerBL_.getInstance_(context_);
        // Called after every bean is assigned, so the superclass hook can rely on all five being
        // present.
        afterBLInjection();
    }

    public static NonInteractiveOrchestrator_ getInstance_(Context context) {
        return new NonInteractiveOrchestrator_(context);
    }

    /**
     * Replaces the context and reruns init_, so the beans and service are fetched again and
     * afterBLInjection runs once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void LoadCollections() {
        // The call returns before loading starts; the caller cannot tell when it finishes or
        // whether it failed.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    NonInteractiveOrchestrator_.super.LoadCollections();
                } catch (RuntimeException e) {
                    Log.e("NonInteractiveOrchestrator_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void LoadNewCollections() {
        // Same pattern as LoadCollections: queued work, and a runtime failure is only written to
        // the log.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    NonInteractiveOrchestrator_.super.LoadNewCollections();
                } catch (RuntimeException e) {
                    Log.e("NonInteractiveOrchestrator_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
