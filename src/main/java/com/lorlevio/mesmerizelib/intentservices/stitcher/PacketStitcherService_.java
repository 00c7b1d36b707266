/*
 * Subclass that loads the stitcher interval from resources, fills the worker and business-logic
 * fields, and creates the directories, all before the parent's onCreate runs. Its IntentBuilder_
 * starts this subclass through Context.startService.
 */
package com.lorlevio.mesmerizelib.intentservices.stitcher;

import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.storage.bl.FileRequestBL_;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class PacketStitcherService_ extends PacketStitcherService {

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	private void init_() {
		// Read from the stitchertimeinterval integer resource on each creation of the service, so
		// changing the resource needs no code change.
		stitchertimeinterval = getResources().getInteger(R.integer.stitchertimeinterval);
		stitcher = StitchWorker_.getInstance_(this);
		packetBL = PacketBL_.getInstance_(this);
		fileRequestBL = FileRequestBL_.getInstance_(this);
		systemServiceBL = SystemServiceBL_.getInstance_(this);
		// Runs last in init_, after every field is assigned.
		createDirectories();
	}

	public static PacketStitcherService_.IntentBuilder_ intent(Context context) {
		return new PacketStitcherService_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, PacketStitcherService_.class);
		}

		public Intent get() {
			return intent_;
		}

		public PacketStitcherService_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
