package com.lorlevio.FileShipper.Singletons;

import android.content.Context;

import com.lorlevio.FileShipper.Database.DatabaseHelper;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

/**
 * The process-wide FileShipper database helper, made on first use from the application context.
 */
public class DatabaseConnection {

	private static DatabaseHelper instance;

	private DatabaseConnection() {
	}

	/**
	 * A null context (FileShipperClient.context before any hand-off, e.g. for the Purger in a fresh
	 * process) falls back to the application's context.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (context == null) {
			context = MesmerizeApplication.getAppContext();
		}
		if (instance == null && context != null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}
}
