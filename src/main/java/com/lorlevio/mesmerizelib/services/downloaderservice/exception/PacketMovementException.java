package com.lorlevio.mesmerizelib.services.downloaderservice.exception;

/**
 * Thrown when a downloaded packet or an archived play log cannot be moved to its next folder.
 */
public class PacketMovementException extends Exception {

    public PacketMovementException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PacketMovementException(String detailMessage) {
        super(detailMessage);
    }
}
