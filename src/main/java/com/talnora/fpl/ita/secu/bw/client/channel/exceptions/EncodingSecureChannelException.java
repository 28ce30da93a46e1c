package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Signals that secure channel data could not be encoded or decoded.
 */
public class EncodingSecureChannelException extends SecureChannelErrorException {
    public EncodingSecureChannelException(String message) {
        super(message);
    }
}
