/*
 * Prepares the job executor service with two storage fields and the platform AlarmManager when it
 * is created, and builds explicit Intents that start it.
 */
package com.lorlevio.mesmerizelib.services.jobexecutor;

import android.content.Context;
import android.content.Intent;

import android.app.AlarmManager;

import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class ScheduledJobExecutorService_ extends ScheduledJobExecutorService {

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	private void init_() {
		scheduledJobsBL = ScheduledJobsBL_.getInstance_(this);
		systemServiceBL = SystemServiceBL_.getInstance_(this);
		// The alarm manager comes from the service's own context, so it can be fetched only once
		// the service exists; that is why this happens in onCreate rather than in a constructor.
		alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
	}

	public static ScheduledJobExecutorService_.IntentBuilder_ intent(Context context) {
		return new ScheduledJobExecutorService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, ScheduledJobExecutorService_.class);
		}

		public Intent get() {
			return intent_;
		}

		public ScheduledJobExecutorService_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
