/*
 * Singleton subclass of ScheduledJobsBL that keeps a Context. getInstance_ creates it from the
 * first caller's application context and returns the same object on every later call. rebind does
 * nothing, and afterSetContentView_ returns without effect.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ScheduledJobsBL_
    extends ScheduledJobsBL
{

    private Context context_;
    private static ScheduledJobsBL_ instance_;

    private ScheduledJobsBL_(Context context) {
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
     * Building the instance runs the ScheduledJobsBL constructor, which fetches the DAO and
     * transaction manager. If that throws, instance_ stays null and a later call tries again.
     */
    public static ScheduledJobsBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ScheduledJobsBL_(context.getApplicationContext());
        }
        return instance_;
    }

}
