/*
 * Wraps the unzipper service for setup and starting. intent() returns a builder whose intent names
 * this subclass. When the platform creates the service, the retry limit is read from an integer
 * resource and the two BL singletons are assigned before the parent's onCreate runs.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.unzipper;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;
import com.lorlevio.mesmerizelibs.videopresenter.R;

/**
 * Fills the injected fields and the retry limit before the service's onCreate runs.
 */
public final class UnzipperService_
    extends UnzipperService
{

    @Override
    public void onCreate() {
        // init_ must run before super.onCreate so that the parent finds the fields already set.
        init_();
        super.onCreate();
    }

    private void init_() {
        maxunzippingretrycount = getResources().getInteger(R.integer.maxunzippingretrycount);
        packetBL = PacketBL_.getInstance_(this);
        systemServiceBL = SystemServiceBL_.getInstance_(this);
        // Runs last, after the BL fields it may rely on are assigned.
        createDirectories();
    }

    /**
     * Builds an explicit intent for this class; start() passes it to Context.startService.
     */
    public static UnzipperService_.IntentBuilder_ intent(Context context) {
        return new UnzipperService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, UnzipperService_.class);
        }

        /**
         * Returns the builder's own intent rather than a new one, so later calls to flags still
         * change it.
         */
        public Intent get() {
            return intent_;
        }

        /**
         * Intent.setFlags replaces any flags already on the intent instead of adding to them.
         */
        public UnzipperService_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startService(intent_);
        }

    }

}
