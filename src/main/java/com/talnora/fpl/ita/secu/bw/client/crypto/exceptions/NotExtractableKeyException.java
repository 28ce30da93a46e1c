package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

/**
 * Signals that a key is not exportable, so it is never exported or wrapped.
 */
public class NotExtractableKeyException extends CryptoException {
    public NotExtractableKeyException(String message) {
        super(message);
    }
}
