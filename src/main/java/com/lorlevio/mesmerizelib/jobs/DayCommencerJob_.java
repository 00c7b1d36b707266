/*
 * Subclass that fills the scheduled-job, job-history, component-factory and system-service fields
 * of DayCommencerJob before the parent's onCreate runs. Despite its name it is started as a
 * service: IntentBuilder_ builds an explicit intent for this subclass and passes it to
 * Context.startService.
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
public final class DayCommencerJob_ extends DayCommencerJob {

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	/**
	 * Every field comes from its class's getInstance_ with this service as the context, and all
	 * are set before super.onCreate.
	 */
	private void init_() {
		scheduledJobsBL = ScheduledJobsBL_.getInstance_(this);
		scheduledJobsHistoryBL = ScheduledJobsHistoryBL_.getInstance_(this);
		mesmerizeComponentsFactory = MesmerizeComponentsFactory_.getInstance_(this);
		systemServiceBL = SystemServiceBL_.getInstance_(this);
	}

	public static DayCommencerJob_.IntentBuilder_ intent(Context context) {
		return new DayCommencerJob_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, DayCommencerJob_.class);
		}

		public Intent get() {
			return intent_;
		}

		public DayCommencerJob_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
