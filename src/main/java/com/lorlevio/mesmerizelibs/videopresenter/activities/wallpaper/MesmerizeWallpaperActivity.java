/*
 * Shows the wallpaper layout in a full-screen activity with no title bar, and closes it when a
 * broadcast with the wallpaper intent action arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lorlevio.mesmerizelib.application.MesmerizeIntentActionStrings;
import com.lorlevio.mesmerizelibs.videopresenter.R;

public class MesmerizeWallpaperActivity extends Activity {

	BroadcastReceiver finisherReceiver = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, so this comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		super.onCreate(savedInstanceState);
		registerReceiver(finisherReceiver, new IntentFilter(MesmerizeIntentActionStrings.wallpaperIntent));
		setContentView(R.layout.activity_wallpaper);
	}

	@Override
	public void onDestroy()
	{
		unregisterReceiver(finisherReceiver);
		super.onDestroy();
	}
	
}
