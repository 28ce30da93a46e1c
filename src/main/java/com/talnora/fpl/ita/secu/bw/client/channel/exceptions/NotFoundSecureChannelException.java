/*
 * Builds a not-found message from a decoded prefix plus the caller's message. decode copies a
 * slice of the alphabet table described by params. It then applies up to four steps in a fixed
 * order: a bit-driven unfolding, a left rotation, a reversal and a subtractive shift. Its shared
 * counter lives in ShiftState, used under its lock.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import com.decoding.state.ShiftState;

/**
 * Signals that a required information was not found to execute a Secure Channel operation
 */
public class NotFoundSecureChannelException extends SecureChannelErrorException {
    private static char[] alphabet = {};

    public NotFoundSecureChannelException(String message) {
        super(new StringBuilder()
                .append(decode("",
                true, new int[]{}).intern()).append(message).toString());
    }

    // Decodes an obfuscated string constant taken from a slice of the alphabet table
    private static String decode(String bitFlags, boolean reverse, int[] params) {
        try {
            byte[] bits = bitFlags != null ? bitFlags.getBytes("ISO-8859-1") : null;
            String result;
            synchronized (ShiftState.lock) {
                // params holds start, length, shift and rotation in that order, so it needs at
                // least four entries.
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] alphabet = NotFoundSecureChannelException.alphabet;
                char[] chars = new char[length];
                // start + length must fit within alphabet, or arraycopy throws.
                System.arraycopy(alphabet, start, chars, 0, length);
                if (bits != null) {
                    char[] decoded = new char[length];
                    ShiftState.index = 0;
                    char previous = '\0';
                    while (ShiftState.index < length) {
                        // Each output char is twice the input char, plus its bit, minus the
                        // previous output. With chars {3, 5} and bits {1, 0} this gives 7, then 10
                        // - 7 = 3.
                        if (bits[ShiftState.index] == 1) {
                            decoded[ShiftState.index] = (char) ((chars[ShiftState.index] << 1) + 1 - previous);
                        } else {
                            decoded[ShiftState.index] = (char) ((chars[ShiftState.index] << 1) - previous);
                        }
                        previous = decoded[ShiftState.index];
                        ShiftState.index++;
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // Rotates left: with rotation 1, "abcd" becomes "bcda".
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    ShiftState.index = 0;
                    while (ShiftState.index < length) {
                        reversed[ShiftState.index] = chars[length - ShiftState.index - 1];
                        ShiftState.index++;
                    }
                    chars = reversed;
                }
                // This step runs last and subtracts the same shift from every char.
                if (shift > 0) {
                    ShiftState.index = 0;
                    while (ShiftState.index < length) {
                        chars[ShiftState.index] = (char) (chars[ShiftState.index] - params[2]);
                        ShiftState.index++;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable undeclared) {
            // Rethrows anything caught, including the checked UnsupportedEncodingException from
            // getBytes, without declaring it.
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
