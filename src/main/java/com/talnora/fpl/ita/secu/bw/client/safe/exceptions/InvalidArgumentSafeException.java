package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that a safe operation is called with an invalid argument.
 */
public class InvalidArgumentSafeException extends SafeException {
    public InvalidArgumentSafeException(String message) {
        super(message);
    }
}
