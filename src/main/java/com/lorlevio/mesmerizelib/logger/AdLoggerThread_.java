/*
 * Subclass that keeps the Context it was created or rebound with and can only be built through
 * getInstance_, because its constructor is private. findViewById requires that context to be an
 * Activity, otherwise the cast throws ClassCastException. init_ and afterSetContentView_ do no
 * work beyond checking for an Activity.
 */
package com.lorlevio.mesmerizelib.logger;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AdLoggerThread_
    extends AdLoggerThread
{

    private Context context_;

    private AdLoggerThread_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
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
    }

    public static AdLoggerThread_ getInstance_(Context context) {
        return new AdLoggerThread_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
