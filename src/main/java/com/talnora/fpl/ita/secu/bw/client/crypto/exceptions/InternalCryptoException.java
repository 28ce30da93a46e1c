package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

/**
 * Signals that a crypto operation failed inside the engine.
 */
public class InternalCryptoException extends CryptoException {
    public InternalCryptoException(String message) {
        super(message);
    }
}
