/*
 * Builds channels for both sides. The master side is this class, a NatifSecureChannel created with
 * SecureChannelType.MASTER. The slave side is a plain NatifSecureChannel of type SLAVE. Only the
 * master adds startHandshake, which hands whatever popHandshakeMessage returns to the callback, or
 * the failure to onError.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannelCallBack;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelType;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;

/**
 * Makes the secure channels of BlackWhiteAPI; it is the master side, which starts the handshake.
 */
public class SecureChannel extends NatifSecureChannel implements IMasterSecureChannel {

    /**
     * The constructor is private, so a master channel is obtained only through
     * getNewMasterSecureChannel.
     */
    private SecureChannel(SecureChannelParameters scParams) throws SecureChannelErrorException {
        super(scParams, SecureChannelType.MASTER);
    }

    static IMasterSecureChannel getNewMasterSecureChannel(SecureChannelParameters scParams)
            throws SecureChannelErrorException {
        return new SecureChannel(scParams);
    }

    static ISecureChannel getNewSlaveSecureChannel(SecureChannelParameters scParams)
            throws SecureChannelErrorException {
        return new NatifSecureChannel(scParams, SecureChannelType.SLAVE);
    }

    @Override
    public void startHandshake(ISecureChannelCallBack callback) {
        // A SecureChannelErrorException from popHandshakeMessage goes to onError instead of
        // leaving startHandshake, so the caller learns of it only through the callback.
        try {
            callback.onContinueHandshake(popHandshakeMessage());
        } catch (SecureChannelErrorException e) {
            callback.onError(e);
        }
    }
}
