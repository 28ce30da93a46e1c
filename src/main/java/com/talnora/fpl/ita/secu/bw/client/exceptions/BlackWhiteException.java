package com.talnora.fpl.ita.secu.bw.client.exceptions;

/**
 * Base of the exceptions of the library.
 */
public class BlackWhiteException extends Exception {
    public BlackWhiteException(String message) {
        super(message);
    }

    public BlackWhiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
