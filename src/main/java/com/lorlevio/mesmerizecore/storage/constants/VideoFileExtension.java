/*
 * Two video extensions, MP4 and FLV, both also listed in MediaFileExtension.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum VideoFileExtension {
	MP4, FLV
}
