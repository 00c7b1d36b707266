/*
 * Sorts day parts ascending by start second, returning only -1, 0 or 1 from direct comparisons, so
 * large second values cannot overflow as a subtraction could.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers;

import com.lorlevio.mesmerizecore.storage.entities.AllDayPart;

import java.util.Comparator;

// Orders day parts by their start time
public class AllDayPartComparator implements Comparator<AllDayPart> {

    @Override
    public int compare(AllDayPart o1, AllDayPart o2) {
        if (o1.getStartTimeSeconds() == o2.getStartTimeSeconds()) {
            return 0;
        }
        return o1.getStartTimeSeconds() > o2.getStartTimeSeconds() ? 1 : -1;
    }
}
