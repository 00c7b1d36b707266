/*
 * Builds a DPRTFileProcessor bound to an Android Context and fills its business-logic fields from
 * that Context. The constructor is private, so instances come only from getInstance_, which runs
 * init_ at once. rebind swaps the Context and obtains every bean again.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

public final class DPRTFileProcessor_
    extends DPRTFileProcessor
{

    private Context context_;

    private DPRTFileProcessor_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the call to each bean only when the Context is an Activity; for any other Context
     * it does nothing.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((DayPartBL_) dayPartBL).afterSetContentView_();
            ((ScheduledJobsBL_) scheduledJobsBL).afterSetContentView_();
            ((SystemServiceBL_) systemServiceBL).afterSetContentView_();
            ((FileProcessorLogBL_) fileProcessorLogBL).afterSetContentView_();
        }
    }

    /**
     * Casts the stored Context to Activity, so it requires an Activity-bound instance.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        dayPartBL = DayPartBL_.getInstance_(context_);
        scheduledJobsBL = ScheduledJobsBL_.getInstance_(context_);
        systemServiceBL = SystemServiceBL_.getInstance_(context_);
        // fileProcessorLogBL is a field inherited from the base processor, so it is set here
        // alongside this class's own three beans.
        fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
    }

    public static DPRTFileProcessor_ getInstance_(Context context) {
        return new DPRTFileProcessor_(context);
    }

    /**
     * Replaces the Context and runs init_ again, so all four bean fields are obtained anew for the
     * new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
