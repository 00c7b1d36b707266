package com.lorlevio.mesmerizelib.intentservices.stitcher.exception;

/**
 * Represents a custom exception if any packet are
 * missing while stitching the packets.
 */
public class PacketNotFoundException extends Exception {

    /**
     * Class constructor
     *
     * @param detailMessage : exception details
     */
    public PacketNotFoundException(String detailMessage, Throwable e) {
        // Keeps the underlying failure as the cause so its stack trace survives.
        super(detailMessage, e);
    }
}
