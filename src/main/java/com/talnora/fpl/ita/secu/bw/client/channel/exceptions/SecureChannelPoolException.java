package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Signals that a secure channel is not in the pool.
 */
public class SecureChannelPoolException extends SecureChannelErrorException {
    public SecureChannelPoolException(String message) {
        super(message);
    }
}
