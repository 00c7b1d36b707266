/*
 * Builds a PCTLFileProcessor bound to an Android Context. init_ fills only the inherited
 * fileProcessorLogBL, as this processor has no other injected collaborator, and rebind switches
 * the context and repeats that lookup.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;

public final class PCTLFileProcessor_ extends PCTLFileProcessor {

    private Context context_;

    private PCTLFileProcessor_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to the log collaborator only when the bound context is an Activity. Otherwise it is
     * a no-op.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((FileProcessorLogBL_) fileProcessorLogBL).afterSetContentView_();
        }
    }

    /**
     * Casts the bound context to Activity, so it needs an Activity context. Any other Context
     * throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
    }

    public static PCTLFileProcessor_ getInstance_(Context context) {
        return new PCTLFileProcessor_(context);
    }

    /**
     * Swaps the context and fetches fileProcessorLogBL again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
