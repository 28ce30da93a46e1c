/*
 * Declares what a built secure channel offers: feeding it handshake messages, protecting raw
 * bytes, ConfidentialData and ICryptoKey values, and releasing it. Each wrap method returning
 * bytes is paired with an unwrap method that takes bytes back to the same type. Only the unwrap
 * side declares NotSupportedVersionException and SecureChannelFailedAuthenticationException; no
 * wrap method does.
 */
package com.talnora.fpl.ita.secu.bw.client.channel;

import com.talnora.fpl.ita.secu.bw.client.ConfidentialData;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InternalSecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidOperationSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotFoundSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotReadySecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedVersionException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelFailedAuthenticationException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelPoolException;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.exceptions.ConfidentialDataPoolException;

/**
 * A secure channel between two peers.
 */
public interface ISecureChannel {

    /**
     * Declares no exception, so nothing that goes wrong while releasing reaches the caller as a
     * declared exception.
     */
    void dispose();

    /**
     * Declares no exception and returns nothing. Each outcome of a handshake step reaches the
     * caller through the callback's onContinueHandshake, onReady or onError.
     */
    void onReceiveHandshakeMessage(byte[] message, ISecureChannelCallBack callback);

    /**
     * Every wrap and unwrap method declares NotFoundSecureChannelException,
     * SecureChannelPoolException, NotReadySecureChannelException and
     * InvalidArgumentSecureChannelException, so callers handle these on each data call, not just
     * during the handshake.
     */
    byte[] wrap(byte[] message) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException, InternalSecureChannelErrorException,
            EncodingSecureChannelException;

    byte[] unwrap(byte[] wrappedMessage) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException, SecureChannelFailedAuthenticationException,
            InternalSecureChannelErrorException, EncodingSecureChannelException, NotSupportedVersionException;

    /**
     * Both the ConfidentialData pair and the key pair declare
     * InvalidOperationSecureChannelException, which plain wrap and unwrap do not.
     * ConfidentialDataPoolException is declared only by this pair.
     */
    byte[] wrapConfidentialData(ConfidentialData cdIn) throws NotFoundSecureChannelException,
            SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException,
            InvalidOperationSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException,
            ConfidentialDataPoolException;

    ConfidentialData unwrapConfidentialData(byte[] wrappedCDValue)
            throws NotFoundSecureChannelException, SecureChannelPoolException, NotReadySecureChannelException,
            InvalidArgumentSecureChannelException, NotSupportedVersionException, EncodingSecureChannelException,
            InvalidOperationSecureChannelException, SecureChannelFailedAuthenticationException,
            InternalSecureChannelErrorException, ConfidentialDataPoolException;

    byte[] wrapKey(ICryptoKey keyToWrap) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException, InvalidOperationSecureChannelException,
            InternalSecureChannelErrorException, EncodingSecureChannelException;

    ICryptoKey unwrapKey(byte[] wrappedKey) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException, NotSupportedVersionException,
            EncodingSecureChannelException, InvalidOperationSecureChannelException, InternalSecureChannelErrorException,
            SecureChannelFailedAuthenticationException;
}
