/*
 * Four thumbnail states, separating not allowed, pending, generated and not generated.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum ThumbnailCreationStatus {
	NOT_ALLOWED, PENDING, GENERATED, NOT_GENERATED
}
