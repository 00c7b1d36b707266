/*
 * Six channel grades; AllChannels stores one per row by constant name.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ChannelGrade {
	PRIMARY, SECONDARY, PATCH, FILLER, OVERLAY, AUDIO
}
