/*
 * Four unzip states; the failure value is named NOT_GENERATED, as for thumbnails.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum UnzippingStatus {
	NOT_ALLOWED, PENDING, UNZIPPED, NOT_GENERATED
}
