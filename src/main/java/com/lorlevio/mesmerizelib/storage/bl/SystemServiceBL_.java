/*
 * Singleton subclass of SystemServiceBL holding a Context. The first getInstance_ call creates it
 * from the caller's application context, and later calls return that same instance. rebind and
 * afterSetContentView_ do nothing.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class SystemServiceBL_
    extends SystemServiceBL
{

    private Context context_;
    private static SystemServiceBL_ instance_;

    private SystemServiceBL_(Context context) {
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
     * If the SystemServiceBL constructor fails, the RuntimeException escapes here, instance_ stays
     * null, and the next call retries construction.
     */
    public static SystemServiceBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new SystemServiceBL_(context.getApplicationContext());
        }
        return instance_;
    }

}
