package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that the safe key pair is locked or invalidated.
 */
public class BlockedSafeException extends SafeException {
    public BlockedSafeException(String message) {
        super(message);
    }

    public BlockedSafeException(String message, Throwable cause) {
        super(message, cause);
    }
}
