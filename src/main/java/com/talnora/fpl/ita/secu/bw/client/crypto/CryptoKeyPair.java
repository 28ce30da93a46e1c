/*
 * Pairs a private key with a public key. Neither key is checked for null, and no setter changes
 * them after construction.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto;

/**
 * Class representing a pair of keys.
 *
 */
@SuppressWarnings("javadoc")
public final class CryptoKeyPair {
    private ICryptoKey privateKey;
    private ICryptoKey publickey;

    public CryptoKeyPair(final ICryptoKey privateKey, final ICryptoKey publickey) {
        this.privateKey = privateKey;
        this.publickey = publickey;
    }

    public final ICryptoKey getPublickey() {
        return publickey;
    }

    public final ICryptoKey getPrivateKey() {
        return privateKey;
    }
}
