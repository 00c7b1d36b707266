/*
 * StitchWorker subclass built through getInstance_, which stores the given Context; rebind
 * replaces it and reruns init_.
 */
package com.lorlevio.mesmerizelib.intentservices.stitcher;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class StitchWorker_
    extends StitchWorker
{

    private Context context_;

    private StitchWorker_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Casts the stored context to Activity, so it throws ClassCastException when built from any
     * other Context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static StitchWorker_ getInstance_(Context context) {
        return new StitchWorker_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
