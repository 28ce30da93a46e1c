package com.talnora.fpl.ita.secu.bw.client.channel.utils;

import com.talnora.fpl.ita.secu.bw.client.crypto.utils.ByteUtils;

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
        return ByteUtils.intToByteArray(value, Integer.BYTES);
    }
}
