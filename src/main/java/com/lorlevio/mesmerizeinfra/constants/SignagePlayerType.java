/*
 * Player kinds, with NONE, AUDIO and VIDEO, carried by PlayerInfoTransientEntity.
 */
package com.lorlevio.mesmerizeinfra.constants;

public enum SignagePlayerType {
	NONE,AUDIO,VIDEO;
}
