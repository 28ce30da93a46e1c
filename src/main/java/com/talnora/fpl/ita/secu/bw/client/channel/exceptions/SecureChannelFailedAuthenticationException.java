package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Signals that a secure channel message or handshake failed authentication.
 */
public class SecureChannelFailedAuthenticationException extends SecureChannelErrorException {
    public SecureChannelFailedAuthenticationException(String message) {
        super(message);
    }
}
