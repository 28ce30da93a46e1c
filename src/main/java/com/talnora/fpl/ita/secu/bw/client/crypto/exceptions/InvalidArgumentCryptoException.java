package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

import android.view.ViewConfiguration;

import com.cipher.state.TextCipherState;
import com.talnora.fpl.ita.secu.bw.client.BWLogger;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.CryptoOperation;

/**
 * InvalidArgumentCryptoException represents the exceptions thrown when an invalid argument is given to Crypto operations.
 *
 */
@SuppressWarnings("serial")
public class InvalidArgumentCryptoException extends CryptoException {

    private static char keyWord3 = '\u9a15';
    private static char keyWord1 = '\uaa59';
    private static char keyWord0 = '\u665e';
    private static char keyWord2 = '\ubd0e';

    /**
     * Constructor of InvalidArgumentCryptoException
     *
     * @param logger the logger
     * @param function the called function
     * @param argName the argument name
     * @param msg	the message
     */
    public InvalidArgumentCryptoException(BWLogger logger, CryptoOperation function, String argName, String msg) {
        // format string filled with the operation name and the argument name
        super(logger, new StringBuilder()
                .append(String.format(decrypt("", 32 - (ViewConfiguration.getTapTimeout() >> 16)).intern(),
                        function.getName(), argName))
                .append(msg).toString());
    }

    /**
     * Constructor of InvalidArgumentCryptoException
     *
     * @param msg	the message
     */
    public InvalidArgumentCryptoException(String msg) {
        super(msg);
    }

    /**
     * Decrypts a string by blocks of two chars with 16 rounds each
     *
     * @param encrypted the encrypted chars
     * @param length the number of decrypted chars to keep
     * @return the decrypted string
     */
    private static String decrypt(String encrypted, int length) {
        char[] input = encrypted != null ? encrypted.toCharArray() : null;
        String result;
        synchronized (TextCipherState.lock) {
            char[] output = new char[input.length];
            TextCipherState.index = 0;
            char[] block = new char[2];
            while (TextCipherState.index < input.length) {
                block[0] = input[TextCipherState.index];
                block[1] = input[TextCipherState.index + 1];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    char newRight = (char) (right - (left + sum ^ (left << 4) + keyWord0 ^ (left >>> 5) + keyWord1));
                    block[1] = newRight;
                    int mixed = newRight + sum ^ (newRight << 4) + keyWord2;
                    block[0] = (char) (left - ((newRight >>> 5) + keyWord3 ^ mixed));
                    sum -= 40503;
                }
                output[TextCipherState.index] = block[0];
                output[TextCipherState.index + 1] = block[1];
                TextCipherState.index += 2;
            }
            result = new String(output, 0, length);
        }
        return result;
    }

}
