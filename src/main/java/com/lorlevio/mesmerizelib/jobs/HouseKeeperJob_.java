/*
 * Fills the housekeeper's retention counts and directory list from the library's integer and
 * string-array resources, and its six storage objects, before the service starts; a builder starts
 * it with an explicit Intent to this subclass.
 */
package com.lorlevio.mesmerizelib.jobs;

import android.content.Context;
import android.content.Intent;

import android.content.res.Resources;

import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.storage.bl.FileProcessorLogBL_;
import com.lorlevio.mesmerizelib.storage.bl.FileRequestBL_;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsBL_;
import com.lorlevio.mesmerizelib.storage.bl.ScheduledJobsHistoryBL_;

/**
 * Fills the injected fields before the service's onCreate runs.
 */
public final class HouseKeeperJob_ extends HouseKeeperJob {

	@Override
	public void onCreate() {
		// Without this, the resource fields read in executeJob would keep their defaults of zero
		// and null.
		init_();
		super.onCreate();
	}

	private void init_() {
		// getResources works here because the service context is attached before onCreate;
		// changing a retention period means editing the integer resource, not this code.
		Resources resources_ = getResources();
		storagedbtimeindays = resources_.getInteger(R.integer.storagedbtimeindays);
		storagefailedjobtimeindays = resources_.getInteger(R.integer.storagefailedjobtimeindays);
		playlistdbtimeindays = resources_.getInteger(R.integer.playlistdbtimeindays);
		housekeeperdirectories = resources_.getStringArray(R.array.housekeeperdirectories);
		scheduledJobsBL = ScheduledJobsBL_.getInstance_(this);
		scheduledJobsHistoryBL = ScheduledJobsHistoryBL_.getInstance_(this);
		packetBL = PacketBL_.getInstance_(this);
		playListBL = PlayListBL_.getInstance_(this);
		fileRequestBL = FileRequestBL_.getInstance_(this);
		fileProcessorLogBL = FileProcessorLogBL_.getInstance_(this);
	}

	public static HouseKeeperJob_.IntentBuilder_ intent(Context context) {
		return new HouseKeeperJob_.IntentBuilder_(context);
	}

	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			// Targets this subclass so the resources are read on creation.
			intent_ = new Intent(context, HouseKeeperJob_.class);
		}

		public Intent get() {
			return intent_;
		}

		public HouseKeeperJob_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
