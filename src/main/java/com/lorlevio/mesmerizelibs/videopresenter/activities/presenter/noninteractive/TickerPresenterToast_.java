/*
 * Creates a TickerPresenterToast bound to a Context, and getInstance_ is the only way to build
 * one. init_ gets the window service, keeps the context as the root activity, and creates a
 * TickerOrchestrator_, which queues its first list reload. It then calls afterInjection, which
 * needs all three of these. rebind runs the same setup again, which replaces the orchestrator,
 * toast, scroller and handler.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public final class TickerPresenterToast_ extends TickerPresenterToast {
    private Context context_;

    private TickerPresenterToast_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((TickerOrchestrator_) tickerOrchestrator).afterSetContentView_();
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
        windowManager = ((WindowManager) context_.getSystemService(android.content.Context.WINDOW_SERVICE));
        // For a context that is not an activity the field stays null, and afterInjection then fails.
        if (context_ instanceof Activity) {
            nonInteractivePresenterActivity = ((Activity) context_);
        }
        // The orchestrator is created before afterInjection, so a later startTicker finds it in
        // place.
        tickerOrchestrator = TickerOrchestrator_.getInstance_(context_);
        afterInjection();
    }

    public static TickerPresenterToast_ getInstance_(Context context) {
        return new TickerPresenterToast_(context);
    }

    /**
     * Replaces the handler without clearing the old one, so callbacks already posted on the old
     * handler still run.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
