/*
 * Builds an EnterpriseExchangeFileProcessor tied to a Context and sets its widgets and log beans
 * from that Context. Instances come only from getInstance_, and rebind switches to a new Context.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL_;

public final class EnterpriseExchangeFileProcessor_
    extends EnterpriseExchangeFileProcessor
{

    private Context context_;

    private EnterpriseExchangeFileProcessor_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Passes the call on to both beans only when the Context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((WidgetsBL_) widgetsBL).afterSetContentView_();
            ((FileProcessorLogBL_) fileProcessorLogBL).afterSetContentView_();
        }
    }

    /**
     * Works only for an Activity Context because of the cast.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        widgetsBL = WidgetsBL_.getInstance_(context_);
        fileProcessorLogBL = FileProcessorLogBL_.getInstance_(context_);
    }

    public static EnterpriseExchangeFileProcessor_ getInstance_(Context context) {
        return new EnterpriseExchangeFileProcessor_(context);
    }

    /**
     * Swaps the Context and obtains both beans again through init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
