package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that a keyset is unknown to the safe.
 */
public class UnknownKeysetSafeException extends SafeException {
    public UnknownKeysetSafeException(String message) {
        super(message);
    }
}
