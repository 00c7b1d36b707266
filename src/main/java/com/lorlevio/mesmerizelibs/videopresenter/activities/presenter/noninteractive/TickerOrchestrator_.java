/*
 * Creates a TickerOrchestrator bound to a Context, and getInstance_ is the only way to build one.
 * init_ gets the PlayListBL_ and RSSFeedParser_ instances and then calls initializePlayLists. That
 * call reaches the checkAndReloadLists override here, which queues the reload on
 * BackgroundExecutor. The constructor therefore returns before any list is filled. rebind sets the
 * context and repeats the setup, which queues a new reload check.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;
import com.lorlevio.mesmerizelibs.videopresenter.activities.utils.RSSFeedParser_;

public final class TickerOrchestrator_ extends TickerOrchestrator {
    private Context context_;

    private TickerOrchestrator_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((PlayListBL_) playListBL).afterSetContentView_();
            ((RSSFeedParser_) rssFeedParser).afterSetContentView_();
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
        // Both beans must be assigned before initializePlayLists, because the queued reload reads
        // playListBL and rssFeedParser.
        playListBL = PlayListBL_.getInstance_(context_);
        rssFeedParser = RSSFeedParser_.getInstance_(context_);
        initializePlayLists();
    }

    public static TickerOrchestrator_ getInstance_(Context context) {
        return new TickerOrchestrator_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void checkAndReloadLists() {
        // Every call, including each one made after a scroll text is taken, queues one task; the
        // superclass decides whether anything is reloaded.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    TickerOrchestrator_.super.checkAndReloadLists();
                } catch (RuntimeException e) {
                    // Exceptions from the playlist lookup and from feed fetches are already caught
                    // and printed in the superclass; this catch only logs other runtime failures.
                    Log.e("TickerOrchestrator_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
