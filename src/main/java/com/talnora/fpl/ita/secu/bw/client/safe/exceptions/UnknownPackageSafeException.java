package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that the application package is unknown to the safe.
 */
public class UnknownPackageSafeException extends SafeException {
    public UnknownPackageSafeException(String message) {
        super(message);
    }
}
