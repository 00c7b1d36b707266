/*
 * Three device monitor names, each a fixed constant with no behaviour attached.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum DeviceMonitorName {
	DISK_SPACE_MONITOR, GPS_MONITOR, INTERNET_CONNECTIVITY_MONITOR
}
