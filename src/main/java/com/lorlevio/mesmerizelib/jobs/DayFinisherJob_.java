/*
 * Gives the day-finisher service its four storage and component fields at creation, then offers a
 * builder that makes an explicit Intent for this subclass and starts the service with it.
 */
package com.lorlevio.mesmerizelib.jobs;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsHistoryBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class DayFinisherJob_ extends DayFinisherJob {

	@Override
	public void onCreate() {
		// Runs before the inherited onCreate so the fields are already set when it, and any later
		// work, reads them.
		init_();
		super.onCreate();
	}

	private void init_() {
		scheduledJobsBL = ScheduledJobsBL_.getInstance_(this);
		scheduledJobsHistoryBL = ScheduledJobsHistoryBL_.getInstance_(this);
		mesmerizeComponentsFactory = MesmerizeComponentsFactory_.getInstance_(this);
		systemServiceBL = SystemServiceBL_.getInstance_(this);
	}

	public static DayFinisherJob_.IntentBuilder_ intent(Context context) {
		return new DayFinisherJob_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			// The Intent names this subclass, not the base class, because only this class fills
			// the fields in onCreate.
			intent_ = new Intent(context, DayFinisherJob_.class);
		}

		public Intent get() {
			return intent_;
		}

		public DayFinisherJob_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
