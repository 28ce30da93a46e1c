package com.talnora.fpl.ita.secu.bw.client.channel;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelErrorException;

/**
 * Receives the outcome of each handshake step of a secure channel.
 */
public interface ISecureChannelCallBack {

    /** The handshake goes on: send this message to the peer. */
    void onContinueHandshake(byte[] message);

    /** The channel is ready: send this last message to the peer. */
    void onReady(byte[] message);

    /** The channel is ready and the peer needs no further message. */
    void onReady();

    void onError(SecureChannelErrorException exception);
}
