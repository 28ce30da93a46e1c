/*
 * Builds a not-ready message from a decoded prefix plus the caller's message. decode seeds a
 * four-slot state and carry from two strings and advances them by one multiply-with-carry step per
 * char. Each char is XORed with the new state value and with the class constants, under
 * HashState.lock.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import android.view.KeyEvent;
import android.view.View;

import com.decoding.state.HashState;

/**
 * Signals that the Secure Channel is not yet ready on the call to a method
 */
public class NotReadySecureChannelException extends SecureChannelErrorException {
    private static char xorChar = '\uef88';
    /**
     * Neither field is assigned in this class, so both stay 0 and do not change the XOR.
     */
    private static long xorLong;
    private static int xorInt;

    public NotReadySecureChannelException(String message) {
        super(new StringBuilder()
                .append(decode("",
                "", KeyEvent.keyCodeFromString(""), "",
                (char) (View.resolveSize(0, 0) + 18845)).intern()).append(message).toString());
    }

    // Decodes an obfuscated string constant with a multiply-with-carry keystream
    private static String decode(String encoded, String stateSeed, int increment, String carrySeed, char seedXor) {
        char[] carryChars = carrySeed != null ? carrySeed.toCharArray() : null;
        char[] stateChars = stateSeed != null ? stateSeed.toCharArray() : null;
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (HashState.lock) {
            // The working copies change at every step. Both seeds need at least four chars,
            // because the indexes run modulo 4.
            char[] state = stateChars.clone();
            char[] carry = carryChars.clone();
            state[0] = (char) (seedXor ^ state[0]);
            carry[2] += (char) increment;
            int length = chars.length;
            char[] decoded = new char[length];
            HashState.index = 0;
            while (HashState.index < length) {
                int carryIndex = (HashState.index + 2) % 4;
                int stateIndex = (HashState.index + 3) % 4;
                // At step i, the new value is (state[i % 4] * 32718 + carry[(i + 2) % 4]) % 65535.
                // The carry stored at slot (i + 3) % 4 is computed from state[(i + 3) % 4] before
                // that slot is overwritten.
                HashState.current = (char) ((state[HashState.index % 4] * 32718 + carry[carryIndex]) % 65535);
                carry[stateIndex] = (char) ((state[stateIndex] * 32718 + carry[carryIndex]) / 65535);
                state[stateIndex] = HashState.current;
                int position = HashState.index;
                char encodedChar = chars[HashState.index];
                decoded[position] = (char) (state[stateIndex] ^ encodedChar ^ xorLong ^ xorInt ^ NotReadySecureChannelException.xorChar);
                HashState.index++;
            }
            result = new String(decoded);
        }
        return result;
    }
}
