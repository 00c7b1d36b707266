/*
 * Starts the day's presentation according to the player type the application reports. An audio
 * player gets its presenter service started. A video player gets a broadcast that stops the
 * wallpaper, then the presenter activity launched in a new task, and on two device models the HDMI
 * output switched on. Both paths end by recording the presenter as REQUIRED through
 * SystemServiceBL. Launch and display failures are only logged, so a failed status write is the
 * only thing that makes the job throw JobException.
 */
package com.lorlevio.mesmerizelib.jobs;

import android.content.Intent;
import android.os.Build;

import com.google.testapi.android.HtBaseApi;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.application.MesmerizeIntentActionStrings;
import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory;
import com.lorlevio.mesmerizelib.jobs.base.AbstractJobIntentService;
import com.lorlevio.mesmerizelib.jobs.exception.JobException;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;

import java.io.DataOutputStream;
import java.sql.SQLException;

@EService
public class DayCommencerJob extends AbstractJobIntentService {

	@Bean
	MesmerizeComponentsFactory mesmerizeComponentsFactory;

	@Bean
	SystemServiceBL systemServiceBL;

	/**
	 * Passed to the base constructor, and also used as the job's short name here.
	 */
	private static final String TAG = "DayCommencer";

	public DayCommencerJob() {
		super(TAG);
	}

	@Override
	protected JobName getJobName() {
		return JobName.DayCommencer;
	}

	@Override
	protected void executeJob() throws JobException {
		// A null type would throw NullPointerException at the switch; any type other than AUDIO or
		// VIDEO does nothing and the job ends normally.
		SignagePlayerType type = MesmerizeApplication.getSignagePlayerType();
		switch (type) {
		case AUDIO:
			executeJobForAudioPresenter();
			break;
		case VIDEO:
			executeJobForVideoPresenter();
			break;
		default:
			break;
		}
	}

	private void executeJobForVideoPresenter() throws JobException {
		try {
			// The wallpaper stop broadcast goes out before the presenter launch; if it fails, the
			// error is logged and the launch still goes ahead.
			Intent stopWallpaperIntent = new Intent(MesmerizeIntentActionStrings.wallpaperIntent);
			sendBroadcast(stopWallpaperIntent);
		} catch (Exception e1) {
			log.error("Exception occurred in stopping wallpaper activity: " + e1, e1);
		}
		try {
			Class<?> presenterActivityClass = mesmerizeComponentsFactory.getClassForComponentName(MesmerizeComponentName.PRESENTER_SERVICE);
			Intent presenterIntent = new Intent(getApplicationContext(),
					presenterActivityClass);
			// A service context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, so
			// without this flag startActivity would throw.
			presenterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(presenterIntent);
		} catch (Exception e) {
			log.error("Exception occurred in starting presenter activity: " + e, e);
		}
		
		String deviceModel = Build.MODEL;
		// The model string is compared ignoring case; models other than the two listed get no
		// display step.
		if (deviceModel.equalsIgnoreCase("MX Enjoy TV BOX")) {
			// Unmask the display first
			 Process p;
			 try {
				 // Opens a root shell and writes commands to its standard input; the trailing exit
				 // line ends the shell, which lets waitFor return instead of blocking.
				 p = Runtime.getRuntime().exec("su");
				 DataOutputStream os = new DataOutputStream(p.getOutputStream());
				 String changeModCmd = "chmod 644 /sys/class/amhdmitx/amhdmitx0/debug";
				 String unmaskDisplayCmd = "echo wh11 fe > /sys/class/amhdmitx/amhdmitx0/debug";
				 
				 os.writeBytes(changeModCmd + "\n");
				 os.writeBytes(unmaskDisplayCmd + "\n");
				 
				 // Close Shell
				 os.writeBytes("exit\n");
				 os.flush();
				 p.waitFor();
			 }
			 catch (Exception e)
			 {
				 log.error("Exception occurred in putting the display ON: " + e, e);
			 }
		} else if (deviceModel.equalsIgnoreCase("SoftwinerEvb")) {
			// Switch on the HDMI OUT so that there is OUTPUT
			HtBaseApi mHtBaseApi = new HtBaseApi();
			mHtBaseApi.OpenHdmi();

		}

		// Mark the presenter as required in the system status
		try {
			// Runs even if the launch above failed; only its SQLException is turned into
			// JobException, and only the exception's text is kept, not its cause.
			systemServiceBL.updateRunStatus(
					MesmerizeComponentName.PRESENTER_SERVICE,
					ComponentMonitorStatus.REQUIRED);
		} catch (SQLException e1) {
			throw new JobException("Exception occurred in updating presenter activity status: "
					+ e1);
		}

	}

	/**
	 * The audio path starts a service rather than an activity, so it needs no new-task flag and no
	 * wallpaper or display handling.
	 */
	private void executeJobForAudioPresenter() throws JobException {
		try {
			Class<?> presenterServiceClass = mesmerizeComponentsFactory.getClassForComponentName(MesmerizeComponentName.AUDIO_PRESENTER);
			Intent presenterIntent = new Intent(getApplicationContext(),
					presenterServiceClass);
			startService(presenterIntent);
		} catch (Exception e) {
			log.error("Exception occurred in starting presenter: " + e, e);
		}

		// Mark the audio presenter as required in the system status
		try {
			systemServiceBL.updateRunStatus(
					MesmerizeComponentName.AUDIO_PRESENTER,
					ComponentMonitorStatus.REQUIRED);
		} catch (SQLException e1) {
			throw new JobException("Exception occurred in updating presenter status: "
					+ e1);
		}
	
	}
}
