/*
 * Four mode constants; PlayOutLogEntity records one of them per play-out.
 */
package com.lorlevio.mesmerizeinfra.constants;

public enum PlayerMode {
	InteractiveMode,
	NonInteractiveMode,
	AdMode,
	Layer3Mode;
}
