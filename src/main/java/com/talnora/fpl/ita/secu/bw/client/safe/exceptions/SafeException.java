/*
 * Root of the safe exceptions, extending the library's base exception with a message-only
 * constructor and a message-with-cause constructor for subclasses.
 */
package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

import com.talnora.fpl.ita.secu.bw.client.exceptions.BlackWhiteException;

/**
 * Base of the exceptions of the safe.
 */
public class SafeException extends BlackWhiteException {
    public SafeException(String message) {
        super(message);
    }

    public SafeException(String message, Throwable cause) {
        super(message, cause);
    }
}
