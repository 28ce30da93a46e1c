package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that wrapped data was changed.
 */
public class FailedIntegritySafeException extends SafeException {
    public FailedIntegritySafeException(String message) {
        super(message);
    }
}
