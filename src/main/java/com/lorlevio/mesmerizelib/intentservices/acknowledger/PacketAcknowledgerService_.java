/*
 * Subclass that fills the three business-logic fields of PacketAcknowledgerService before the
 * parent's onCreate runs, reports whether a live instance is in a run, and builds its explicit
 * start intent. init_ must come first so the parent's onCreate, which registers the live instance,
 * and the work after it find these fields set.
 */
package com.lorlevio.mesmerizelib.intentservices.acknowledger;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class PacketAcknowledgerService_ extends PacketAcknowledgerService {

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	private void init_() {
		packetBL = PacketBL_.getInstance_(this);
		systemServiceBL = SystemServiceBL_.getInstance_(this);
		mediaPlayerBL = MediaPlayerBL_.getInstance_(this);
	}

	/**
	 * Whether a live acknowledger is in the middle of a run.
	 */
	public static boolean getExecutionStatus() {
		// Looks up this subclass because MesmerizeIntentService registers each instance under
		// getClass(), and the intents built here start this subclass.
		return getExecutionStatus(PacketAcknowledgerService_.class);
	}

	public static PacketAcknowledgerService_.IntentBuilder_ intent(Context context) {
		return new PacketAcknowledgerService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, PacketAcknowledgerService_.class);
		}

		public Intent get() {
			return intent_;
		}

		/**
		 * Intent.setFlags replaces any flags already set instead of adding to them.
		 */
		public PacketAcknowledgerService_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
