/*
 * Two job types, Daily and OneTime, with no schedule logic attached here.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum JobType {
	Daily, OneTime
}
