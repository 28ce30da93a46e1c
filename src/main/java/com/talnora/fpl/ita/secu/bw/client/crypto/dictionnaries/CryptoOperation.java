package com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries;

/**
 * The crypto operations, named in the argument errors.
 */
public enum CryptoOperation {
    ENCRYPT,
    DECRYPT,
    SIGN,
    VERIFY,
    DIGEST,
    GENERATE_KEY,
    GENERATE_KEYPAIR,
    DERIVE_KEY,
    IMPORT,
    EXPORT;

    /**
     * Name of the enum constant
     * @return the name of the operation
     */
    public final String getName() {
        return this.toString();
    }
}
