/*
 * Gives the start-up service its AlarmManager, component factory and two storage fields when it is
 * created, and builds explicit Intents that start it.
 */
package com.lorlevio.mesmerizelib.services.startup;

import android.content.Context;
import android.content.Intent;

import android.app.AlarmManager;

import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory_;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class MesmerizeStartupService_ extends MesmerizeStartupService {

	@Override
	public void onCreate() {
		// Comes before super.onCreate so every field is set before inherited start-up code runs.
		init_();
		super.onCreate();
	}

	private void init_() {
		// Taken from the service context, which is attached only by the time onCreate is called.
		alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
		mesmerizeComponentsFactory = MesmerizeComponentsFactory_.getInstance_(this);
		systemServiceBL = SystemServiceBL_.getInstance_(this);
		dayPartBL = DayPartBL_.getInstance_(this);
	}

	public static MesmerizeStartupService_.IntentBuilder_ intent(Context context) {
		return new MesmerizeStartupService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, MesmerizeStartupService_.class);
		}

		public Intent get() {
			return intent_;
		}

		/**
		 * Replaces, rather than adds to, any flags the Intent had.
		 */
		public MesmerizeStartupService_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
