package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that wrapped data or a wrapped key could not be decoded.
 */
public class InternalEncodingSafeException extends SafeException {
    public InternalEncodingSafeException(String message) {
        super(message);
    }
}
