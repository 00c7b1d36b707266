/*
 * Subclass of JobFactory that binds it to an Android Context; instances come only from
 * getInstance_, and rebind points an instance at another context.
 */
package com.lorlevio.mesmerizelib.services.jobexecutor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class JobFactory_
    extends JobFactory
{

    private Context context_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private JobFactory_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Casts the held context to Activity, so a call made with a non-Activity context throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity)context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static JobFactory_ getInstance_(Context context) {
        return new JobFactory_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
