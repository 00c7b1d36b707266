/*
 * Keeps one process-wide FileRequestBL_, built lazily from the application context, so all callers
 * share the same DAO-backed request store.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FileRequestBL_
        extends FileRequestBL
{
    private Context context_;
    private static FileRequestBL_ instance_;

    private FileRequestBL_(Context context) {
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
        }
    }

    /**
     * Only the first caller's context is used, reduced to the application context so that no
     * Activity is held for the life of the process.
     */
    public static FileRequestBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new FileRequestBL_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
