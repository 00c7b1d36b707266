/*
 * Two states saying whether a component must be monitored or not.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ComponentMonitorStatus {
	REQUIRED, NOT_REQUIRED
}
