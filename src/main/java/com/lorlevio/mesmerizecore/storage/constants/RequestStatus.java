/*
 * Two request states, PENDING and COMPLETED, as constants with no methods.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum RequestStatus {
	PENDING, COMPLETED
}
