package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that the keystore refused to create or load the safe key pair.
 */
public class InternalInitSafeException extends SafeException {
    public InternalInitSafeException(String message) {
        super(message);
    }

    public InternalInitSafeException(String message, Throwable cause) {
        super(message, cause);
    }
}
