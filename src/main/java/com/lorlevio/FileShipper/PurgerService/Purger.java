/*
 * An Android IntentService that purges old data: each intent it handles makes it ask the
 * data-access layer to delete expired dossiers and their packets, counted back from the current
 * time. The DAL object and the context are captured once, in the constructor.
 */
package com.lorlevio.FileShipper.PurgerService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lorlevio.FileShipper.Database.FileShipperDAL;
import com.lorlevio.FileShipper.FileShipperClient.FileShipperClient;
import com.lorlevio.FileShipper.Utils.Config;

import java.sql.SQLException;
import java.util.Date;

public class Purger extends IntentService
{

	FileShipperDAL fileShipperDAL;
	Context context;

	static String TAG = "PurgerIntentService";

	public Purger()
	{
		super(TAG);

		fileShipperDAL = new FileShipperDAL();
		context = FileShipperClient.context;
	}

	/**
	 * Deletes the expired dossiers and their packets from the database,
	 * keeping those within Config.maxNumberOfDays of the current date.
	 */
	public void deleteExpiredDossiersAndPackets()
	{

		int numberOfDaysToKeepFiles = Config.maxNumberOfDays;

		try
		{
			fileShipperDAL.deleteExpiredDossiersAndPackets(new Date(),
					numberOfDaysToKeepFiles);

		} catch (SQLException e)
		{

			// A failed delete is only printed, so the service still finishes normally and nothing
			// is retried here.
			e.printStackTrace();
		}

	}

	@Override
	protected void onHandleIntent(Intent intent)
	{

		// This runs on the IntentService worker thread, which keeps the database delete off the
		// main thread; the intent's contents are ignored.
		deleteExpiredDossiersAndPackets();
	}

}
