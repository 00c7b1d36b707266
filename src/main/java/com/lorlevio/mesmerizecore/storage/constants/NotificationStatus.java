/*
 * Two notification states; CurrentDayPart stores them as strings in its own column.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum NotificationStatus {
	PENDING, COMPLETED
}
