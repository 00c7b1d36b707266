/*
 * Extends ControlBL to hand out one shared instance that holds the application context. The
 * superclass constructor fetches the control dictionary DAO before context_ is set.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ControlBL_
    extends ControlBL
{

    private Context context_;
    private static ControlBL_ instance_;

    private ControlBL_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity)(context_));
        return activity_.findViewById(id);
    }

    private void init_() {
        if (this.context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public void rebind(Context context) {
    }

    /**
     * Creates the instance once, from the application context of the first caller. After that, it
     * returns the same object whatever context is passed.
     */
    public static ControlBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ControlBL_(context.getApplicationContext());
        }
        return instance_;
    }

}
