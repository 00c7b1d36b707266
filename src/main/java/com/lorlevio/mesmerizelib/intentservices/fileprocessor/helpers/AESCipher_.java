/*
 * Keeps an Android Context for an AESCipher subclass, created by getInstance_ and swapped by
 * rebind; findViewById forwards lookups to that context.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AESCipher_
    extends AESCipher
{

    private Context context_;

    private AESCipher_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        // Casts the held context to Activity, so calling this while holding any other Context type
        // throws ClassCastException.
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static AESCipher_ getInstance_(Context context) {
        return new AESCipher_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
