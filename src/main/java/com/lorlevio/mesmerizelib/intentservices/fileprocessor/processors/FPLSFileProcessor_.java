/*
 * Builds an FPLSFileProcessor for a Context and sets its play list, day part, channel and log
 * beans from it. getInstance_ is the only way in, and rebind sets everything again for a new
 * Context.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.AllChannelsBL_;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;

public final class FPLSFileProcessor_
    extends FPLSFileProcessor
{

    private Context context_;

    private FPLSFileProcessor_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the call to all four beans only when the Context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((PlayListBL_) playListBL).afterSetContentView_();
            ((DayPartBL_) dayPartBL).afterSetContentView_();
            ((AllChannelsBL_) allChannelsBL).afterSetContentView_();
            ((FileProcessorLogBL_) fileProcessorLogBL).afterSetContentView_();
        }
    }

    /**
     * The cast means this needs an Activity Context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Obtains each bean for the current Context. It runs once in the constructor and again on each
     * rebind.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        playListBL = PlayListBL_.getInstance_(context_);
        dayPartBL = DayPartBL_.getInstance_(context_);
        allChannelsBL = AllChannelsBL_.getInstance_(context_);
        // This sets the log bean on the field inherited from the base processor.
        fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
    }

    public static FPLSFileProcessor_ getInstance_(Context context) {
        return new FPLSFileProcessor_(context);
    }

    /**
     * The new Context takes effect only for beans obtained by the init_ call here.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
