/*
 * Holds one process-wide MesmerizeComponentsFactory instance, created lazily by getInstance_. The
 * instance is bound to the application context of the first caller.
 */
package com.lorlevio.mesmerizelib.intentservices.systemmanager.factory;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class MesmerizeComponentsFactory_
    extends MesmerizeComponentsFactory
{

    private Context context_;
    private static MesmerizeComponentsFactory_ instance_;

    private MesmerizeComponentsFactory_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static MesmerizeComponentsFactory_ getInstance_(Context context) {
        if (instance_ == null) {
            // Only the first call creates the instance, wrapping context.getApplicationContext();
            // later calls ignore their context argument.
            instance_ = new MesmerizeComponentsFactory_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
