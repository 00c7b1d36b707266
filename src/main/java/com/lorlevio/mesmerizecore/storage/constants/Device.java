/*
 * One device constant, TV, used as the device column of control entities.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum Device {
	TV;
}
