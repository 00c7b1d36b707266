/*
 * Four processing states, including NOT_APPLICABLE and FAILED besides the two plain outcomes.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ProcessStatus {
	UNPROCESSED, PROCESSED, NOT_APPLICABLE, FAILED
}
