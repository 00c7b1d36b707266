/*
 * Builds a GoogleCalendarFileProcessor bound to an Android Context. getInstance_ creates one, and
 * init_ fills the inherited widgetsBL and fileProcessorLogBL from the WidgetsBL_ and
 * FileProcessorLogBL_ factories for that context. rebind repeats that lookup for a new context.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL_;

public final class GoogleCalendarFileProcessor_ extends GoogleCalendarFileProcessor {

    private Context context_;

    private GoogleCalendarFileProcessor_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to both collaborators only when the bound context is an Activity. For a service or
     * application context it does nothing.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((WidgetsBL_) widgetsBL).afterSetContentView_();
            ((FileProcessorLogBL_) fileProcessorLogBL).afterSetContentView_();
        }
    }

    /**
     * Casts the bound context to Activity, so callers need an Activity context. Any other Context
     * makes the cast throw ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        widgetsBL = WidgetsBL_.getInstance_(context_);
        fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
    }

    public static GoogleCalendarFileProcessor_ getInstance_(Context context) {
        return new GoogleCalendarFileProcessor_(context);
    }

    /**
     * Replaces the context and reruns init_, so both collaborators are fetched again for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
