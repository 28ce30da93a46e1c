package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Signals that a safe operation needed the network.
 */
public class NoInternetSafeException extends SafeException {
    public NoInternetSafeException(String message) {
        super(message);
    }
}
