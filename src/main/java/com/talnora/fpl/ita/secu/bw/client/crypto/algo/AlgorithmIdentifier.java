/*
 * Lists algorithm kinds, each tagged with a one-byte id, and maps between the constants and those
 * ids. All the ids are distinct, so getAlgoFromID finds at most one match. It returns null for a
 * byte that matches none, such as 0x01.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.algo;

@SuppressWarnings("javadoc")
public enum AlgorithmIdentifier {
    ALGO_NULL((byte) 0x00),
    AES_256((byte) 0x03),
    AES_CBC_NOPADDING_256((byte) 0x06),
    AES_CBC_PKCS5PADDING_256((byte) 0x07),
    ARQC_AES_CMAC((byte) 0x08),
    ARQC_43_128((byte) 0x0D),
    ARQC_43((byte) 0x0E),
    ARQC_14_128((byte) 0x0F),
    ARQC_14((byte) 0x10),
    SHA_256((byte) 0x11),
    @Deprecated
    SHA_1((byte) 0x12),
    RSA_2048((byte) 0x14),
    AES_CBC_PKCS7PADDING_256((byte) 0x15),
    RSA_4096((byte) 0x16),
    HMAC_SHA_256((byte) 0x18),
    KDF2_SHA_256((byte) 0x19),
    RSA_OAEP_SHA_256_2048((byte) 0x1B),
    RSA_OAEP_SHA_256_4096((byte) 0x1C),
    RSA_SHA256_2048((byte) 0x1D),
    KEYSTORE_ECDSA_P256((byte) 0x20),
    KEYSTORE_ECDSA_P521((byte) 0x21),
    KEYSTORE_ECDSA_P384((byte) 0x22),
    @Deprecated
    KEYSTORE_RSA_1024((byte) 0x23),
    KEYSTORE_RSA_2048((byte) 0x24),
    KEYSTORE_RSA_3072((byte) 0x25),
    KEYSTORE_RSA_4096((byte) 0x26);

    private byte id;

    private AlgorithmIdentifier(final byte id) {
        this.id = id;
    }

    public final byte getId() {
        return id;
    }

    /**
     * Gives the id in decimal, not the constant name: AES_CBC_PKCS7PADDING_256, with id 0x15,
     * yields "21".
     */
    public final String getFullName() {
        return "" + getId();
    }

    public static AlgorithmIdentifier getAlgoFromID(final byte id) {
        AlgorithmIdentifier algo = null;
        // Scans values() linearly, and the break stops at the single possible match.
        for (AlgorithmIdentifier item : AlgorithmIdentifier.values()) {
            if (item.getId() == id) {
                algo = item;
                break;
            }
        }
        return algo;
    }
}
