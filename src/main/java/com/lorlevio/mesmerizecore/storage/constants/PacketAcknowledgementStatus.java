/*
 * Two acknowledgement states; note the second is COMPLETE, not COMPLETED as elsewhere.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum PacketAcknowledgementStatus {
	PENDING, COMPLETE
}
