/*
 * Three stitch states: not allowed, pending, or completed, with no transitions coded.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum DossierStitchStatus {
	NOT_ALLOWED, PENDING, COMPLETED
}
