/*
 * Subclass that sets the file processor factory and creates the directories before the parent's
 * onCreate runs. It also builds the explicit intent that starts it.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.intentservices.fileprocessor.factory.FileProcessorFactory_;

/**
 * Fills the injected bean and creates the directories before the service's onCreate runs.
 */
public final class FileProcessorService_
    extends FileProcessorService
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        // Assigned inside init_, which runs before super.onCreate, so the field is already set
        // when the parent's onCreate runs.
        fileProcessorFactory = FileProcessorFactory_.getInstance_(this);
        // Runs on every creation of the service, not once per process.
        createDirectories();
    }

    /**
     * Builds an explicit intent for this class; start() passes it to Context.startService.
     */
    public static FileProcessorService_.IntentBuilder_ intent(Context context) {
        return new FileProcessorService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, FileProcessorService_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags overwrites any earlier flags, so combine the flags first and pass them in one
         * call.
         */
        public FileProcessorService_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startService(intent_);
        }

    }

}
