/*
 * Singleton subclass of ScheduledJobsHistoryBL that holds a Context. getInstance_ creates the
 * instance once from the caller's application context and hands back the same one afterwards.
 * rebind and afterSetContentView_ have no effect.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ScheduledJobsHistoryBL_
    extends ScheduledJobsHistoryBL
{

    private Context context_;
    private static ScheduledJobsHistoryBL_ instance_;

    private ScheduledJobsHistoryBL_(Context context) {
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
     * The ScheduledJobsHistoryBL constructor runs on first creation. If its DAO lookup fails, the
     * exception escapes, instance_ stays null and the next call retries.
     */
    public static ScheduledJobsHistoryBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ScheduledJobsHistoryBL_(context.getApplicationContext());
        }
        return instance_;
    }

}
