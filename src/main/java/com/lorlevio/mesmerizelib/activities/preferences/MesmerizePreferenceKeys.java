/*
 * Defines the constant string keys for display settings: layout background, audio playlist
 * shuffle, the zone and primary options, the interactive timeout, and font size, colours and font
 * family for ticker and RSS text.
 */
package com.lorlevio.mesmerizelib.activities.preferences;

public class MesmerizePreferenceKeys
{
	/**
	 * Each value is the literal key string, so changing one detaches anything already stored under
	 * the old string.
	 */
	public static final String layoutBackgroundKey 		= "layout_background_color";
	public static final String shuffleAudioPlayListKey  = "shuffle_audio_playlist_preference";
	public static final String dynaZoneEnableKey 		= "dynazone_preference";
	public static final String allowOnlyPrimaryKey 		= "primary_preference";
	public static final String interactiveTimeOutKey 	= "interactive_timeout_preference";
	public static final String tickerFontSizeKey 		= "ticker_font_size";
	public static final String tickerForegroundKey 		= "ticker_foreground_color";
	public static final String tickerBackgroundKey 		= "ticker_background_color";
	public static final String rssFontSizeKey 			= "rss_font_size";
	public static final String rssForegroundKey 		= "rss_foreground_color";
	public static final String rssBackgroundKey 		= "rss_background_color";
	public static final String rssFontFamilyKey 		= "rss_font_family";
	public static final String tickerFontFamilyKey 		= "ticker_font_family";
}
