/*
 * Two zones, PRIMARY and SECONDARY, as constants with no fields or methods.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum Zone {
	PRIMARY, SECONDARY
}
