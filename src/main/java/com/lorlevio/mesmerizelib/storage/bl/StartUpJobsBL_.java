/*
 * Singleton subclass of StartUpJobsBL that stores a Context. getInstance_ builds the instance on
 * its first call from the caller's application context and then keeps returning it. rebind and
 * afterSetContentView_ have no effect.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class StartUpJobsBL_
    extends StartUpJobsBL
{

    private Context context_;
    private static StartUpJobsBL_ instance_;

    private StartUpJobsBL_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ; }
        return ;
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_); }
    }

    public void rebind(Context context) {
        ;
    }

    /**
     * Construction runs the StartUpJobsBL constructor. If that throws, instance_ stays null and
     * the next call tries again.
     */
    public static StartUpJobsBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new StartUpJobsBL_(context.getApplicationContext());
        }
        return instance_;
    }

}
