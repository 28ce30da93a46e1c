/*
 * Builds an invalid-operation message as a decoded prefix followed by the caller's message. decode
 * uses the same index-times-step XOR as InvalidArgumentSecureChannelException, but with this
 * class's xorKey, and it shares XorState and its lock with that class.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import android.view.View;

import com.decoding.state.XorState;

/**
 * Signals that an invalid Secure Channel operation was requested
 */
public class InvalidOperationSecureChannelException extends SecureChannelErrorException {
    private static long xorKey = 7643550108851229637L;

    public InvalidOperationSecureChannelException(String message) {
        super(new StringBuilder()
                .append(decode("",
                View.MeasureSpec.getSize(0) + 16217).intern()).append(message).toString());
    }

    // Decodes an obfuscated string constant with a position-dependent XOR
    private static String decode(String encoded, int step) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (XorState.lock) {
            // step lives in the shared XorState, so it must be set inside the lock; otherwise
            // another class's decode could change it mid-loop.
            XorState.step = step;
            char[] decoded = new char[chars.length];
            XorState.index = 0;
            while (XorState.index < chars.length) {
                decoded[XorState.index] = (char) (chars[XorState.index] ^ XorState.index * XorState.step
                        ^ InvalidOperationSecureChannelException.xorKey);
                XorState.index++;
            }
            result = new String(decoded);
        }
        return result;
    }
}
