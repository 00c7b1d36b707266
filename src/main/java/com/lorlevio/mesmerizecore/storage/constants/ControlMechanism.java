/*
 * Two control mechanisms, stored by name in ControlDictionaryEntity rows.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ControlMechanism {
	SERIAL, BLUETOOTH
}
