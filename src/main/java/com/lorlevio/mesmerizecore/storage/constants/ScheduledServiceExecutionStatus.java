/*
 * Two outcomes of a scheduled service run: success or a scheduling exception.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ScheduledServiceExecutionStatus {
	SUCCESS, SCHEDULE_EXCEPTION
}
