package com.lorlevio.mesmerizelib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlevio.mesmerizelib.services.downloaderservice.PacketDownloaderService_;

/**
 * This broadcast receiver handles the alarm triggered to start the packet downloading.
 * 
 */
public class DownloaderAlarmReceiver extends BroadcastReceiver {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A fresh intent is sent as wakeful work, so the device stays awake for the service and no
		// alarm extras reach it.
		PacketDownloaderService_.sendWakefulWork(context, new Intent(context, PacketDownloaderService_.class));
	}

}
