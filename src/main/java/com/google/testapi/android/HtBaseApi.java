/*
 * Switches the HDMI and TV display outputs by writing fixed values to their sysfs attribute nodes,
 * and each public method returns whatever the shared write helper reports.
 */
package com.google.testapi.android;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HtBaseApi {

	public boolean CloseHdmi() {
		return writeSysfs("/sys/class/disp/disp/attr/hdmi", "10000");
	}

	public boolean OpenHdmi() {
		return writeSysfs("/sys/class/disp/disp/attr/hdmi", "5");
	}

	public boolean CloseTv() {
		return writeSysfs("/sys/class/disp/disp/attr/tv", "10000");
	}

	public boolean OpenTv() {
		return writeSysfs("/sys/class/disp/disp/attr/tv", "14");
	}

	// Writes the value to the sysfs node; false if it is missing or cannot be written.
	private boolean writeSysfs(String path, String value)
	{
		// FileWriter would create a missing file, so checking first turns an absent node into a
		// plain false.
		if (!new File(path).exists()) {
			return false;
		}

		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(path), 64);
			try {
				writer.write(value);
			} finally {
				// Closing in finally releases the descriptor even if write throws; an IOException
				// from write or close yields false.
				writer.close();
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}
}
