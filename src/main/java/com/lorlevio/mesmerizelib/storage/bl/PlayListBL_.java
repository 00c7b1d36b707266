/*
 * Singleton subclass of PlayListBL that holds the Context it was created with. The first
 * getInstance_ call builds the instance from the caller's application context, and every later
 * call returns the same object. rebind is empty, and afterSetContentView_ returns on both branches
 * without doing anything.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class PlayListBL_
    extends PlayListBL
{

    private Context context_;
    /**
     * Set only by the first getInstance_ call and never reset, so arguments passed to later calls
     * have no effect.
     */
    private static PlayListBL_ instance_;

    private PlayListBL_(Context context) {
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

    public static PlayListBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new PlayListBL_(context.getApplicationContext());
        }
        return instance_;
    }

}
