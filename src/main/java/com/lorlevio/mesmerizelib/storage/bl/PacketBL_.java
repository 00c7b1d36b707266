/*
 * Singleton subclass of PacketBL that keeps the Context it was built with. getInstance_ creates
 * the one instance on its first call, using the caller's application context, and returns that
 * same object afterwards. rebind does nothing, and afterSetContentView_ returns without effect on
 * both paths.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class PacketBL_
    extends PacketBL
{

    private Context context_;
    /**
     * Shared by every caller of getInstance_. It is set once and never cleared, so the Context
     * passed on later calls is ignored.
     */
    private static PacketBL_ instance_;

    private PacketBL_(Context context) {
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

    public static PacketBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new PacketBL_(context.getApplicationContext() );
        }
        return instance_;
    }

}
