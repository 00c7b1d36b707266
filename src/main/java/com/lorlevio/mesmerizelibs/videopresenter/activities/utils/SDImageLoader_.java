/*
 * Wraps SDImageLoader together with an Android Context, built only through the static getInstance_
 * factory and re-pointed at another Context with rebind. The view lookup goes through whatever
 * Context is currently stored.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class SDImageLoader_
    extends SDImageLoader
{

    private Context context_;

    private SDImageLoader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Precondition: the stored Context must be an Activity; otherwise the cast throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity)(context_));
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static SDImageLoader_ getInstance_(Context context) {
        return new SDImageLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
