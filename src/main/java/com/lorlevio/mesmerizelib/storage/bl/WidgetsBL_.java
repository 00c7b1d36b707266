/*
 * Provides one shared WidgetsBL instance per process, built lazily on first request and holding
 * the application context rather than the caller's own context.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class WidgetsBL_
    extends WidgetsBL
{

    private Context context_;
    private static WidgetsBL_ instance_;

    private WidgetsBL_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
        }
    }

    public void rebind(Context context) {
    }

    public static WidgetsBL_ getInstance_(Context context) {
        // The first call creates the instance; later calls return that same object and ignore
        // their context argument.
        if (instance_ == null) {
            instance_ = new WidgetsBL_(context.getApplicationContext());
        }
        return instance_;
    }

}
