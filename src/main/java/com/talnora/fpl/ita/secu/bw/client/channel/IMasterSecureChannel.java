package com.talnora.fpl.ita.secu.bw.client.channel;

/**
 * The side of a secure channel that starts the handshake.
 */
public interface IMasterSecureChannel extends ISecureChannel {

    /** Hands the first handshake message to callback.onContinueHandshake, or an error to onError. */
    void startHandshake(ISecureChannelCallBack callback);
}
