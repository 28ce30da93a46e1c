package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

import com.talnora.fpl.ita.secu.bw.client.BWLogger;

/**
 * BlackAndWhiteKeyAttestationException represents the exceptions thrown when BlackAndWhite key attestation failures occurred.
 *
 */
@SuppressWarnings("serial")
public class BlackAndWhiteKeyAttestationException extends CryptoException {

    private static final BWLogger logger = BWLogger.getLogger("NativeCrypto");

    /**
     * Constructor of BlackAndWhiteKeyAttestationException
     *
     * @param logger the logger
     * @param msg	the message
     * @param e		the exception
     */
    public BlackAndWhiteKeyAttestationException(final BWLogger logger, final String msg, Exception e) {
        super(logger, msg, e);
    }

    /**
     * Constructor of BlackAndWhiteKeyAttestationException
     *
     * @param logger the logger
     * @param msg	the message
     */
    public BlackAndWhiteKeyAttestationException(final BWLogger logger, final String msg) {
        super(logger, msg);
    }


    /**
     * Constructor of BlackAndWhiteKeyAttestationException
     * @param msg	the message
     * @param e		the exception
     */
    public BlackAndWhiteKeyAttestationException(final String msg, Exception e) {
        super(logger, msg, e);
    }

    /**
     * Constructor of BlackAndWhiteKeyAttestationException
     * @param msg	the message
     */
    public BlackAndWhiteKeyAttestationException(final String msg) {
        super(logger, msg);
    }

}
