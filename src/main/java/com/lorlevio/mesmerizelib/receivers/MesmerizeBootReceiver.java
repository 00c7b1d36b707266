package com.lorlevio.mesmerizelib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.services.startup.MesmerizeStartupService_;

/**
 * This broadcast receiver handles the boot start, it starts the Mesmerize start-up service as
 * wakeful work.
 * 
 */
public class MesmerizeBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The boot intent is not passed on; the service gets a new intent with no action or
		// extras, held awake as wakeful work.
		MesmerizeStartupService_.sendWakefulWork(context, new Intent(context, MesmerizeStartupService_.class));
	}
}
