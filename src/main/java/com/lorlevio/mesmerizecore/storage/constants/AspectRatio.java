/*
 * Names seven fixed aspect-ratio choices as a plain enum without fields.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum AspectRatio {
	CONVENTIONALTV,
	MODERNTV,
	SKYSCRAPER,
	BANNER,
	FULLSCREEN,
	PORTRAIT,
	CONVENTIONALORMODERNTV
}
