package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that a secure channel step of the safe failed.
 */
public class InternalSecureChannelSafeException extends SafeException {
    public InternalSecureChannelSafeException(String message) {
        super(message);
    }
}
