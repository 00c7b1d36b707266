package com.lorlevio.FileShipper.Singletons;

import android.content.Context;

import com.lorlevio.FileShipper.Database.DatabaseHelper;

/**
 * The process-wide FileShipper database helper, made on first use from the application context.
 */
public class DatabaseConnection {

	private static DatabaseHelper instance;

	private DatabaseConnection() {
	}

	/** Null while there is no context to open the database with. */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}
}
