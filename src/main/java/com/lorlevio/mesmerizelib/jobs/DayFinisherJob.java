/*
 * Ends the day's presentation; it reverses DayCommencerJob for the same two player types. Each
 * path first writes NOT_REQUIRED for the presenter, then broadcasts the finisher intent. For
 * video, it also blanks the screen in one of three ways chosen by device model: a root shell
 * command, an HDMI close call, or a black wallpaper activity. A failed status write throws before
 * anything is broadcast. Later failures are logged, and some fall back to the black background.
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

@EService
public class DayFinisherJob extends AbstractJobIntentService {
	
	@Bean
	MesmerizeComponentsFactory mesmerizeComponentsFactory;
	
	@Bean
	SystemServiceBL systemServiceBL;

	private static final String TAG = "DayFinisher";
	
	public DayFinisherJob() {
		super(TAG);
	}

	@Override
	protected JobName getJobName() {
		return JobName.DayFinisher;
	}
	
	@Override
	protected void executeJob() throws JobException {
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
			// Any exception here, not only SQLException, becomes a JobException that carries only
			// the message, and the broadcast and display steps are then skipped.
			systemServiceBL.updateRunStatus(MesmerizeComponentName.PRESENTER_SERVICE, ComponentMonitorStatus.NOT_REQUIRED);
		} catch (Exception e2) {
			throw new JobException(e2.getMessage());
		}
		
		try {
			Intent stopPresenterIntent = new Intent(MesmerizeIntentActionStrings.finisherIntent);
			sendBroadcast(stopPresenterIntent);
		} catch (Exception e) {
			log.error("Exception occurred in bringing the presenter down: " + e, e);
		}
		
		String deviceModel = Build.MODEL;
		// On this model the black background is shown only when starting the shell or writing to
		// it throws; a normal run leaves the display to the shell commands.
		if (deviceModel.equalsIgnoreCase("MX Enjoy TV BOX")) {
			 Process p;
			 try {
				 p = Runtime.getRuntime().exec("su");
				 DataOutputStream os = new DataOutputStream(p.getOutputStream());
				 String changeModCmd = "chmod 644 /sys/class/amhdmitx/amhdmitx0/debug";
				 String maskDisplayCmd = "echo wh11 0 > /sys/class/amhdmitx/amhdmitx0/debug";
				 
				 os.writeBytes(changeModCmd + "\n");
				 os.writeBytes(maskDisplayCmd + "\n");
				 
				 // Close Shell
				 os.writeBytes("exit\n");
				 os.flush();
				 // The exit written above is what lets waitFor return.
				 p.waitFor();
			 }
			 catch (Exception e)
			 {
				 log.error("Exception occurred in putting the display OFF: " + e, e);
				 // showing a black background now
				 showBlackBackground();
			 }
		} else if (deviceModel.equalsIgnoreCase("SoftwinerEvb")) {
			// Close the HDMI output; fall back to a black background if that fails
			HtBaseApi mHtBaseApi = new HtBaseApi();
			// CloseHdmi reports success as a boolean; false falls back to the black wallpaper.
			if(! mHtBaseApi.CloseHdmi()) {
				showBlackBackground();
			}
		} else {
			// Every other model gets the black wallpaper directly.
			showBlackBackground();
		}
	}
	
	/**
	 * Launches the wallpaper activity in a new task, as a service context requires. Errors are
	 * only logged, so a failed fallback never fails the job.
	 */
	private void showBlackBackground() {
		try {
			// launch the Black background activity
			Class<?> wallpaperActivityClass = mesmerizeComponentsFactory.getClassForComponentName(MesmerizeComponentName.WALLPAPER_ACTIVITY);
			Intent wallpaperIntent = new Intent(getApplicationContext(),
					wallpaperActivityClass);
			wallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wallpaperIntent);
		} catch (Exception e) {
			log.error("Exception occurred in starting wallpaper activity: " + e, e);
		}

	}

	private void executeJobForAudioPresenter() throws JobException {
		try {
			// Same order as the video path: the status is written before the broadcast, and there
			// is no display handling for audio.
			systemServiceBL.updateRunStatus(MesmerizeComponentName.AUDIO_PRESENTER, ComponentMonitorStatus.NOT_REQUIRED);
		} catch (Exception e2) {
			throw new JobException(e2.getMessage());
		}
		
		try {
			Intent stopPresenterIntent = new Intent(MesmerizeIntentActionStrings.finisherIntent);
			sendBroadcast(stopPresenterIntent);
		} catch (Exception e) {
			log.error("Exception occurred in bringing the presenter down: " + e, e);
		}
	
	}
}
