/*
 * Fills the injected fields from resources, system services and bean singletons, then creates the
 * directories, all before the parent's onCreate builds the worker thread. IntentBuilder_ makes
 * explicit intents aimed at this class.
 */
package com.lorlevio.mesmerizelib.services.downloaderservice;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

public final class PacketDownloaderService_ extends PacketDownloaderService {

	private void init_() {
		Resources resources_ = getResources();
		minimumiterationsofdownloader = resources_.getInteger(R.integer.minimumiterationsofdownloader);
		connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
		systemServiceBL = SystemServiceBL_.getInstance_(this);
		packetBL = PacketBL_.getInstance_(this);
		mediaPlayerBL = MediaPlayerBL_.getInstance_(this);
		createDirectories();
	}

	@Override
	public void onCreate() {
		// Must run before super.onCreate so the fields exist when the worker is created.
		init_();
		super.onCreate();
	}

	public static PacketDownloaderService_.IntentBuilder_ intent(Context context) {
		return new PacketDownloaderService_.IntentBuilder_(context);
	}

	/**
	 * start() calls startService directly without taking the wake lock; get() returns the intent,
	 * which can be passed to sendWakefulWork instead.
	 */
	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, PacketDownloaderService_.class);
		}

		public Intent get() {
			return intent_;
		}

		public PacketDownloaderService_.IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startService(intent_);
		}
	}
}
