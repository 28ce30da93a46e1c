package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

/**
 * Signals that a key lacks the usage an operation needs.
 */
public class NotAuthorizedAccessException extends CryptoException {
    public NotAuthorizedAccessException(String message) {
        super(message);
    }
}
