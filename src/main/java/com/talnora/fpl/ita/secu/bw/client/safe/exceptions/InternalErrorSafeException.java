package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals an internal error of the safe.
 */
public class InternalErrorSafeException extends SafeException {
    public InternalErrorSafeException(String message) {
        super(message);
    }
}
