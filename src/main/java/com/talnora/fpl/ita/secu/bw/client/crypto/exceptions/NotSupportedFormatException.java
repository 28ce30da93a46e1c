package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

/**
 * Signals that an operation does not take the given key format.
 */
public class NotSupportedFormatException extends CryptoException {
    public NotSupportedFormatException(String message) {
        super(message);
    }
}
