/*
 * Seven image extensions; all also appear in MediaFileExtension, in the same spelling.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ImageFileExtension {
	JPG, JPEG, TIFF, TIF, PNG, GIF, BMP
}
