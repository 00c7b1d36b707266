/*
 * Holds the intent action strings that senders and receivers both use, so they match on the same
 * value.
 */
package com.lorlevio.mesmerizelib.application;

public class MesmerizeIntentActionStrings {
	
	public static final String finisherIntent = "com.lorlevio.mesmerizelib.finishpresenter";
	public static final String wallpaperIntent = "com.lorlevio.mesmerizelib.finishwallpaper";
	public static final String playListResetIntent = "com.lorlevio.mesmerizelib.resetPlayList";
}
