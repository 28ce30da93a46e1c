package com.talnora.fpl.ita.secu.bw.client.channel.utils;

/**
 * Encoding of the secure channel suite parameters.
 */
public final class SecureChannelParametersUtils {

    private SecureChannelParametersUtils() {
    }

    /**
     * @return the value in four bytes, big-endian
     */
    public static byte[] intToBytes(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }
}
