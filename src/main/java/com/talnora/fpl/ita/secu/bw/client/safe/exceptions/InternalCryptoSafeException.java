package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that a crypto step of the safe failed.
 */
public class InternalCryptoSafeException extends SafeException {
    public InternalCryptoSafeException(String message) {
        super(message);
    }
}
