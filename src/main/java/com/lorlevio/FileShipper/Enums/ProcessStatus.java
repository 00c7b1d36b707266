package com.lorlevio.FileShipper.Enums;

/**
 * The state values stored in the packetization and delivery status columns.
 */
public enum ProcessStatus {
	PROCESSED,UNPROCESSED,NOT_APPLICABLE
}
