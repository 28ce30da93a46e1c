/*
 * Root of the crypto exceptions. The two constructors that take a logger log the new exception as
 * an error while building it; the message-only one builds it without logging, and the subclasses
 * here call that one.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

import com.talnora.fpl.ita.secu.bw.client.BWLogger;
import com.talnora.fpl.ita.secu.bw.client.exceptions.BlackWhiteException;

/**
 * Base of the exceptions of the crypto operations.
 */
public class CryptoException extends BlackWhiteException {
    public CryptoException(BWLogger logger, String message) {
        super(message);
        logger.error(message, this);
    }

    public CryptoException(BWLogger logger, String message, Exception cause) {
        super(message, cause);
        logger.error(message, this);
    }

    public CryptoException(String message) {
        super(message);
    }
}
