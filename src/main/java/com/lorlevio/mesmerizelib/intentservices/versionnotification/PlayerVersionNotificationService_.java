/*
 * Subclass that sets the single media player business-logic field of
 * PlayerVersionNotificationService before the parent's onCreate runs. Its IntentBuilder_ builds an
 * explicit intent for this subclass and passes it to Context.startService.
 */
package com.lorlevio.mesmerizelib.intentservices.versionnotification;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class PlayerVersionNotificationService_ extends PlayerVersionNotificationService {

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	private void init_() {
		mediaPlayerBL = MediaPlayerBL_.getInstance_(this);
	}

	public static PlayerVersionNotificationService_.IntentBuilder_ intent(Context context) {
		return new PlayerVersionNotificationService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, PlayerVersionNotificationService_.class);
		}

		public Intent get() {
			return intent_;
		}

		public PlayerVersionNotificationService_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		/**
		 * Android creates the service if it is not running; each start is delivered as a separate
		 * intent.
		 */
		public void start() {
			context_.startService(intent_);
		}
	}
}
