/*
 * Common parent that the channel exceptions extend, itself a BlackWhiteException. The second
 * constructor also keeps an underlying cause.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import com.talnora.fpl.ita.secu.bw.client.exceptions.BlackWhiteException;

/**
 * Base of the exceptions of the secure channel.
 */
public class SecureChannelErrorException extends BlackWhiteException {
    public SecureChannelErrorException(String message) {
        super(message);
    }

    public SecureChannelErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
