package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Signals that the peers share no secure channel suite.
 */
public class NoAcceptedSecureChannelSuiteException extends SecureChannelErrorException {
    public NoAcceptedSecureChannelSuiteException(String message) {
        super(message);
    }
}
