package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

/**
 * Signals that a crypto operation lacks a required argument.
 */
public class MissingArgumentCryptoException extends CryptoException {
    public MissingArgumentCryptoException(String message) {
        super(message);
    }
}
