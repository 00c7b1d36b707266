/*
 * Subclass that reads the minimum storage setting from resources and fills the business-logic and
 * component-factory fields before the parent's onCreate runs. Its IntentBuilder_ builds an
 * explicit intent for this subclass and starts it with Context.startService.
 */
package com.lorlevio.mesmerizelib.intentservices.systemmanager;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class SystemManagerService_ extends SystemManagerService {

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	private void init_() {
		// Read from the minimumstoragerequiredinMB integer resource before super.onCreate, so the
		// value is set by the time the parent's onCreate runs.
		minimumStorageRequiredMB = getResources().getInteger(R.integer.minimumstoragerequiredinMB);
		mediaPlayerBL = MediaPlayerBL_.getInstance_(this);
		systemServiceBL = SystemServiceBL_.getInstance_(this);
		mesmerizeComponentsFactory = MesmerizeComponentsFactory_.getInstance_(this);
	}

	public static SystemManagerService_.IntentBuilder_ intent(Context context) {
		return new SystemManagerService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, SystemManagerService_.class);
		}

		public Intent get() {
			return intent_;
		}

		public SystemManagerService_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
