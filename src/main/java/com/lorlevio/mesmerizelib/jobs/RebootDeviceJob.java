package com.lorlevio.mesmerizelib.jobs;

import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizelib.jobs.base.AbstractJobIntentService;
import com.lorlevio.mesmerizelib.jobs.exception.JobException;

import java.io.DataOutputStream;

/**
 * Nightly reboot through the device's root shell. On success the process dies with the device, so
 * the base class writes no schedule update or success history for this job.
 */
@EService
public class RebootDeviceJob extends AbstractJobIntentService {

	/** The root shell of the Android boxes the player runs on. */
	private static final String ROOT_SHELL = "/system/xbin/su";

	public RebootDeviceJob() {
		super("RebootDevice");
	}

	@Override
	protected JobName getJobName() {
		return JobName.RebootDevice;
	}

	@Override
	protected void executeJob() throws JobException {
		try {
			Process p = Runtime.getRuntime().exec(ROOT_SHELL);
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			os.writeBytes("reboot\n");
			// Close Shell
			os.writeBytes("exit\n");
			os.flush();
			p.waitFor();
		} catch (Exception e) {
			throw new JobException("Exception occurred in rebooting the device: " + e);
		}
	}
}
