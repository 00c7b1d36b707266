package com.lorlevio.mesmerizelib.receivers;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.services.jobexecutor.JobFactory_;

/**
 * Injects the job factory with the receiving context before each broadcast is handled.
 */
public final class ScheduledJobAlarmReceiver_ extends ScheduledJobAlarmReceiver {

	private Context context_;

	private void init_() {
		jobFactory = JobFactory_.getInstance_(context_);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context_ = context;
		init_();
		super.onReceive(context, intent);
	}
}
