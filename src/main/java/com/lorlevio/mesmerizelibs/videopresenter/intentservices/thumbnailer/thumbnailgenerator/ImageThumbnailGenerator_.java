/*
 * Final subclass of ImageThumbnailGenerator that keeps a Context. Instances come only from
 * getInstance_, since the constructor is private, and rebind replaces the held Context.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ImageThumbnailGenerator_
        extends ImageThumbnailGenerator {

    private Context context_;

    private ImageThumbnailGenerator_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Requires the held Context to be an Activity; any other Context makes this cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
        }
    }

    public static ImageThumbnailGenerator_ getInstance_(Context context) {
        return new ImageThumbnailGenerator_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
