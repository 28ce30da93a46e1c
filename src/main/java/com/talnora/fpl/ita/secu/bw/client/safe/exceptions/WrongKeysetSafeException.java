package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that wrapped data belongs to another keyset.
 */
public class WrongKeysetSafeException extends SafeException {
    public WrongKeysetSafeException(String message) {
        super(message);
    }
}
