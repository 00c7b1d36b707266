/*
 * Two layers, AdLayer and ContentLayer, as constants with no fields or methods.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum Layer {
	AdLayer, ContentLayer
}
