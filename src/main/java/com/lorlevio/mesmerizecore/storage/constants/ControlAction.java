/*
 * Two switching actions; the entities shown keep control actions as String instead.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ControlAction {
	SWITCH_OFF, SWITCH_ON;
}
