package com.talnora.fpl.ita.secu.bw.client.exceptions;

/**
 * Signals that a confidential data handle is not in the pool.
 */
public class ConfidentialDataPoolException extends BlackWhiteException {
    public ConfidentialDataPoolException(String message) {
        super(message);
    }
}
