/*
 * Builds an invalid-argument message. One constructor formats a decoded pattern with an empty
 * string and the argument name, then appends the message; the other passes its message through
 * unchanged. decode XORs each char with its index times step and with xorKey, using the shared
 * XorState under its lock.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import android.view.Gravity;

import com.decoding.state.XorState;

/**
 * Signals that a Secure Channel operation is called with invalid arguments
 */
public class InvalidArgumentSecureChannelException extends SecureChannelErrorException {
    private static long xorKey = -7917954123563352173L;

    public InvalidArgumentSecureChannelException(String argumentName, String message) {
        super(new StringBuilder()
                .append(String.format(decode("",
                Gravity.getAbsoluteGravity(0, 0) + 34421).intern(), "", argumentName)).append(message).toString());
    }

    public InvalidArgumentSecureChannelException(String message) {
        super(message);
    }

    // Decodes an obfuscated string constant with a position-dependent XOR
    private static String decode(String encoded, int step) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (XorState.lock) {
            XorState.step = step;
            char[] decoded = new char[chars.length];
            XorState.index = 0;
            while (XorState.index < chars.length) {
                // The char cast keeps only the low 16 bits. For example, at index 3 with step 2, a
                // char is XORed with 6 and with the low 16 bits of xorKey.
                decoded[XorState.index] = (char) (chars[XorState.index] ^ XorState.index * XorState.step ^ InvalidArgumentSecureChannelException.xorKey);
                XorState.index++;
            }
            result = new String(decoded);
        }
        return result;
    }
}
