package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Signals that a secure channel suite is not supported.
 */
public class NotSupportedSecureChannelSuiteException extends SecureChannelErrorException {
    public NotSupportedSecureChannelSuiteException(String message) {
        super(message);
    }
}
