/*
 * Seven job names; constants are mixed case, so their name() strings are too.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum JobName {
	DayPartCommencer, FilePurger, DBPurger, DayCommencer, DayFinisher, HouseKeeper, RebootDevice
}
