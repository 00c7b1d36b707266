/*
 * Checked exception for failures while queueing downloads, created with a message and optionally a
 * cause.
 */
package com.lorlevio.mesmerizelib.services.downloaderservice.exception;

public class DownloadQueueException extends Exception {

    public DownloadQueueException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DownloadQueueException(String detailMessage) {
        super(detailMessage);
    }
}
