/*
 * Three reactor names that parallel the three DeviceMonitorName constants one for one.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum DeviceMonitorReactorName {
	DISK_SPACE_REACTOR, GPS_REACTOR, INTERNET_CONNECTIVITY_REACTOR
}
