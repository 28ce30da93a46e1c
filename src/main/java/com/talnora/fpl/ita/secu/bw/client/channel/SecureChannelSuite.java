package com.talnora.fpl.ita.secu.bw.client.channel;

/**
 * Secure channel suites. FAST: a pre-shared key, KDF2 key derivation, AES-CBC (PKCS7) and HMAC-SHA256.
 */
public enum SecureChannelSuite {
    BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256(1);

    private final int id;

    SecureChannelSuite(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
