package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Signals that a secure channel message has an unsupported version.
 */
public class NotSupportedVersionException extends SecureChannelErrorException {
    public NotSupportedVersionException(String message) {
        super(message);
    }
}
