/*
 * Rejects an int argument outside an inclusive range by throwing IllegalArgumentException naming
 * the argument, both bounds and the actual value.
 */
package com.lorlevio.mesmerizecore.utils;

public final class ArgumentGuard {

    private ArgumentGuard() {
    }

    public static void checkIntRange(final int arg, final int min, final int max, final String argName) {
        if (arg < min || arg > max) {
            final String msg = "Argument [" + argName + "] must be in range [" + min + ".." + max + "], but was " + arg;
            throw new IllegalArgumentException(msg);
        }
    }
}
