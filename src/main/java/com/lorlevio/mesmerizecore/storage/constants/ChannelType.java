/*
 * Eight channel types; the trailing comma after the last constant is legal Java.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ChannelType {
	AUDIO, REGULAR, WEB, SCROLLTEXT, RSS, 
	WIN,
	AND,
	LIN,
}
