package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

/**
 * Signals that a key handle is unknown or that the key does not fit the operation.
 */
public class InvalidKeyException extends CryptoException {
    public InvalidKeyException(String message) {
        super(message);
    }
}
