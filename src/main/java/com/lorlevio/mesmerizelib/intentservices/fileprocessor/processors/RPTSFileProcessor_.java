package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;

/**
 * Builds an RPTSFileProcessor bound to an Android Context. getInstance_ creates one, and init_
 * fills the inherited playListBL and fileProcessorLogBL from the PlayListBL_ and
 * FileProcessorLogBL_ factories for that context. rebind repeats that lookup for a new context.
 */
public final class RPTSFileProcessor_
        extends RPTSFileProcessor {

    private Context context_;

    private RPTSFileProcessor_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to both collaborators only when the bound context is an Activity. For a service or
     * application context it does nothing.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((PlayListBL_) playListBL).afterSetContentView_();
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
        playListBL = PlayListBL_.getInstance_(context_);
        fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
    }

    public static RPTSFileProcessor_ getInstance_(Context context) {
        return new RPTSFileProcessor_(context);
    }

    /**
     * Replaces the context and reruns init_, so both collaborators are fetched again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
