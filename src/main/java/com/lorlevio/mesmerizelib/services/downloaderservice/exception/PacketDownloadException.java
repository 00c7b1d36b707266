/*
 * Checked exception for a failed packet download that always carries both a message and its cause.
 */
package com.lorlevio.mesmerizelib.services.downloaderservice.exception;

public class PacketDownloadException extends Exception {

    public PacketDownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
