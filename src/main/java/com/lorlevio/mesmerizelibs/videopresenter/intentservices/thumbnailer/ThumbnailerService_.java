/*
 * Fills the annotated fields of ThumbnailerService from integer resources and bean singletons, and
 * creates the working directories, all in onCreate before the superclass onCreate. It also offers
 * a builder for the start intent. Callers create the builder with intent(context), may set flags,
 * and then either take the intent with get() or start the service with start().
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator.ImageThumbnailGenerator_;
import com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator.VideoThumbnailGenerator_;

public final class ThumbnailerService_
    extends ThumbnailerService
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    /**
     * Runs before super.onCreate, so every field is set before the service handles its first
     * intent.
     */
    private void init_() {
        Resources resources_ = this.getResources();
        maxthumbnailerretrycount = resources_.getInteger(R.integer.maxthumbnailerretrycount);
        thumbnailertimeinterval = resources_.getInteger(R.integer.thumbnailertimeinterval);
        videoThumbGenerator = VideoThumbnailGenerator_.getInstance_(this);
        imageThumbGenerator = ImageThumbnailGenerator_.getInstance_(this);
        systemServiceBL = SystemServiceBL_.getInstance_(this);
        packetBL = PacketBL_.getInstance_(this);
        // Runs last because it needs no beans; any error is only logged.
        createDirectories();
    }

    public static ThumbnailerService_.IntentBuilder_ intent(Context context) {
        return new ThumbnailerService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        /**
         * Targets the generated class, so the service that starts is the one whose init_ does the
         * injection; flags() replaces any earlier flags rather than adding to them.
         */
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ThumbnailerService_.class);
        }

        public Intent get() {
            return intent_;
        }

        public ThumbnailerService_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        /**
         * Starts the service through the context the builder was created with.
         */
        public void start() {
            context_.startService(intent_);
        }

    }

}
