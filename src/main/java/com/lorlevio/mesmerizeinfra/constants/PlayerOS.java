/*
 * Operating-system constants for a player; None is mixed case, unlike the uppercase codes.
 */
package com.lorlevio.mesmerizeinfra.constants;

public enum PlayerOS {

	None,
	WIN,
	LIN,
	AND;
}
