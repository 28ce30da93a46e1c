package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

/**
 * Signals that an operation does not take the given algorithm.
 */
public class NotSupportedAlgorithmException extends CryptoException {
    public NotSupportedAlgorithmException(String message) {
        super(message);
    }
}
