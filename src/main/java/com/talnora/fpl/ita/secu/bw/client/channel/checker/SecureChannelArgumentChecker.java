/*
 * Checks Secure Channel arguments: notNull throws InvalidArgumentSecureChannelException when the
 * value is null, and builds that exception's message with decode. decode reads a byte, char or int
 * sequence from back to front. For each element it applies offset, looks the result up in the
 * alphabet table and subtracts charOffset. Its loop counters are fields of the shared
 * DecodeBuffer, so they are read and written only under DecodeBuffer.lock.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.checker;

import android.view.View;

import com.decoding.state.DecodeBuffer;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;

public class SecureChannelArgumentChecker {
    private static int flowState = 1;
    private static int flowCounter;
    private static int charOffset = 213;
    private static char[] alphabet = {};
    private static boolean decodeChars = true;
    private static boolean decodeBytes = true;

    /**
     * Check if a Secure Channel API argument is not null
     * @param argumentName Name of the checked argument
     * @param argumentValue Value of the checked argument
     * @throws InvalidArgumentSecureChannelException If the argument is null
     */
    public static void notNull(String argumentName, Object argumentValue) throws InvalidArgumentSecureChannelException {
        // flowState is set to (flowCounter + 89) % 128 on entry and to (flowCounter + 15) % 128 on
        // a normal return. flowCounter itself is never written in this class.
        int counter = SecureChannelArgumentChecker.flowCounter;
        flowState = (counter + 89) % 128;
        if (argumentValue == null) {
            throw new InvalidArgumentSecureChannelException(argumentName,
                    decode(127 - View.getDefaultSize(0, 0), null, null,
                    "")
                    .intern());
        }
        counter += 15;
        flowState = counter % 128;
    }

    // Decodes an obfuscated string constant by reverse lookup in the alphabet table
    private static String decode(int offset, String charSource, int[] intSource, String byteSource) {
        try {
            // ISO-8859-1 gives one byte per char. Java bytes are signed, so chars from 0x80 to
            // 0xFF become negative before offset is added.
            byte[] bytes = byteSource != null ? byteSource.getBytes("ISO-8859-1") : null;
            char[] chars = charSource != null ? charSource.toCharArray() : null;
            String result;
            // index and length are static fields that other callers share, so the whole decode
            // holds the lock to keep concurrent calls from overwriting each other's counters.
            synchronized (DecodeBuffer.lock) {
                char[] alphabet = SecureChannelArgumentChecker.alphabet;
                int charOffset = SecureChannelArgumentChecker.charOffset;
                if (decodeBytes) {
                    char[] decoded = new char[DecodeBuffer.length = bytes.length];
                    DecodeBuffer.index = 0;
                    while (DecodeBuffer.index < DecodeBuffer.length) {
                        // Output position i reads input position length-1-i, so the text comes out
                        // reversed. For example, with bytes {4, 9} and offset 10, decoded[0] is
                        // alphabet[19] - charOffset and decoded[1] is alphabet[14] - charOffset.
                        decoded[DecodeBuffer.index] = (char) (alphabet[bytes[DecodeBuffer.length - 1 - DecodeBuffer.index] + offset] - charOffset);
                        DecodeBuffer.index++;
                    }
                    return new String(decoded);
                }
                if (decodeChars) {
                    char[] decoded = new char[DecodeBuffer.length = chars.length];
                    DecodeBuffer.index = 0;
                    while (DecodeBuffer.index < DecodeBuffer.length) {
                        // Unlike the byte branch, this branch subtracts offset from each char
                        // before the lookup.
                        decoded[DecodeBuffer.index] = (char) (alphabet[chars[DecodeBuffer.length - 1 - DecodeBuffer.index] - offset] - charOffset);
                        DecodeBuffer.index++;
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[DecodeBuffer.length = intSource.length];
                DecodeBuffer.index = 0;
                while (DecodeBuffer.index < DecodeBuffer.length) {
                    decoded[DecodeBuffer.index] = (char) (alphabet[intSource[DecodeBuffer.length - 1 - DecodeBuffer.index] - offset] - charOffset);
                    DecodeBuffer.index++;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * T is erased, so the cast is unchecked and the original Throwable is thrown as it is. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
