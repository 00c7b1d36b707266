/*
 * Subclass that sets the two business-logic fields of LogArchiverService and creates its
 * directories before the parent's onCreate runs. Its IntentBuilder_ starts this subclass through
 * Context.startService.
 */
package com.lorlevio.mesmerizelib.intentservices.logarchiver;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class LogArchiverService_ extends LogArchiverService {

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	private void init_() {
		mediaPlayerBL = MediaPlayerBL_.getInstance_(this);
		systemServiceBL = SystemServiceBL_.getInstance_(this);
		// Called after both fields are assigned and on every creation of the service.
		createDirectories();
	}

	public static LogArchiverService_.IntentBuilder_ intent(Context context) {
		return new LogArchiverService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, LogArchiverService_.class);
		}

		public Intent get() {
			return intent_;
		}

		public LogArchiverService_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
