/*
 * Four component kinds, each a constant with no fields or methods.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum MesmerizeComponentType {
	MESMERIZE_ACTIVITY, MESMERIZE_SERVICE, MESMERIZE_INTENT_SERVICE, MESMERIZE_BROADCAST_RECEIVER
}
