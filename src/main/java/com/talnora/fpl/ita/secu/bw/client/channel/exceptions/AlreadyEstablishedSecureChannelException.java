/*
 * Builds the message of the exception raised when a Secure Channel is already established: a
 * decoded prefix followed by the caller's message. decode moves each of the first length chars by
 * shift minus charShift. It can then rotate the result left by rotation and reverse it. Its
 * counters sit in the shared ScratchState, used under ScratchState.lock.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.decoding.state.ScratchState;

/**
 * Signals that a Secure Channel operation requires no Secure Channel to be
 * already established, but a Secure Channel is established
 */
public class AlreadyEstablishedSecureChannelException extends SecureChannelErrorException {
    /**
     * shift is added first and this value subtracted after, so each char moves by shift - 41 in
     * total.
     */
    private static int charShift = 41;

    public AlreadyEstablishedSecureChannelException(String message) {
        super(new StringBuilder()
                .append(decode("",
                131 - MotionEvent.axisFromString(""), (ViewConfiguration.getLongPressTimeout() >> 16) + 12, false,
                android.os.Process.getGidForName("") + 62).intern()).append(message).toString());
    }

    // Decodes an obfuscated string constant: shifts each char, then optionally rotates and reverses
    private static String decode(String encoded, int shift, int rotation, boolean reverse, int length) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (ScratchState.lock) {
            char[] decoded = new char[length];
            ScratchState.index = 0;
            // Exactly length chars are read from encoded, so a shorter input throws
            // ArrayIndexOutOfBoundsException.
            while (ScratchState.index < length) {
                ScratchState.current = chars[ScratchState.index];
                decoded[ScratchState.index] = (char) (ScratchState.current + shift);
                decoded[ScratchState.index] -= charShift;
                ScratchState.index++;
            }
            // This is a left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab". A
            // rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                ScratchState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - ScratchState.rotation, ScratchState.rotation);
                System.arraycopy(copy, ScratchState.rotation, decoded, 0, length - ScratchState.rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                ScratchState.index = 0;
                while (ScratchState.index < length) {
                    reversed[ScratchState.index] = decoded[length - ScratchState.index - 1];
                    ScratchState.index++;
                }
                decoded = reversed;
            }
            result = new String(decoded);
        }
        return result;
    }
}
