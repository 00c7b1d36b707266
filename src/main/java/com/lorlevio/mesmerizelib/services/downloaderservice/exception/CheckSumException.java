package com.lorlevio.mesmerizelib.services.downloaderservice.exception;

/**
 * Thrown when a downloaded packet's MD5 does not match the checksum the queue gave for it.
 */
public class CheckSumException extends Exception {

    public CheckSumException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CheckSumException(String detailMessage) {
        super(detailMessage);
    }
}
